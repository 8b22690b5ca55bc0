/*
 * Asks the server to start a password reset for an email address. Unlike the resource operations,
 * it has no local resource: the base class gets null, and the database and state-check hooks do
 * nothing. Only callWebservice does work.
 */
package com.zenvetro.teraquitaine.alert.data.operations;

import com.zenvetro.teraquitaine.alert.data.resources.User;
import com.zenvetro.teraquitaine.alert.data.webservices.UserWebservice;
import com.zalveza.tkmbusiness.databases.Database;
import com.zalveza.tkmbusiness.operations.AbstractOperation;
import com.zalveza.tkmbusiness.operations.Operation;
import com.zalveza.tkmbusiness.operations.OperationException;
import com.zalveza.tkmbusiness.operations.listeners.OperationListener;

import java.lang.ref.WeakReference;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

public class LostPassword extends AbstractOperation<User> implements Operation<User> {
    /**
     * Email sent as is. It is not checked here, so a null or empty value reaches the webservice
     * unchanged.
     */
    private String email;

    /**
     * The listener is typed on User, but no User is produced here, since the resource passed to
     * the base class is null.
     */
    public LostPassword(String email, OperationListener<User> listener) {
        super(null, new WeakReference<OperationListener<User>>(listener));
        this.email = email;
    }

    @Override
    public void populateOperationWithResource(Database database) {
    }

    @Override
    public void writeLocalResourcesBeforeCall(Database database) {
    }

    @Override
    public void checkResourcesStateBeforeCall() throws OperationException {
    }

    @Override
    public void callWebservice(RestAdapter adapter) throws OperationException {
        UserWebservice webservice = adapter.create(UserWebservice.class);
        try {
            webservice.lostPassword(this.email);
        } catch (RetrofitError e) {
            // The Retrofit failure is turned into an OperationException through buildException, so
            // it leaves through the exception type callWebservice declares.
            throw buildException(e);
        }
    }

    @Override
    public void writeLocalResourcesAfterCallSuccess(Database database) {
    }
}
