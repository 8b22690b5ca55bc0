/*
 * Sends an edited incident to the server through IncidentWebservice, then brings local storage in
 * line with the answer. callUpdateWebservice runs first and records the id that was sent. After
 * the base write, writeLocalResourcesAfterCallSuccess compares that id with the resource's current
 * id to re-point photos and drop the stale row, and it removes no-delay delay incidents locally.
 */
package com.zenvetro.teraquitaine.alert.data.operations;

import com.zenvetro.teraquitaine.alert.ApplicationController;
import com.zenvetro.teraquitaine.alert.data.databases.PhotoDatabase;
import com.zenvetro.teraquitaine.alert.data.resources.Incident;
import com.zenvetro.teraquitaine.alert.data.webservices.IncidentWebservice;
import com.zenvetro.teraquitaine.alert.businesses.models.IncidentBM;
import com.zalveza.tkmbusiness.databases.Database;
import com.zalveza.tkmbusiness.operations.Update;
import com.zalveza.tkmbusiness.operations.listeners.OperationListener;

import java.lang.ref.WeakReference;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

public class UpdateIncident extends Update<Incident>
{
    /**
     * Id the incident had when it was sent. Only callUpdateWebservice sets it, so it holds 0 until
     * that call has run.
     */
    private int parentId;

    public UpdateIncident(OperationListener<Incident> listener, Incident resource)
    {
        // The listener is held through a WeakReference, so a pending operation does not keep it
        // reachable. A null listener from the one-argument constructor is wrapped as well.
        super(resource, new WeakReference<OperationListener<Incident>>(listener));
    }

    public UpdateIncident(Incident resource)
    {
        this(null, resource);
    }

    @Override
    protected Incident callUpdateWebservice(RestAdapter restAdapter, Incident resource)
            throws RetrofitError
    {
        parentId = resource.id;
        IncidentWebservice service = restAdapter.create(IncidentWebservice.class);
        Incident result = service.updateIncident(resource.id, resource.type, resource.sub_type, resource.description,
                resource.platform_number, resource.end_stop_name, resource.reason);

        return result;
    }

    @Override
    public void writeLocalResourcesAfterCallSuccess(Database database)
    {
        super.writeLocalResourcesAfterCallSuccess(database);

        // The server assigned a new id: move the photos over and drop the old local entry
        if (parentId != resource.id)
        {
            // The photo database is reached through the application context, because only the
            // incident database is passed in.
            PhotoDatabase photoDatabase = PhotoDatabase.getInstance(ApplicationController.getAppContext());
            // Every photo whose incident column holds the old id gets the new one (for example, 12
            // becomes 57) before the old incident row is deleted.
            photoDatabase.updateColumnForAllResources(PhotoDatabase.COL_INCIDENT, parentId, resource.id);

            database.delete(parentId);
        }

        // Delay incidents with the no-delay subtype are written by the base call, then removed again
        // from the local database.
        if (resource.type == IncidentBM.DELAY_TYPE_ID && resource.sub_type == IncidentBM.NO_DELAY_SUBTYPE_ID)
            database.delete(resource.id);
    }
}
