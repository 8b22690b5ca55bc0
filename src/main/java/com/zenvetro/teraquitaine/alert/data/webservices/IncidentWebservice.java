/*
 * Declares the blocking Retrofit calls for incidents: create from an IncidentWS JSON body, list
 * all, fetch one, list those of a trip, update, delete, and approve or disapprove by id. Each
 * returns the incident or list decoded from the response. Unlike create, update sends form fields
 * rather than a JSON body, and its reason is a boxed Integer, so a caller can pass null for it
 * while type and subType must always be given.
 */
package com.zenvetro.teraquitaine.alert.data.webservices;

import com.zenvetro.teraquitaine.alert.data.resources.Incident;
import com.zenvetro.teraquitaine.alert.data.resources.webservicesResources.IncidentWS;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * Webservice interfaces for Incident endpoint
 */
public interface IncidentWebservice {
    // Create
    @POST("/api/incidents")
    Incident createIncident(@Body IncidentWS content);

    // Read
    @GET("/api/incidents")
    List<Incident> readIncidents();

    @GET("/api/incidents/{id}")
    Incident readIncident(@Path("id") int id);

    /**
     * Overloads readIncidents by parameter type: the String is a trip id placed in the path, e.g.
     * /api/incidents/trip/{tripId}, unlike the int incident ids used by the other calls.
     */
    @GET("/api/incidents/trip/{id}")
    List<Incident> readIncidents(@Path("id") String tripId);

    // Update
    @FormUrlEncoded
    @PATCH("/api/incidents/{id}")
    Incident updateIncident(@Path("id") int id,
                      @Field("type") int type,
                      @Field("sub_type") int subType,
                      @Field("description") String description,
                      @Field("platform_number") String platformNumber,
                      @Field("end_stop_name") String endStopName,
                      @Field("reason") Integer incidentReason);

    // Delete
    @DELETE("/api/incidents/{id}")
    Incident deleteIncident(@Path("id") int id);

    // Approve
    @POST("/api/incidents/{id}/approve")
    Incident approveIncident(@Path("id") int incidentId);

    // Disapprove
    @POST("/api/incidents/{id}/disapprove")
    Incident disapproveIncident(@Path("id") int incidentId);
}
