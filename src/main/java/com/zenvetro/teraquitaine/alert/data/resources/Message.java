package com.zenvetro.teraquitaine.alert.data.resources;

import com.zalveza.tkmbusiness.resources.Resource;

/** This class represents a Message <code>Resource</code> locally and on the server. */
public class Message extends Resource {
    private static final long serialVersionUID = 1L;

    public String description;
    /**
     * Start and end dates are kept as strings and not parsed here.
     */
    public String start_date;
    public String end_date;
}
