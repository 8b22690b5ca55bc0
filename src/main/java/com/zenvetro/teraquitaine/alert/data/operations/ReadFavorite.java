/*
 * Reads one favorite from the server by id. The base Read operation calls callReadWebservice and
 * takes the returned favorite as its result.
 */
package com.zenvetro.teraquitaine.alert.data.operations;

import com.zenvetro.teraquitaine.alert.data.resources.Favorite;
import com.zenvetro.teraquitaine.alert.data.webservices.FavoriteWebservice;
import com.zalveza.tkmbusiness.operations.Read;
import com.zalveza.tkmbusiness.operations.listeners.OperationListener;

import java.lang.ref.WeakReference;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

public class ReadFavorite extends Read<Favorite> {

    /**
     * The id selects the favorite to fetch. The listener is held through a WeakReference, and the
     * id-only constructor passes null.
     */
    public ReadFavorite(OperationListener<Favorite> listener, int id) {
        super(id, new WeakReference<OperationListener<Favorite>>(listener));
    }

    public ReadFavorite(int id) {
        this(null, id);
    }

    @Override
    protected Favorite callReadWebservice(RestAdapter restAdapter, int id) throws RetrofitError {
        FavoriteWebservice webservice = restAdapter.create(FavoriteWebservice.class);
        return webservice.readFavorite(id);
    }
}
