/*
 * Registers a new user on the server. The base Create operation calls callCreateWebservice, which
 * passes the User's fields as separate webservice arguments and returns the user created by the
 * server.
 */
package com.zenvetro.teraquitaine.alert.data.operations;

import com.zenvetro.teraquitaine.alert.data.resources.User;
import com.zenvetro.teraquitaine.alert.data.webservices.UserWebservice;
import com.zalveza.tkmbusiness.operations.Create;
import com.zalveza.tkmbusiness.operations.Operation;
import com.zalveza.tkmbusiness.operations.listeners.OperationListener;

import java.lang.ref.WeakReference;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

public class CreateUser extends Create<User> implements Operation<User> {

    /**
     * The listener is kept weakly. The single-argument constructor passes null.
     */
    public CreateUser(OperationListener<User> listener, User resource) {
        super(resource, new WeakReference<OperationListener<User>>(listener));
    }

    public CreateUser(User resource) {
        this(null, resource);
    }

    @Override
    protected User callCreateWebservice(RestAdapter adapter, User object) throws RetrofitError {
        UserWebservice webservice = adapter.create(UserWebservice.class);
        // The arguments must stay in the parameter order declared by UserWebservice.createUser,
        // since each is a plain string-like field and a swap would not be caught by the compiler.
        return webservice.createUser(object.first_name, object.last_name, object.email, object.password, object.phone, object.parse_installation_id);
    }

}
