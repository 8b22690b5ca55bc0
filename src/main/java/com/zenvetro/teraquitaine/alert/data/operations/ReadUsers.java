/*
 * Reads the full user list. getResources supplies the stored users and
 * callReadCollectionWebservice the server list. ReadUnpaginatedTERCollection merges both by id and
 * sync status.
 */
package com.zenvetro.teraquitaine.alert.data.operations;

import com.zenvetro.teraquitaine.alert.data.resources.User;
import com.zenvetro.teraquitaine.alert.data.webservices.UserWebservice;
import com.zalveza.tkmbusiness.databases.Database;
import com.zalveza.tkmbusiness.operations.listeners.OperationListener;
import com.zalveza.tkmbusiness.resources.Resource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

public class ReadUsers extends ReadUnpaginatedTERCollection<User> {

    public ReadUsers(OperationListener<Collection<User>> listener) {
        super(new WeakReference<OperationListener<Collection<User>>>(listener));
    }

    @Override
    protected Collection<User> getResources(Database database) {
        Collection<User> tmp = new ArrayList<User>();

        for (Resource res : database.getResources()) {
            tmp.add((User) res);
        }

        return tmp;
    }

    @Override
    protected Collection<User> callReadCollectionWebservice(RestAdapter restAdapter) throws RetrofitError {
        UserWebservice webservice = restAdapter.create(UserWebservice.class);
        return webservice.readUsers();
    }
}
