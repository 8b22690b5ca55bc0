package com.zenvetro.teraquitaine.alert.activities.alerts;

import android.content.Context;
import android.content.Intent;

import com.zenvetro.teraquitaine.alert.businesses.models.IncidentBM;

/**
 * AddittionnalInformationActivity use during creation of an incident
 * 
 */
public class AdditionalInformationForCreationActivity extends AdditionalInformationActivity {

    public static Intent buildIntent(Context context, IncidentBM incident) {
        Intent intent = new Intent(context, AdditionalInformationForCreationActivity.class);
        intent.putExtra(INTENT_INCIDENT_KEY, incident);

        return intent;
    }

    /**
     * With neither comment nor photo, the incident is sent here. Otherwise the creation detail
     * page opens with SENDING_ALERT_REQUEST_CODE.
     */
    @Override
    protected void startNextActivity() {
        if(!incident.type.comment
            && !incident.type.photo) {
            sendIncident(incident);
        }
        else {
            startActivityForResult(DetailForCreationActivity.buildIntent(this, incident), SendingAlertActivity.SENDING_ALERT_REQUEST_CODE);
        }
    }
}
