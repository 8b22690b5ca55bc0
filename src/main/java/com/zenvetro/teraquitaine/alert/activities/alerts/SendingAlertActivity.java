/*
 * Sends an incident to the server and to local storage at the same time, keeps a loading dialog
 * up, then stores its photo and closes with RESULT_OK. Subclasses call sendIncident for a new
 * incident or updateIncident for an existing one. A server success uploads the photo under the
 * server id. A server error stops the flow with a message. Any other error or a lost connection
 * falls back to saving the photo under the local copy's id. Child screens started with
 * SENDING_ALERT_REQUEST_CODE that return OK also close this screen, so a whole chain of screens
 * ends together.
 */
package com.zenvetro.teraquitaine.alert.activities.alerts;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.zenvetro.teraquitaine.alert.ApplicationController;
import com.zenvetro.teraquitaine.alert.R;
import com.zenvetro.teraquitaine.alert.activities.ActionBarActivity;
import com.zenvetro.teraquitaine.alert.businesses.IncidentBusiness;
import com.zenvetro.teraquitaine.alert.businesses.models.IncidentBM;
import com.zenvetro.teraquitaine.alert.listeners.BusinessListener;
import com.zenvetro.teraquitaine.alert.listeners.BusinessOnBothListener;
import com.zenvetro.teraquitaine.alert.utils.DialogUtils;
import com.zenvetro.teraquitaine.alert.utils.UserPrefUtils;
import com.zalveza.tkmbusiness.operations.OperationException;

public abstract class SendingAlertActivity extends ActionBarActivity {
    /**
     * Child screens must be started with this code: their OK result reaches onActivityResult,
     * which then finishes this screen as well.
     */
    public static final int SENDING_ALERT_REQUEST_CODE = 98;

    private IncidentBusiness incidentBusiness;
    private ProgressDialog loadingDialog;

    // Sending offline variables
    private IncidentBM localIncident;
    private boolean savePhotoNeeded;

    @Override
    protected int getActionBarLayout() {
        return R.layout.actionbar_back;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both objects are created here, so sendIncident, updateIncident and the photo steps only
        // work after onCreate has run.
        incidentBusiness = new IncidentBusiness();
        loadingDialog = DialogUtils.buildLoadingDialog(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // A result with another request code, or a cancelled child, goes to the parent class and
        // leaves this screen open.
        if (requestCode == SENDING_ALERT_REQUEST_CODE && resultCode == RESULT_OK) {
            finishSendingIncident();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /*
     * Incident Calls Server & Local*
     */

    protected void sendIncident(IncidentBM incident){
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        // Each call builds a new listener that holds this incident, so its photo path is used once
        // the server answers.
        incidentBusiness.saveIncidentOnBoth(buildSaveOrUpdateIncidentListener(incident), incident);
    }

    protected void updateIncident(IncidentBM incident){
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        incidentBusiness.updateIncidentOnBoth(buildSaveOrUpdateIncidentListener(incident), incident);
    }

    /**
     * Both the server callback and the local callback arrive on one listener, and either can come
     * first; localIncident and savePhotoNeeded let a local fallback wait for the local answer.
     */
    private BusinessOnBothListener buildSaveOrUpdateIncidentListener(final IncidentBM incident) {
        // A retry waits for its own local copy, not the one of the attempt before.
        localIncident = null;
        return new BusinessOnBothListener() {
            @Override
            public void onServerSuccess(Object localAnswer) {
                // The id comes from the server answer, but the photo path comes from the incident
                // that was sent.
                uploadImageOrFinish(((IncidentBM) localAnswer).id, incident.photo);
            }

            @Override
            public void onLocalSuccess(Object localAnswer) {
                localIncident = (IncidentBM) localAnswer;
                // Set when an error came in before the local answer; the local photo save that was
                // put off runs now.
                if (savePhotoNeeded) {
                    saveImageOrFinish(localIncident.id, localIncident.photo);
                }
            }

            @Override
            public void onError(OperationException e) {
                // Only a server error ends the flow with a message; other failures go on to the
                // local photo save.
                if (e.getType() == OperationException.ErrorType.SERVER_ERROR) {
                    loadingDialog.dismiss();
                    DialogUtils.buildMessageDialog(SendingAlertActivity.this,
                            getString(R.string.error_server)).show();
                } else {
                    savePhotoOnError();
                }

            }

            @Override
            public void onNoConnectionError() {
                savePhotoOnError();
            }
        };
    }

    /**
     * Covers both orders. If the local copy already exists, its photo is saved now; otherwise the
     * flag makes onLocalSuccess do it later.
     */
    private void savePhotoOnError() {
        if (localIncident != null) {
            saveImageOrFinish(localIncident.id, localIncident.photo);
        } else {
            savePhotoNeeded = true;
        }
    }

    /*
     * Upload / Save image
     */

    private void uploadImageOrFinish(int incidentId, String imagePath) {
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        // The confirmation is stored under the incident id before the photo is handled, so it is
        // kept even when there is no photo.
        UserPrefUtils.saveIncidentConfirmation(ApplicationController.getAppContext(), incidentId);

        // A null or empty path means there is no photo, and the screen finishes at once.
        if (imagePath != null && !imagePath.isEmpty()) {
            incidentBusiness.uploadImage(buildImageBusinessListener(), incidentId, imagePath);
        } else {
            finishSendingIncident();
        }
    }

    private void saveImageOrFinish(int incidentId, String imagePath) {
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        UserPrefUtils.saveIncidentConfirmation(ApplicationController.getAppContext(), incidentId);

        if (imagePath != null && !imagePath.isEmpty()) {
            incidentBusiness.saveImage(buildImageBusinessListener(), incidentId, imagePath);
        } else {
            finishSendingIncident();
        }
    }

    /**
     * One listener serves both the upload and the local save. Success or no connection ends the
     * flow, while an error keeps the screen open with a message.
     */
    private BusinessListener buildImageBusinessListener() {
        return new BusinessListener() {
            @Override
            public void onSuccess(Object response) {
                finishSendingIncident();
            }

            @Override
            public void onError(OperationException e) {
                loadingDialog.dismiss();
                DialogUtils.buildMessageDialog(SendingAlertActivity.this,
                        getString(R.string.error_server)).show();
            }

            @Override
            public void onNoConnectionError() {
                finishSendingIncident();
            }
        };
    }

    private void finishSendingIncident() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        // RESULT_OK tells the calling screen, if it used SENDING_ALERT_REQUEST_CODE, to finish
        // too.
        setResult(RESULT_OK);
        finish();
    }
}
