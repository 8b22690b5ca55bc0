/*
 * Lets the user add a platform number and choose a reason for an incident received through the
 * intent, then passes the updated incident to a subclass. onCreate loads the incident first,
 * because the platform field, the title and the prefilled values all read it. The reason spinner
 * lists the Reason constants in declaration order, so a spinner position and an ordinal can be
 * swapped both ways. The next button writes the fields back into the incident before calling
 * startNextActivity, so subclasses always act on the edited incident.
 */
package com.zenvetro.teraquitaine.alert.activities.alerts;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvetro.teraquitaine.alert.ApplicationController;
import com.zenvetro.teraquitaine.alert.R;
import com.zenvetro.teraquitaine.alert.businesses.models.IncidentBM;

/**
 * Base class for AdditionalInformation activity.
 * 
 * Initialize the page.
 * 
 */
public abstract class AdditionalInformationActivity extends SendingAlertActivity {

    /**
     * Shared with the subclasses' buildIntent methods, which store the incident under this key.
     */
    protected static String INTENT_INCIDENT_KEY = "com.zenvetro.teraquitaine.alert.activities.alerts.INTENT_INCIDENT_KEY";
    private static final String NO_STRING = "";

    protected IncidentBM incident;

    /**
     * Kept as a field so that saveDetails can read the selection chosen when the next button is
     * pressed.
     */
    private Spinner reasonsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_additional_information);

        // Must come first: the field incident is used by initializeTitle and by the next button.
        IncidentBM currentIncident = initializeIncident();

        initializeStationPlatformField(currentIncident);
        initializeTitle();
        Spinner reasonsList = initializeReasonList();
        initializeFieldsWithExistingIncident(currentIncident, reasonsList);
        initializeNextButton();
    }

    private void initializeFieldsWithExistingIncident(IncidentBM currentIncident,
        Spinner reasonsList) {
        loadStationPlatform(currentIncident);
        loadReason(currentIncident, reasonsList);
    }

    private void loadReason(IncidentBM currentIncident, Spinner reasonsList) {
        // Works because makeReasons builds entries in Reason.values() order. Reason ordinal 2
        // selects spinner position 2.
        if(currentIncident.reason != null) {
            reasonsList.setSelection(currentIncident.reason.ordinal());
        }
    }

    private void loadStationPlatform(IncidentBM currentIncident) {
        EditText stationPlatform = (EditText) this.findViewById(R.id.aai_et_platform);
        stationPlatform.setText(currentIncident.platformNumber);
    }

    private void initializeStationPlatformField(IncidentBM incident) {
        // Hiding the row does not stop saveDetails from reading this EditText. It then stores
        // whatever loadStationPlatform put into the field.
        if(!incident.type.stationPlatform) {
            findViewById(R.id.aai_ll_platform).setVisibility(View.GONE);
        }
    }

    private Spinner initializeReasonList() {
        reasonsList = (Spinner) findViewById(R.id.aai_s_description);

        //build the adapter
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
            this,
            R.layout.item_autocomplete,
            makeReasons()) {
            @Override
            public View getDropDownView(int position, View convertView,
                ViewGroup parent) {
                View v = null;


                // If this is the initial dummy entry, make it hidden
                if (position == 0) {
                    TextView tv = new TextView(getContext());
                    tv.setHeight(0);
                    tv.setVisibility(View.GONE);
                    v = tv;
                }
                else {
                    // Pass convertView as null to prevent reuse of special case views
                    v = super.getDropDownView(position, null, parent);
                }

                // Hide scroll bar because it appears sometimes unnecessarily, this does not prevent scrolling
                parent.setVerticalScrollBarEnabled(false);
                return v;
            }
        };

        //populate adapter
        reasonsList.setAdapter(arrayAdapter);
        return reasonsList;
    }

    private String[] makeReasons() {
        String[] reasonsList = new String[IncidentBM.Reason.values().length];

        for(int i = 0; i < reasonsList.length; i++) {
            int nameRes = IncidentBM.Reason.values()[i].getNameResource();
            // A reason whose name resource is -1 gets an empty label but keeps its slot, so
            // positions stay aligned with ordinals.
            reasonsList[i] = nameRes != -1 ? this.getString(nameRes) : NO_STRING;
        }

        return reasonsList;
    }

    /**
     * Initialize the incident object
     *
     * @return The built incident
     */
    private IncidentBM initializeIncident() {
        incident = getIntent().getParcelableExtra(INTENT_INCIDENT_KEY);
        return incident;
    }

    /**
     * Intitialize listener next button
     */
    private void initializeNextButton() {
        View nextButton = findViewById(R.id.aai_btn_send_incident);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields are saved first, so startNextActivity sends or forwards the incident
                // with the new platform and reason.
                saveDetails();
                startNextActivity();
            }
        });
    }

    /**
     * If the incident type takes a comment or a photo, goes to the detail page, else sends it directly
     */
    protected abstract void startNextActivity();

    /**
     * Save the entered information in the incident
     */
    private void saveDetails() {
        EditText stationPlatform = (EditText) this.findViewById(R.id.aai_et_platform);

        incident.platformNumber = stationPlatform.getText().toString();
        // Converts the spinner position back into a constant. For example, position 0 (the entry
        // hidden in the dropdown) stores the first Reason.
        incident.reason = IncidentBM.Reason.values()[reasonsList.getSelectedItemPosition()];
    }


    /**
     * Init title and icon of the incident
     */
    private void initializeTitle() {
        // Uses the sub-type name when there is one, else the type name, to look up a string
        // resource through ApplicationController.getResourceId.
        String title = getResources().getString(ApplicationController.getResourceId(incident.subType != null ? incident.subType.name : incident.type.name, R.string.class));
        // regarding incident type, add a specific prefix
        if(incident.type.id == IncidentBM.DELAY_TYPE_ID) {
            title = getString(R.string.incident_delay_prefix, title);
        }
        ((TextView) findViewById(R.id.det_tv_title)).setText(title.toUpperCase());

        // set icon
        ((ImageView) findViewById(R.id.det_iv_title)).setImageResource(ApplicationController.getResourceId(incident.type.image, R.drawable.class));
    }

}
