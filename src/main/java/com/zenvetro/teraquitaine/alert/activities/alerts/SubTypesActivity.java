/*
 * Lists the subtypes of the incident received in the intent. A tap stores the chosen subtype on
 * the incident and picks the next step from the type and subtype flags. Subclasses supply the
 * list, the subtitle, the follow-up intents and the send action, so creation and modification
 * share this screen.
 */
package com.zenvetro.teraquitaine.alert.activities.alerts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvetro.teraquitaine.alert.ApplicationController;
import com.zenvetro.teraquitaine.alert.R;
import com.zenvetro.teraquitaine.alert.adapters.IncidentSubTypeAdapter;
import com.zenvetro.teraquitaine.alert.businesses.models.IncidentBM;
import com.zenvetro.teraquitaine.alert.businesses.models.IncidentSubType;

import java.util.List;

public abstract class SubTypesActivity extends SendingAlertActivity {
    /**
     * Each subclass's buildIntent writes the incident under this key, and onCreate reads it back.
     */
    protected static final String INTENT_INCIDENT_KEY = "intent:incident";

    protected IncidentBM incident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_subtypes);

        // Read before the initialize calls, since all of them use the incident.
        incident = getIntent().getParcelableExtra(INTENT_INCIDENT_KEY);

        initializeTitle();
        initializeSubtitle();
        initializeSubTypes();
    }

    /*
     * Initializes
     */

    private void initializeSubTypes() {
        // The adapter and the click handler use the same list, so a click position indexes the
        // subtype shown at that row.
        final List<IncidentSubType> subTypes = getIncidentSubTypes();

        ListView list = (ListView) findViewById(R.id.incident_subtypes_lv);
        list.setAdapter(new IncidentSubTypeAdapter(subTypes));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                incident.subType = subTypes.get(position);

                // Reason or platform comes first, then any comment or photo flag. For example, a
                // type with both reason and photo opens the additional-information screen, not the
                // detail screen.
                if (incident.type.reason || incident.type.stationPlatform) {
                    // The shared request code lets an OK result from the follow-up screen finish
                    // this screen.
                    startActivityForResult(buildAdditionalInformationActivity(), SendingAlertActivity.SENDING_ALERT_REQUEST_CODE);
                } else if (incident.type.comment || incident.type.photo || incident.subType.comment) {
                    startActivityForResult(buildDetailActivityIntent(), SendingAlertActivity.SENDING_ALERT_REQUEST_CODE);
                } else {
                    // Nothing more to ask, so the incident is sent from here.
                    onSendIncident(incident);
                }
            }
        });
    }

    private void initializeTitle() {
        ImageView imageView = (ImageView) findViewById(R.id.incident_subtypes_iv_image);
        // The type's image and name are turned into drawable and string resources through
        // getResourceId.
        imageView.setImageResource(ApplicationController.getResourceId(incident.type.image,
                R.drawable.class));

        TextView titleView = (TextView) findViewById(R.id.incident_subtypes_tv_title);
        titleView.setText(ApplicationController.getResourceId(incident.type.name,
                R.string.class));
    }

    /*
     * Abstract Methods
     */

    protected abstract void initializeSubtitle();

    /**
     * Opens the comment/photo screen for the creation or modification variant.
     */
    protected abstract Intent buildDetailActivityIntent();

    protected abstract Intent buildAdditionalInformationActivity();

    protected abstract List<IncidentSubType> getIncidentSubTypes();

    /**
     * Creation sends a new incident; modification updates the existing one.
     */
    protected abstract void onSendIncident(IncidentBM incident);

}
