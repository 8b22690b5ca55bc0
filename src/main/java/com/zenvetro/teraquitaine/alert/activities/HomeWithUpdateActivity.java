/*
 * Runs the startup check of the local GTFS transit database and then sends the user on. onCreate
 * shows the download panel and starts a spinning icon. It then asks GTFSBusiness to update the
 * database if needed. On success, or with no network but an existing database, showNextStep either
 * auto-logs in and opens FavoritesActivity or cross-fades to the default home layout. Every
 * failure cancels the spinner and shows a retry dialog that reruns the whole update.
 */
package com.zenvetro.teraquitaine.alert.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zenvetro.teraquitaine.alert.R;
import com.zenvetro.teraquitaine.alert.businesses.GTFSBusiness;
import com.zenvetro.teraquitaine.alert.businesses.UserBusiness;
import com.zenvetro.teraquitaine.alert.database.DatabaseOpenHelper;
import com.zenvetro.teraquitaine.alert.listeners.BusinessListener;
import com.zenvetro.teraquitaine.alert.listeners.GTFSListener;
import com.zenvetro.teraquitaine.alert.utils.DialogUtils;
import com.zenvetro.teraquitaine.alert.utils.UserPrefUtils;
import com.zalveza.tkmbusiness.operations.OperationException;

public class HomeWithUpdateActivity extends HomeActivity {

    private static final String TAG = HomeWithUpdateActivity.class.getSimpleName();
    /**
     * Opacity ends for the cross-fade in showDefaultLayout: fully opaque and fully transparent.
     */
    private static final float ALPHA_VISIBLE = 1f;
    private static final float ALPHA_GONE = 0f;

    private GTFSBusiness gtfsBusiness;
    private UserBusiness userBusiness;

    /**
     * The rotation is loaded once and attached to the download icon. Start and stop only restart
     * or cancel this same instance, so it must exist before any update attempt.
     */
    private Animation downloadAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Business, layout and animation are set up before the update starts, because
        // updateGTFSDatabaseIfNeeded calls startDownloadAnimation and then gtfsBusiness, which
        // would still be null if the order changed.
        initializeBusiness();
        initializeLayout();
        initializeDownloadAnimation();
        updateGTFSDatabaseIfNeeded();
    }

    private void initializeBusiness() {
        gtfsBusiness = new GTFSBusiness();
        userBusiness = new UserBusiness();
    }

    /**
     * Starts the spinner and asks for a database refresh. Success moves on through showNextStep,
     * while each error callback cancels the spinner and offers a retry. This is also the retry
     * target of showErrorDialog, so it can run several times.
     */
    private void updateGTFSDatabaseIfNeeded() {
        startDownloadAnimation();
        gtfsBusiness.updateGTFSDatabaseIfNeeded(new GTFSListener() {

            @Override
            public void onSuccess() {
                // The spinner keeps turning here; showNextStep decides when to stop it.
                showNextStep();
            }

            @Override
            public void onWebserviceError(String message) {
                Log.d(TAG, "onWebserviceError " + message);
                stopDownloadAnimation();
                showErrorDialog(getString(R.string.error_server));
            }

            @Override
            public void onNoConnectionError() {
                Log.d(TAG, "onNoConnectionError");

                // Without network the app can still go on if a database from an earlier run is on
                // the device. Only a launch with no database stops on the error dialog.
                if (DatabaseOpenHelper.getInstance().databaseExists()) {
                    showNextStep();
                } else {
                    stopDownloadAnimation();
                    showErrorDialog(getString(R.string.error_no_connection));
                }
            }

            @Override
            public void onDownloadError(String message) {
                Log.d(TAG, "onDownloadError " + message);
                stopDownloadAnimation();
                showErrorDialog(getString(R.string.error_technical));
            }

            @Override
            public void onDownloadProgress(int percent) {
                // Progress is only logged; the spinner shows no percentage.
                Log.d(TAG, "onDownloadProgress " + percent);
            }

            @Override
            public void onFileHashInvalid() {
                Log.d(TAG, "onFileHashInvalid");
                stopDownloadAnimation();
                showErrorDialog(getString(R.string.error_technical));
            }

            @Override
            public void onImportDatabaseError(String message) {
                Log.d(TAG, "onImportDatabaseError " + message);
                stopDownloadAnimation();
                showErrorDialog(getString(R.string.error_database_not_saved));
            }
        });
    }

    /**
     * With stored credentials the spinner keeps running through the server login. Without them,
     * the download panel fades out to the default home layout.
     */
    private void showNextStep() {
        if (UserPrefUtils.hasLogin(this)) {
            autoLogin();
        } else {
            stopDownloadAnimation();
            showDefaultLayout();
        }
    }

    private void autoLogin() {
        userBusiness.loadUserOnServer(new BusinessListener() {
            @Override
            public void onSuccess(Object result) {
                stopDownloadAnimation();
                startFavorites();
            }

            @Override
            public void onError(OperationException error) {
                stopDownloadAnimation();
                showDefaultLayout();
            }

            // A missing connection still opens favorites using the stored login. A server error
            // instead falls back to the default home layout.
            @Override
            public void onNoConnectionError() {
                stopDownloadAnimation();
                startFavorites();
            }
        });
    }

    private void startFavorites() {
        Intent favIntent = new Intent(this, FavoritesActivity.class);
        startActivity(favIntent);
        // finish removes this screen, so Back from favorites does not return to the download
        // panel.
        finish();
    }

    private void showDefaultLayout() {
        // Both panels animate for the same fade_duration, so the download panel fades out while
        // the default panel fades in at the same time.
        int duration = getResources().getInteger(R.integer.fade_duration);
        Animation outAnimation = new AlphaAnimation(ALPHA_VISIBLE, ALPHA_GONE);
        outAnimation.setDuration(duration);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // nothing
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The download panel leaves the layout only after its fade ends; hiding it earlier
                // would cut the animation short.
                findViewById(R.id.home_layout_download).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // nothing
            }
        });
        Animation inAnimation = new AlphaAnimation(ALPHA_GONE, ALPHA_VISIBLE);
        inAnimation.setDuration(duration);
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // initializeLayout left the default panel GONE, so it is made visible as the
                // fade-in begins; a GONE view would not show the animation.
                findViewById(R.id.home_layout_default).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // nothing
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // nothing
            }
        });

        findViewById(R.id.home_layout_download).startAnimation(outAnimation);
        findViewById(R.id.home_layout_default).startAnimation(inAnimation);
    }

    private void showErrorDialog(String message) {
        DialogUtils.buildRetryDialog(this, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Retrying reruns the full update flow, including restarting the spinner.
                dialogInterface.dismiss();
                updateGTFSDatabaseIfNeeded();
            }
        }).show();
    }

    private void initializeLayout() {
        // Start state: only the download panel is shown while the update runs.
        findViewById(R.id.home_layout_default).setVisibility(View.GONE);
        findViewById(R.id.home_layout_download).setVisibility(View.VISIBLE);
    }

    private void initializeDownloadAnimation() {
        downloadAnimation = AnimationUtils.loadAnimation(this, R.anim.refresh_rotation);
        findViewById(R.id.home_iv_download).setAnimation(downloadAnimation);
    }

    private void startDownloadAnimation() {
        downloadAnimation.startNow();
    }

    private void stopDownloadAnimation() {
        downloadAnimation.cancel();
    }
}
