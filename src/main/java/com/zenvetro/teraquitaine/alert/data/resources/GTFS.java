package com.zenvetro.teraquitaine.alert.data.resources;

import com.zalveza.tkmbusiness.resources.Resource;

/** This class represents a GTFS <code>Resource</code> locally and on the server. */
public class GTFS extends Resource {
    private static final long serialVersionUID = 1L;

    /**
     * All three fields are strings; hash and version are kept as text, not parsed.
     */
    public String url;
    public String hash;
    public String version;
}
