/*
 * Loads the incidents of one trip created today. getResources picks matching stored incidents, and
 * the server is asked for the trip's incidents. Before the parent class writes and merges them,
 * the server list is cut to today's incidents, so both sides follow the same rule.
 */
package com.zenvetro.teraquitaine.alert.data.operations;

import com.zenvetro.teraquitaine.alert.data.resources.Incident;
import com.zenvetro.teraquitaine.alert.data.webservices.IncidentWebservice;
import com.zenvetro.teraquitaine.alert.utils.DateUtils;
import com.zalveza.tkmbusiness.databases.Database;
import com.zalveza.tkmbusiness.operations.listeners.OperationListener;
import com.zalveza.tkmbusiness.resources.Resource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

public class ReadIncidents extends ReadUnpaginatedTERCollection<Incident> {
    /**
     * Trip id used both as the server query and as the local filter. It must be non-null, because
     * getResources calls equalsIgnoreCase on it.
     */
    private String tripId;

    public ReadIncidents(OperationListener<Collection<Incident>> listener, String tripId) {
        super(new WeakReference<OperationListener<Collection<Incident>>>(listener));
        this.tripId = tripId;
    }

    @Override
    protected Collection<Incident> getResources(Database database) {
        Collection<Incident> tmp = new ArrayList<Incident>();

        for (Resource res : database.getResources()) {
            Incident incident = (Incident) res;

            // Matching ignores case and requires today's date. Example: with tripId "abc", an
            // incident with trip_id "ABC" created today is kept, while one from yesterday is
            // skipped.
            if (tripId.equalsIgnoreCase(incident.trip_id) && DateUtils.isToday(incident.created_at)) {
                tmp.add(incident);
            }
        }

        return tmp;
    }

    @Override
    protected Collection<Incident> callReadCollectionWebservice(RestAdapter restAdapter) throws RetrofitError {
        IncidentWebservice webservice = restAdapter.create(IncidentWebservice.class);
        return webservice.readIncidents(tripId);
    }

    @Override
    public void writeLocalResourcesAfterCallSuccess(Database database) {
        // Kept incidents are gathered in a new list, then serverResources is cleared and refilled.
        // Removing items while iterating would throw ConcurrentModificationException.
        Collection<Incident> validServerIncidents = new ArrayList<Incident>();
        for (Incident incident : serverResources) {
            if (DateUtils.isToday(incident.created_at)) {
                validServerIncidents.add(incident);
            }
        }

        serverResources.clear();
        serverResources.addAll(validServerIncidents);

        // Runs after the filter, so the base class only sees today's server incidents.
        super.writeLocalResourcesAfterCallSuccess(database);
    }
}
