/*
 * Disapproves an incident on the server. The base Update operation calls callUpdateWebservice,
 * which sends the incident's id and returns the incident the server responds with.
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

public class DisapproveIncident extends Update<Incident> implements Operation<Incident> {
    
    /**
     * The listener is held only weakly, so it can be collected while the operation is still
     * pending. The incident-only constructor passes null.
     */
    public DisapproveIncident(OperationListener<Incident> listener, Incident incident) {
        super(incident, new WeakReference<OperationListener<Incident>>(listener));
    }

    public DisapproveIncident(Incident incident) {
        this(null, incident);
    }

    @Override
    protected Incident callUpdateWebservice(RestAdapter adapter, Incident object) throws RetrofitError {
        IncidentWebservice webservice = adapter.create(IncidentWebservice.class);
        // Only the id of the passed incident is sent. Its other fields are not part of the
        // request.
        return webservice.disapproveIncident(object.id);
    }

}
