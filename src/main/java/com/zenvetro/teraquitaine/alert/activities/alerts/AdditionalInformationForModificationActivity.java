package com.zenvetro.teraquitaine.alert.activities.alerts;

import android.content.Context;
import android.content.Intent;

import com.zenvetro.teraquitaine.alert.businesses.models.IncidentBM;

/**
 * Activity used for incident modification
 * 
 */
public class AdditionalInformationForModificationActivity extends AdditionalInformationActivity {

    public static Intent buildIntent(Context context, IncidentBM incident) {
        Intent intent = new Intent(context, AdditionalInformationForModificationActivity.class);
        intent.putExtra(INTENT_INCIDENT_KEY, incident);

        return intent;
    }

    /**
     * With neither comment nor photo, the incident is updated here. Otherwise the modification
     * detail page opens with SENDING_ALERT_REQUEST_CODE.
     */
    @Override
    protected void startNextActivity() {
        if(!incident.type.comment
            && !incident.type.photo) {
            updateIncident(incident);
        }
        else {
            startActivityForResult(DetailForModificationActivity.buildIntent(this, incident), SendingAlertActivity.SENDING_ALERT_REQUEST_CODE);
        }
    }

}
