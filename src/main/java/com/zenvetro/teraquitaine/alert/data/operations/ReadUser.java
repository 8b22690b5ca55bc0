/*
 * Reads the user resource from the server. The base Read operation calls callReadWebservice and
 * takes the returned user as its result.
 */
package com.zenvetro.teraquitaine.alert.data.operations;

import com.zenvetro.teraquitaine.alert.data.resources.User;
import com.zenvetro.teraquitaine.alert.data.webservices.UserWebservice;
import com.zalveza.tkmbusiness.operations.Read;
import com.zalveza.tkmbusiness.operations.listeners.OperationListener;

import java.lang.ref.WeakReference;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

public class ReadUser extends Read<User> {

    /**
     * The listener is held weakly, and the id-only constructor passes null.
     */
    public ReadUser(OperationListener<User> listener, int id) {
        super(id, new WeakReference<OperationListener<User>>(listener));
    }

    public ReadUser(int id) {
        this(null, id);
    }

    @Override
    protected User callReadWebservice(RestAdapter restAdapter, int id) throws RetrofitError {
        UserWebservice webservice = restAdapter.create(UserWebservice.class);
        // readUser takes no arguments, so the id passed in is not sent.
        return webservice.readUser();
    }

}
