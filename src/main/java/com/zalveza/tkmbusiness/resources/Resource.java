package com.zalveza.tkmbusiness.resources;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Resource that can be stored in a database, a list etc...
 */
public abstract class Resource implements Serializable {
    private static final long serialVersionUID = 1L;
    
    /**
     * Denotes that resource is up to date.
     */
    public static final int SYNCSTATUS__UP_TO_DATE = 0;
    
    /**
     * Denotes that resource has been updated, need to propagate on server level.
     */
    public static final int SYNCSTATUS__TO_UPDATE = 10;
    
    /**
     * Denotes that resource has been read, need to be updated from server.
     */
    public static final int SYNCSTATUS__TO_READ = 20;
    
    /**
     * Denotes that resource has been created, need to propagate on server level.
     */
    public static final int SYNCSTATUS__TO_CREATE = 30;
    
    /**
     * Denotes that resource has been deleted, need to propagate on server level.
     */
    public static final int SYNCSTATUS__TO_DELETE = 40;
    
    /**
     * id of resource on server. Default is Integer.MIN_VALUE
     */
    public int id;

    /**
     * syncstatus of resource, synchronization state.
     */
    public int syncstatus;

    /**
     * New resources start up to date, with the default id Integer.MIN_VALUE.
     */
    public Resource() {
        syncstatus = SYNCSTATUS__UP_TO_DATE;
        id = Integer.MIN_VALUE;
    }

    @Override
    public String toString() {
        final StringBuilder b = new StringBuilder(getClass()
                .getSimpleName());

        b.append(" ");
        b.append(id);
        b.append(" [");

        // getFields returns public fields only, inherited ones included, and the static
        // SYNCSTATUS__* constants are skipped. The output looks like "Foo 3 [id=3, syncstatus=0,
        // ]", with a trailing separator.
        for (final Field f : getClass().getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                try {
                    b.append(f.getName());
                    b.append("=");
                    b.append(f.get(this));
                    b.append(", ");
                } catch (final IllegalAccessException e) {
                }
            }
        }
        
        b.append(']');
        return b.toString();
    }

    @Override
    public boolean equals(Object o) {
        // Any two Resource instances with the same id are equal, whatever their subclass. Two
        // resources that both still hold Integer.MIN_VALUE therefore compare equal.
        return o instanceof Resource ? id == ((Resource) o).id : super.equals(o);
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * Sets the named public int field only when resId matches this id. A missing or non-int field
     * surfaces as an Error.
     */
    public void valueHasChanged(int resId, String fieldname, int newValue) {
        if (resId == id) {
            try {
                getClass().getField(fieldname)
                        .setInt(this, newValue);
            } catch (Exception e) {
                throw new Error(e);
            }
        }
    }
    
    public boolean isSynchronizable() {
        return true;
    }
}
