/*
 * Wraps an object with a mutable expanded flag; both are public and set at construction.
 */
package com.zenvetro.teraquitaine.alert.ui;

public class ExpandableItem<T> {

    public T object;
    public boolean isExpanded;

    public ExpandableItem(T object, boolean isExpanded) {
        this.object = object;
        this.isExpanded = isExpanded;
    }
}
