package com.zenvetro.teraquitaine.alert.data.resources;

import com.zalveza.tkmbusiness.resources.Resource;

/** This class represents a Photo <code>Resource</code> locally and on the server. */
public class Photo extends Resource {
    private static final long serialVersionUID = 1L;

    public String photo;
    public int incident;//refers to the id of an incident

    /**
     * Only photos linked to an incident with a positive id are synchronized.
     */
    @Override
    public boolean isSynchronizable() {
        return incident > 0;
    }
}
