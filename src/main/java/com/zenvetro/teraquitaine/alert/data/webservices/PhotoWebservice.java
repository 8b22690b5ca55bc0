package com.zenvetro.teraquitaine.alert.data.webservices;

import com.zenvetro.teraquitaine.alert.data.resources.Photo;

import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.mime.TypedFile;

/**
 * Webservice interfaces for incident Photo endpoint
 */
public interface PhotoWebservice {

    // Create
    @POST("/api/incidents/{id}/photo")
    @Multipart
    Photo createPhoto(@Path("id") int id,
                      @Part("photo") TypedFile file);

}
