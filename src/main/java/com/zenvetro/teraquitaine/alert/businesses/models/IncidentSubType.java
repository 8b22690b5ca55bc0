package com.zenvetro.teraquitaine.alert.businesses.models;

/**
 * This class represent an incident sub type object in the model layer.
 */
public class IncidentSubType {

    /**
     * The sub type id.
     */
    public int id;

    /**
     * The sub type name.
     */
    public String name;
    /**
     * The comment field is mandatory?
     */
    public boolean comment;

}
