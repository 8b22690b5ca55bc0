/*
 * Approves an incident on the server. The base Update operation calls callUpdateWebservice with a
 * RestAdapter, and the incident the server sends back becomes the operation's result.
 */
package com.zenvetro.teraquitaine.alert.data.operations;

import com.zenvetro.teraquitaine.alert.data.resources.Incident;
import com.zenvetro.teraquitaine.alert.data.webservices.IncidentWebservice;
import com.zalveza.tkmbusiness.operations.Operation;
import com.zalveza.tkmbusiness.operations.Update;
import com.zalveza.tkmbusiness.operations.listeners.OperationListener;

import java.lang.ref.WeakReference;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

public class ApproveIncident extends Update<Incident> implements Operation<Incident> {
    
    /**
     * The listener is held only through a WeakReference, so keeping this operation does not keep
     * the listener alive. The single-argument constructor passes a null listener.
     */
    public ApproveIncident(OperationListener<Incident> listener, Incident incident) {
        super(incident, new WeakReference<OperationListener<Incident>>(listener));
    }

    public ApproveIncident(Incident incident) {
        this(null, incident);
    }

    @Override
    protected Incident callUpdateWebservice(RestAdapter adapter, Incident object) throws RetrofitError {
        // Retrofit builds a proxy for the IncidentWebservice interface on each call.
        IncidentWebservice webservice = adapter.create(IncidentWebservice.class);
        return webservice.approveIncident(resource.id);
    }

}
