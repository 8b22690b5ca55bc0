/*
 * Declares the blocking Retrofit calls for users: form-encoded create and update that carry the
 * same six fields, listing, fetching, a lost-password request by email, and delete by id. Update
 * patches /api/users with no id in the path, so the target user isn't named in the URL, while
 * delete does name it.
 */
package com.zenvetro.teraquitaine.alert.data.webservices;

import com.zenvetro.teraquitaine.alert.data.resources.User;

import java.util.List;

import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * Webservice interfaces for User endpoint
 */
public interface UserWebservice {

    // Create
    @FormUrlEncoded
    @POST("/api/users")
    User createUser(@Field("first_name") String firstName,
                    @Field("last_name") String lastName,
                    @Field("email") String email,
                    @Field("password") String password,
                    @Field("phone") String phone,
                    @Field("parse_installation_id") String parseInstallationId);

    // Read
    @GET("/api/users")
    List<User> readUsers();

    /**
     * Requests the same URL as readUsers but decodes the response as one User instead of a list,
     * so the two calls differ only in the response shape they expect.
     */
    @GET("/api/users")
    User readUser();

    /**
     * Posts the email as the only form field and returns the decoded User.
     */
    @FormUrlEncoded
    @POST("/api/users/lostpassword")
    User lostPassword(@Field("email") String email);

    // Update
    @FormUrlEncoded
    @PATCH("/api/users")
    User updateUser(@Field("first_name") String firstName,
                    @Field("last_name") String lastName,
                    @Field("email") String email,
                    @Field("password") String password,
                    @Field("phone") String phone,
                    @Field("parse_installation_id") String parseInstallationId);


    // Delete
    @DELETE("/api/users/{id}")
    User deleteUser(@Path("id") int id);

}
