/*
 * Updates a favorite on the server. The base Update operation calls callUpdateWebservice, which
 * sends the favorite's id together with a FavoriteWS body and returns the favorite the server
 * stores.
 */
package com.zenvetro.teraquitaine.alert.data.operations;

import com.zenvetro.teraquitaine.alert.data.resources.Favorite;
import com.zenvetro.teraquitaine.alert.data.resources.webservicesResources.FavoriteWS;
import com.zenvetro.teraquitaine.alert.data.webservices.FavoriteWebservice;
import com.zalveza.tkmbusiness.operations.Update;
import com.zalveza.tkmbusiness.operations.listeners.OperationListener;

import java.lang.ref.WeakReference;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

public class UpdateFavorite extends Update<Favorite> {

    /**
     * The listener is wrapped in a WeakReference, and the favorite-only constructor passes null.
     */
    public UpdateFavorite(OperationListener<Favorite> listener, Favorite resource) {
        super(resource, new WeakReference<OperationListener<Favorite>>(listener));
    }

    public UpdateFavorite(Favorite resource) {
        this(null, resource);
    }

    @Override
    protected Favorite callUpdateWebservice(RestAdapter adapter, Favorite object) throws RetrofitError {
        FavoriteWebservice webservice = adapter.create(FavoriteWebservice.class);
        FavoriteWS fav = new FavoriteWS(object);
        // The id travels as its own argument, separate from the FavoriteWS body built from the
        // same object.
        return webservice.updateFavorite(object.id, fav);
    }
}
