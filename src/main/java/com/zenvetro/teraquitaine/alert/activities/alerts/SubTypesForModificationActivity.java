/*
 * Modification variant of the subtype screen. For the delay type it shows the current subtype in a
 * subtitle and hides it from the choices. It leads to the modification detail and
 * additional-information screens, and saves the change through updateIncident rather than creating
 * a new incident.
 */
package com.zenvetro.teraquitaine.alert.activities.alerts;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenvetro.teraquitaine.alert.ApplicationController;
import com.zenvetro.teraquitaine.alert.R;
import com.zenvetro.teraquitaine.alert.businesses.models.IncidentBM;
import com.zenvetro.teraquitaine.alert.businesses.models.IncidentSubType;
import com.zenvetro.teraquitaine.alert.businesses.models.IncidentType;

import java.util.ArrayList;
import java.util.List;

public class SubTypesForModificationActivity extends SubTypesActivity {

    /*
     * Intents
     */

    public static Intent buildIntent(Context context, IncidentBM incident) {
        Intent intent = new Intent(context, SubTypesForModificationActivity.class);
        intent.putExtra(INTENT_INCIDENT_KEY, incident);
        return intent;
    }

    /*
     * Initializes
     */

    @Override
    protected void initializeSubtitle() {
        IncidentType type = incident.type;

        // Only a delay gets a subtitle; every other type hides it, as in the creation variant.
        if (type.id == TypesActivity.INCIDENT_DELAY_ID) {
            // The stored subtype name is turned into a string resource, then put into the
            // incident_delay_modification text.
            String subType = getString(ApplicationController.getResourceId(incident.subType.name,
                    R.string.class));
            TextView subtitle = ((TextView) findViewById(R.id.incident_subtypes_tv_subtitle));
            subtitle.setText(getString(R.string.incident_delay_modification, subType));
        } else {
            findViewById(R.id.incident_subtypes_tv_subtitle).setVisibility(View.GONE);
        }
    }

    @Override
    protected Intent buildDetailActivityIntent() {
        return DetailForModificationActivity.buildIntent(this, incident);
    }

    @Override
    protected Intent buildAdditionalInformationActivity() {
        return AdditionalInformationForModificationActivity.buildIntent(this, incident);
    }

    @Override
    protected List<IncidentSubType> getIncidentSubTypes() {
        IncidentType type = incident.type;
        // The copy keeps the type's shared subtype list unchanged when the current subtype is
        // removed.
        List<IncidentSubType> subTypes = new ArrayList<>(type.subTypes);

        // Remove selected subtypes in incident
        if (type.id == TypesActivity.INCIDENT_DELAY_ID) {
            // The current subtype is left out so the user picks a different delay; List.remove
            // matches by equals and leaves the list as it was on no match.
            subTypes.remove(incident.subType);
        }

        return subTypes;
    }

    @Override
    protected void onSendIncident(IncidentBM incident) {
        // Updates the existing incident through updateIncident instead of creating a new one.
        updateIncident(incident);
    }
}
