/*
 * Fetches the GTFS resource from the server through the base Read operation, which calls
 * callReadWebservice and uses the returned object as its result.
 */
package com.zenvetro.teraquitaine.alert.data.operations;

import com.zenvetro.teraquitaine.alert.data.resources.GTFS;
import com.zenvetro.teraquitaine.alert.data.webservices.GTFSWebservice;
import com.zalveza.tkmbusiness.operations.Read;
import com.zalveza.tkmbusiness.operations.listeners.OperationListener;

import java.lang.ref.WeakReference;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

public class ReadGTFS extends Read<GTFS> {

    /**
     * The listener is wrapped in a WeakReference, and the id-only constructor passes null.
     */
    public ReadGTFS(OperationListener<GTFS> listener, int id) {
        super(id, new WeakReference<OperationListener<GTFS>>(listener));
    }

    public ReadGTFS(int id) {
        this(null, id);
    }

    @Override
    protected GTFS callReadWebservice(RestAdapter restAdapter, int id) throws RetrofitError {
        GTFSWebservice webservice = restAdapter.create(GTFSWebservice.class);
        // readGTFS takes no arguments, so the id given to the constructor is not sent with the
        // request.
        return webservice.readGTFS();
    }
}
