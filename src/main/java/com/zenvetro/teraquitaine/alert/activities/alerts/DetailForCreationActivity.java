/*
 * Detail page for a new incident: the finished incident is handed to sendIncident.
 */
package com.zenvetro.teraquitaine.alert.activities.alerts;

import android.content.Context;
import android.content.Intent;

import com.zenvetro.teraquitaine.alert.businesses.models.IncidentBM;

/**
 * DetailActivity use during creation.
 * 
 */
public class DetailForCreationActivity extends DetailActivity {

    /**
     * Stores the incident under DetailActivity's key, which is the key onCreate reads to fill the
     * header.
     */
    public static Intent buildIntent(Context context, IncidentBM incident) {
        Intent intent = new Intent(context, DetailForCreationActivity.class);
        intent.putExtra(INTENT_INCIDENT_KEY, incident);

        return intent;
    }

    /**
     * Called by DetailActivity after the typed description has been written into the incident's
     * desc.
     */
    @Override
    protected void onSendIncident(IncidentBM incident) {
        sendIncident(incident);
    }

}
