/*
 * Deletes an incident on the server by id. The base Delete operation invokes callDeleteWebservice
 * and receives the incident the webservice returns.
 */
package com.zenvetro.teraquitaine.alert.data.operations;

import com.zenvetro.teraquitaine.alert.data.resources.Incident;
import com.zenvetro.teraquitaine.alert.data.webservices.IncidentWebservice;
import com.zalveza.tkmbusiness.operations.Delete;
import com.zalveza.tkmbusiness.operations.listeners.OperationListener;

import java.lang.ref.WeakReference;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

public class DeleteIncident extends Delete<Incident> {

    /**
     * Takes just the id. The listener is wrapped in a WeakReference so the operation does not keep
     * it alive, and the id-only constructor passes null.
     */
    public DeleteIncident(OperationListener<Incident> listener, int id) {
        super(id, new WeakReference<OperationListener<Incident>>(listener));
    }

    public DeleteIncident(int id) {
        this(null, id);
    }

    @Override
    protected Incident callDeleteWebservice(RestAdapter adapter, int id) throws RetrofitError {
        IncidentWebservice webservice = adapter.create(IncidentWebservice.class);
        return webservice.deleteIncident(id);
    }

}
