/*
 * Deletes a favorite on the server by its id. The base Delete operation calls callDeleteWebservice
 * and takes the favorite returned by the server as its result.
 */
package com.zenvetro.teraquitaine.alert.data.operations;

import com.zenvetro.teraquitaine.alert.data.resources.Favorite;
import com.zenvetro.teraquitaine.alert.data.webservices.FavoriteWebservice;
import com.zalveza.tkmbusiness.operations.Delete;
import com.zalveza.tkmbusiness.operations.listeners.OperationListener;

import java.lang.ref.WeakReference;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

public class DeleteFavorite extends Delete<Favorite> {

    /**
     * Only the numeric id is needed, not a loaded Favorite. The listener is held through a
     * WeakReference, and the id-only constructor uses none.
     */
    public DeleteFavorite(OperationListener<Favorite> listener, int id) {
        super(id, new WeakReference<OperationListener<Favorite>>(listener));
    }

    public DeleteFavorite(int id) {
        this(null, id);
    }

    @Override
    protected Favorite callDeleteWebservice(RestAdapter adapter, int id) throws RetrofitError {
        FavoriteWebservice webservice = adapter.create(FavoriteWebservice.class);
        return webservice.deleteFavorite(id);
    }

}
