/*
 * Declares the blocking Retrofit calls for the favorites resource: create, list, fetch one,
 * partial update and delete, each returning the decoded Favorite or list. Create sends a
 * CreateFavoriteWS body while update sends a FavoriteWS body, so the two payloads are separate
 * types.
 */
package com.zenvetro.teraquitaine.alert.data.webservices;

import com.zenvetro.teraquitaine.alert.data.resources.Favorite;
import com.zenvetro.teraquitaine.alert.data.resources.webservicesResources.CreateFavoriteWS;
import com.zenvetro.teraquitaine.alert.data.resources.webservicesResources.FavoriteWS;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * Webservice interfaces for Favorite endpoint
 */
public interface FavoriteWebservice {
    // Create
    @POST("/api/favorites")
    Favorite createFavorite(@Body CreateFavoriteWS content);

    // Read
    @GET("/api/favorites")
    List<Favorite> readFavorites();

    /**
     * The {id} placeholder is filled from the int argument, e.g. readFavorite(7) requests
     * /api/favorites/7.
     */
    @GET("/api/favorites/{id}")
    Favorite readFavorite(@Path("id") int id);

    // Update
    @PATCH("/api/favorites/{id}")
    Favorite updateFavorite(@Path("id") int id,
                            @Body FavoriteWS content);

    // Delete
    @DELETE("/api/favorites/{id}")
    Favorite deleteFavorite(@Path("id") int id);



}
