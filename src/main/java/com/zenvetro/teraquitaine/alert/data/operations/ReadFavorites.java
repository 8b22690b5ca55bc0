/*
 * Reads the full list of favorites. getResources supplies the locally stored favorites and
 * callReadCollectionWebservice the server list. The parent ReadUnpaginatedTERCollection merges the
 * two by id and sync status.
 */
package com.zenvetro.teraquitaine.alert.data.operations;

import com.zenvetro.teraquitaine.alert.data.resources.Favorite;
import com.zenvetro.teraquitaine.alert.data.webservices.FavoriteWebservice;
import com.zalveza.tkmbusiness.databases.Database;
import com.zalveza.tkmbusiness.operations.listeners.OperationListener;
import com.zalveza.tkmbusiness.resources.Resource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

public class ReadFavorites extends ReadUnpaginatedTERCollection<Favorite> {

    public ReadFavorites(OperationListener<Collection<Favorite>> listener) {
        super(new WeakReference<OperationListener<Collection<Favorite>>>(listener));
    }

    @Override
    protected Collection<Favorite> getResources(Database database) {
        Collection<Favorite> tmp = new ArrayList<Favorite>();

        for (Resource res : database.getResources()) {
            tmp.add((Favorite) res);
        }

        return tmp;
    }

    @Override
    protected Collection<Favorite> callReadCollectionWebservice(RestAdapter restAdapter) throws RetrofitError {
        FavoriteWebservice webservice = restAdapter.create(FavoriteWebservice.class);
        return webservice.readFavorites();
    }
}
