/*
 * Creates a favorite on the server. The base Create operation drives the call, and
 * callCreateWebservice wraps the local Favorite in a CreateFavoriteWS request body. The favorite
 * returned by the server is handed back to the base class as the created resource.
 */
package com.zenvetro.teraquitaine.alert.data.operations;

import com.zenvetro.teraquitaine.alert.data.resources.Favorite;
import com.zenvetro.teraquitaine.alert.data.resources.webservicesResources.CreateFavoriteWS;
import com.zenvetro.teraquitaine.alert.data.webservices.FavoriteWebservice;
import com.zalveza.tkmbusiness.operations.Create;
import com.zalveza.tkmbusiness.operations.Operation;
import com.zalveza.tkmbusiness.operations.listeners.OperationListener;

import java.lang.ref.WeakReference;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

public class CreateFavorite extends Create<Favorite> implements Operation<Favorite> {

    /**
     * The listener is wrapped in a WeakReference so this operation does not keep it alive. The
     * one-argument constructor builds the operation with no listener.
     */
    public CreateFavorite(OperationListener<Favorite> listener, Favorite resource) {
        super(resource, new WeakReference<OperationListener<Favorite>>(listener));
    }

    public CreateFavorite(Favorite resource) {
        this(null, resource);
    }

    @Override
    protected Favorite callCreateWebservice(RestAdapter adapter, Favorite object) throws RetrofitError {
        FavoriteWebservice webservice = adapter.create(FavoriteWebservice.class);
        return webservice.createFavorite(new CreateFavoriteWS(object));
    }
}
