package com.zenvetro.teraquitaine.alert.data.webservices;

import com.zenvetro.teraquitaine.alert.data.resources.GTFS;

import retrofit.http.GET;

/**
 * Webservice interfaces for GTFS endpoint
 */
public interface GTFSWebservice {
    // Read
    @GET("/api/gtfs")
    GTFS readGTFS();
}
