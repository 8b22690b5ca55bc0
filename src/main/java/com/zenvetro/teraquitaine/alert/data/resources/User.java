package com.zenvetro.teraquitaine.alert.data.resources;

import com.zalveza.tkmbusiness.resources.Resource;

/** This class represents a User <code>Resource</code> locally and on the server. */
public class User extends Resource {
    private static final long serialVersionUID = 1L;

    /**
     * Field names are snake_case, matching the other resources and the web service payloads.
     */
    public String email;
    public String password;
    public String first_name;
    public String last_name;
    public String phone;
    public String parse_installation_id;
}
