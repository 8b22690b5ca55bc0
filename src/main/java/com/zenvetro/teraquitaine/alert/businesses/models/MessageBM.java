package com.zenvetro.teraquitaine.alert.businesses.models;

import java.util.Date;

/**
 * This class represents the server message shown as a banner in the model layer.
 */
public class MessageBM {

    public int id;
    public String description;
    public Date startDate;
    public Date endDate;
}
