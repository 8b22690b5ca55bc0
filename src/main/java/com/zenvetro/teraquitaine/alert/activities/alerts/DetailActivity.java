/*
 * Lets the user type a description of limited length for an incident read from the intent, then
 * hands the incident to the subclass's onSendIncident. When the incident extra is present, the
 * header shows the title and icon. A length filter and a live counter share
 * Constants.DETAIL_DESC_MAX_CHAR. The send button writes the typed text into the incident's desc
 * before delegating.
 */
package com.zenvetro.teraquitaine.alert.activities.alerts;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvetro.teraquitaine.alert.ApplicationController;
import com.zenvetro.teraquitaine.alert.R;
import com.zenvetro.teraquitaine.alert.businesses.models.IncidentBM;
import com.zenvetro.teraquitaine.alert.businesses.models.IncidentSubType;
import com.zenvetro.teraquitaine.alert.businesses.models.IncidentType;
import com.zenvetro.teraquitaine.alert.utils.Constants;

/**
 * Base class for detail activity.
 *
 * Initialize the page.
 *
 */
public abstract class DetailActivity extends SendingAlertActivity {

    /**
     * This key differs from the one in AdditionalInformationActivity, so intents for this page
     * come from the subclasses' buildIntent methods.
     */
    protected static final String INTENT_INCIDENT_KEY = "intent:incident";

    private IncidentBM incident;
    private EditText desc;
    private TextView descCharCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_alert_detail);

        // The header is set only when the intent carries an incident.
        if (getIntent().hasExtra(INTENT_INCIDENT_KEY)) {
            this.incident = getIntent().getParcelableExtra(INTENT_INCIDENT_KEY);

            IncidentType type = this.incident.type;
            IncidentSubType subType = this.incident.subType;

            // Unlike AdditionalInformationActivity, the delay prefix is added only when a sub-type
            // is present. A delay incident with no sub-type shows the plain type title.
            if (subType == null) {
                String title = getResources().getString(ApplicationController.getResourceId(type.name, R.string.class));
                ((TextView) findViewById(R.id.det_tv_title)).setText(title.toUpperCase());
            } else {
                String title = getResources().getString(ApplicationController.getResourceId(subType.name, R.string.class));
                // regarding incident type, add a specific prefix
                if(type.id == IncidentBM.DELAY_TYPE_ID) {
                    title = getString(R.string.incident_delay_prefix, title);
                }
                ((TextView) findViewById(R.id.det_tv_title)).setText(title.toUpperCase());
            }


            // set icon
            ((ImageView) findViewById(R.id.det_iv_title)).setImageResource(ApplicationController.getResourceId(type.image, R.drawable.class));
        }

        desc = (EditText) this.findViewById(R.id.detail_et_description);

        InputFilter[] filters = new InputFilter[1];
        // The counter below uses the same limit. For example, 150 typed chars shows 50 left.
        filters[0] = new InputFilter.LengthFilter(Constants.DETAIL_DESC_MAX_CHAR);
        desc.setFilters(filters);

        descCharCount = (TextView) this.findViewById(R.id.detail_tv_desc_char_count);

        // Before any typing, the counter shows the full limit as remaining.
        descCharCount.setText(getString(R.string.add_detail_remaining_comment_char, Constants.DETAIL_DESC_MAX_CHAR));

        desc.addTextChangedListener(new TextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                int count) {
                // Update the char count
                int charLeft = Constants.DETAIL_DESC_MAX_CHAR - s.length();
                // s is the whole text after the change, so the count stays correct for pastes and
                // deletions as well as single keystrokes.
                descCharCount.setText(getString(R.string.add_detail_remaining_comment_char, charLeft));
            }
        });

        initializeSendIncidentButton();

    }

    private void initializeSendIncidentButton() {
        findViewById(R.id.detail_btn_send_incident)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the same view held in desc, so the text is already cut to the length
                    // limit.
                    String description = ((EditText) findViewById(R.id.detail_et_description)).getText().toString();
                    saveIncident(description);
                }
            });
    }

    /**
     * Overwrites any earlier description on the incident before the subclass sends or updates it.
     */
    private void saveIncident(String description) {
        incident.desc = description;
        this.onSendIncident(incident);
    }

    /**
     * Subclasses decide whether the finished incident is created or updated.
     */
    protected abstract void onSendIncident(IncidentBM incident);
}
