/*
 * Detail page for editing an incident: the finished incident is passed to updateIncident rather
 * than sent as new.
 */
package com.zenvetro.teraquitaine.alert.activities.alerts;

import android.content.Context;
import android.content.Intent;

import com.zenvetro.teraquitaine.alert.businesses.models.IncidentBM;

/**
 * DetailActivity used during modification
 * 
 */
public class DetailForModificationActivity extends DetailActivity {

    /**
     * Stores the incident under DetailActivity's key, which onCreate reads back to show the title
     * and icon.
     */
    public static Intent buildIntent(Context context, IncidentBM incident) {
        Intent intent = new Intent(context, DetailForModificationActivity.class);
        intent.putExtra(INTENT_INCIDENT_KEY, incident);

        return intent;
    }

    /**
     * Receives the incident with its desc already replaced by the text typed on this page.
     */
    @Override
    protected void onSendIncident(IncidentBM incident) {
        updateIncident(incident);
    }

}
