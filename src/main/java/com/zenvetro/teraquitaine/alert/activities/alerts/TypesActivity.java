/*
 * Shows one button per incident type. A tap builds a new incident from the favorite train in the
 * intent and the chosen type. Then it opens the subtype screen, the additional-information screen
 * or the detail screen, or sends the incident at once, in that order of precedence. Every screen
 * is started with SENDING_ALERT_REQUEST_CODE, so when the chain ends with OK this screen closes
 * too.
 */
package com.zenvetro.teraquitaine.alert.activities.alerts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvetro.teraquitaine.alert.R;
import com.zenvetro.teraquitaine.alert.businesses.models.FavoriteBM;
import com.zenvetro.teraquitaine.alert.businesses.models.IncidentBM;
import com.zenvetro.teraquitaine.alert.businesses.models.IncidentType;
import com.zenvetro.teraquitaine.alert.utils.DateUtils;

import java.util.Date;

public class TypesActivity extends SendingAlertActivity {
    /**
     * Only buildIntent writes this extra, and each button click reads it.
     */
    private static final String INTENT_FAVORITE_KEY = "intent:favorite";

    /**
     * Public because the subtype screens compare against it to treat delays differently.
     */
    public static final int INCIDENT_DELAY_ID = 2;
    private static final int INCIDENT_REMOVED_TRAIN_ID = 1;
    private static final int INCIDENT_OTHERS_ID = 3;
    private static final int INCIDENT_COMMUNICATION_ID = 4;


    /*
     * Intents
     */

    public static Intent buildIntent(Context context, FavoriteBM favorite) {
        Intent intent = new Intent(context, TypesActivity.class);
        intent.putExtra(INTENT_FAVORITE_KEY, favorite);
        return intent;
    }

    /*
     * Life cycle
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_types);

        initializeButtons();
    }

    /*
     * Button Initialisation
     */

    private void initializeButtons() {
        // Each button is tied to one fixed type id passed to IncidentType.getIncidentType.
        initializeTypeButton(R.id.incident_btn_removed_train, INCIDENT_REMOVED_TRAIN_ID);
        initializeTypeButton(R.id.incident_btn_delay, INCIDENT_DELAY_ID);
        initializeTypeButton(R.id.incident_btn_others, INCIDENT_OTHERS_ID);
        initializeTypeButton(R.id.incident_btn_communication, INCIDENT_COMMUNICATION_ID);
    }

    private void initializeTypeButton(int buttonId, final int typeId) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Build incident
                FavoriteBM favorite = getIntent().getParcelableExtra(INTENT_FAVORITE_KEY);
                IncidentType type = IncidentType.getIncidentType(typeId);
                IncidentBM incident = new IncidentBM();
                incident.tripId = favorite.train.tripId;
                incident.trainNumber = favorite.train.trainNumber;
                incident.type = type;
                // The creation time is the current time, formatted as a string by DateUtils.
                incident.createdAt = DateUtils.stringFromDate(new Date());
                incident.approvedCount = 1;

                // Open correct activity
                if (type.subTypes != null && !type.subTypes.isEmpty()) {
                    startActivityForResult(SubTypesForCreationActivity.buildIntent(TypesActivity.this, incident), SendingAlertActivity.SENDING_ALERT_REQUEST_CODE);
                } else if (incident.type.reason || incident.type.stationPlatform) {
                    startActivityForResult(AdditionalInformationForCreationActivity.buildIntent(TypesActivity.this, incident), SendingAlertActivity.SENDING_ALERT_REQUEST_CODE);
                } else if (type.comment || type.photo) {
                    startActivityForResult(DetailForCreationActivity.buildIntent(TypesActivity.this, incident), SendingAlertActivity.SENDING_ALERT_REQUEST_CODE);
                } else {
                    // The type needs no further input, so the incident is sent straight from this
                    // screen.
                    sendIncident(incident);
                }
            }
        });
    }
}
