/*
 * Creation variant of the subtype screen. It hides the subtitle, leads to the creation detail and
 * additional-information screens, and sends a new incident. For the delay type it leaves subtype 1
 * out of the list.
 */
package com.zenvetro.teraquitaine.alert.activities.alerts;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenvetro.teraquitaine.alert.R;
import com.zenvetro.teraquitaine.alert.businesses.models.IncidentBM;
import com.zenvetro.teraquitaine.alert.businesses.models.IncidentSubType;
import com.zenvetro.teraquitaine.alert.businesses.models.IncidentType;

import java.util.ArrayList;
import java.util.List;

public class SubTypesForCreationActivity extends SubTypesActivity {

    /*
     * Intents
     */

    public static Intent buildIntent(Context context, IncidentBM incident) {
        // The incident travels as a parcelable extra, which SubTypesActivity reads back in
        // onCreate.
        Intent intent = new Intent(context, SubTypesForCreationActivity.class);
        intent.putExtra(INTENT_INCIDENT_KEY, incident);
        return intent;
    }

    /*
     * Initializes
     */

    @Override
    protected void initializeSubtitle() {
        findViewById(R.id.incident_subtypes_tv_subtitle).setVisibility(View.GONE);
    }

    @Override
    protected Intent buildDetailActivityIntent() {
        return DetailForCreationActivity.buildIntent(this, incident);
    }

    @Override
    protected Intent buildAdditionalInformationActivity() {
        return AdditionalInformationForCreationActivity.buildIntent(this, incident);
    }

    @Override
    protected List<IncidentSubType> getIncidentSubTypes() {
        IncidentType type = incident.type;
        // The list is copied, so removing an entry leaves the type's own subtype list as it was.
        List<IncidentSubType> subTypes = new ArrayList<>(type.subTypes);

        // Remove "0 minutes" subtype in delay.
        if (type.id == TypesActivity.INCIDENT_DELAY_ID) {
            // List.remove matches by equals; if no entry matches, the list stays the same.
            IncidentSubType interdictionSubType = IncidentType.getIncidentSubType(type, 1);
            subTypes.remove(interdictionSubType);
        }

        return subTypes;
    }

    @Override
    protected void onSendIncident(IncidentBM incident) {
        // Sends the incident as new through sendIncident, with its server, local and photo
        // handling.
        sendIncident(incident);
    }
}
