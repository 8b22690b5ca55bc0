/*
 * Creates an incident on the server. The base Create operation calls callCreateWebservice, which
 * sends an IncidentWS built from the local Incident and returns the incident the server stores.
 */
package com.zenvetro.teraquitaine.alert.data.operations;

import com.zenvetro.teraquitaine.alert.data.resources.Incident;
import com.zenvetro.teraquitaine.alert.data.resources.webservicesResources.IncidentWS;
import com.zenvetro.teraquitaine.alert.data.webservices.IncidentWebservice;
import com.zalveza.tkmbusiness.operations.Create;
import com.zalveza.tkmbusiness.operations.Operation;
import com.zalveza.tkmbusiness.operations.listeners.OperationListener;

import java.lang.ref.WeakReference;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

public class CreateIncident extends Create<Incident> implements Operation<Incident> {

    /**
     * Only a WeakReference to the listener is passed up. The single-argument form supplies null,
     * for callers that need no notification.
     */
    public CreateIncident(OperationListener<Incident> listener, Incident resource) {
        super(resource, new WeakReference<OperationListener<Incident>>(listener));
    }

    public CreateIncident(Incident resource) {
        this(null, resource);
    }

    @Override
    protected Incident callCreateWebservice(RestAdapter adapter, Incident object) throws RetrofitError {
        IncidentWebservice webservice = adapter.create(IncidentWebservice.class);
        return webservice.createIncident(new IncidentWS(object));
    }

}
