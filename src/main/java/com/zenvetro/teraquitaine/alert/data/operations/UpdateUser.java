/*
 * Pushes a user's edited profile fields to the server through UserWebservice and returns the User
 * the service answers with to the Update base class.
 */
package com.zenvetro.teraquitaine.alert.data.operations;

import com.zenvetro.teraquitaine.alert.data.resources.User;
import com.zenvetro.teraquitaine.alert.data.webservices.UserWebservice;
import com.zalveza.tkmbusiness.operations.Update;
import com.zalveza.tkmbusiness.operations.listeners.OperationListener;

import java.lang.ref.WeakReference;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

public class UpdateUser extends Update<User>
{
    public UpdateUser(OperationListener<User> listener, User resource)
    {
        super(resource, new WeakReference<OperationListener<User>>(listener));
    }

    public UpdateUser(User resource)
    {
        this(null, resource);
    }

    @Override
    protected User callUpdateWebservice(RestAdapter restAdapter, User resource)
            throws RetrofitError
    {
        UserWebservice service = restAdapter.create(UserWebservice.class);
        // No id is sent, unlike the incident update. The request carries only these six fields,
        // including the password and parse_installation_id.
        User user = service.updateUser(resource.first_name, resource.last_name, resource.email,
                resource.password, resource.phone, resource.parse_installation_id);
        return user;
    }
}
