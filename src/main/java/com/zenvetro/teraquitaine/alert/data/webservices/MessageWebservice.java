/*
 * Declares one blocking Retrofit GET that decodes /api/messages into a single Message.
 */
package com.zenvetro.teraquitaine.alert.data.webservices;

import com.zenvetro.teraquitaine.alert.data.resources.Message;

import retrofit.http.GET;

/**
 * Webservice interfaces for Messages endpoint
 */
public interface MessageWebservice {

    @GET("/api/messages")
    Message readMessage();
}
