/*
 * Holds one page of resources with its page number and total resource count, exactly as the caller
 * passes them; nothing checks that these values agree with each other.
 */
package com.zalveza.tkmbusiness.resources;

import java.util.ArrayList;
import java.util.Collection;

public class Page<R extends Resource> {
    /**
     * Resources available on current page.
     */
    private Collection<R> resources;

    /**
     * Current page number.
     */
    private int pageNumber;

    /**
     * Total number of resources.
     */
    private int total;

    public Page(Collection<R> resources, int pageNumber, int total) {
        this.resources = resources;
        this.pageNumber = pageNumber;
        this.total = total;
    }

    /**
     * Builds an empty page backed by a new mutable list, with a total of 0.
     */
    public Page(int pageNumber) {
        this(new ArrayList<R>(), pageNumber, 0);
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getTotal() {
        return total;
    }

    public Collection<R> getResources() {
        return resources;
    }
}
