/*
 * Reads a single incident from the server by id. The base Read operation calls callReadWebservice
 * and takes the incident the server returns as its result.
 */
package com.zenvetro.teraquitaine.alert.data.operations;

import com.zenvetro.teraquitaine.alert.data.resources.Incident;
import com.zenvetro.teraquitaine.alert.data.webservices.IncidentWebservice;
import com.zalveza.tkmbusiness.operations.Read;
import com.zalveza.tkmbusiness.operations.listeners.OperationListener;

import java.lang.ref.WeakReference;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

public class ReadIncident extends Read<Incident> {

    /**
     * The id picks the incident to fetch. The listener is held weakly, and the one-argument
     * constructor uses none.
     */
    public ReadIncident(OperationListener<Incident> listener, int id) {
        super(id, new WeakReference<OperationListener<Incident>>(listener));
    }

    public ReadIncident(int id) {
        this(null, id);
    }

    @Override
    protected Incident callReadWebservice(RestAdapter restAdapter, int id) throws RetrofitError {
        IncidentWebservice webservice = restAdapter.create(IncidentWebservice.class);
        return webservice.readIncident(id);
    }

}
