/*
 * Deletes a user on the server by id. The base Delete operation calls callDeleteWebservice, which
 * returns the user sent back by the webservice.
 */
package com.zenvetro.teraquitaine.alert.data.operations;

import com.zenvetro.teraquitaine.alert.data.resources.User;
import com.zenvetro.teraquitaine.alert.data.webservices.UserWebservice;
import com.zalveza.tkmbusiness.operations.Delete;
import com.zalveza.tkmbusiness.operations.listeners.OperationListener;

import java.lang.ref.WeakReference;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

public class DeleteUser extends Delete<User> {

    /**
     * The id identifies the user to delete. The listener is kept through a WeakReference, and the
     * one-argument form supplies none.
     */
    public DeleteUser(OperationListener<User> listener, int id) {
        super(id, new WeakReference<OperationListener<User>>(listener));
    }

    public DeleteUser(int id) {
        this(null, id);
    }

    @Override
    protected User callDeleteWebservice(RestAdapter adapter, int id) throws RetrofitError {
        UserWebservice webservice = adapter.create(UserWebservice.class);
        return webservice.deleteUser(id);
    }

}
