/*
 * Lets the user pick a departure and an arrival station from two autocomplete fields, then loads
 * the trains between them on a separate thread and opens a result screen. onCreate builds the
 * station and train business objects, the loading dialog, the buttons and both autocompletes from
 * the full station list. Text watchers turn each field's text into a selected station, and the
 * search button is enabled exactly when both fields match one. A location listener is registered
 * in onResume and removed in onPause, and it fills currentLocation so the geolocation button can
 * show stations near the device in the departure field. A successful result from the result screen
 * is passed back to this activity's caller.
 */
package com.zenvetro.teraquitaine.alert.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.zenvetro.teraquitaine.alert.R;
import com.zenvetro.teraquitaine.alert.adapters.AutoCompleteAdapter;
import com.zenvetro.teraquitaine.alert.businesses.StationBusiness;
import com.zenvetro.teraquitaine.alert.businesses.TrainBusiness;
import com.zenvetro.teraquitaine.alert.businesses.models.StationBM;
import com.zenvetro.teraquitaine.alert.businesses.models.TrainBM;
import com.zenvetro.teraquitaine.alert.listeners.RetrieveLocationListener;
import com.zenvetro.teraquitaine.alert.utils.DialogUtils;
import com.zenvetro.teraquitaine.alert.utils.LocationUtils;
import com.zalveza.tkmbusiness.sync.SynchronizationListener;

import java.util.LinkedList;
import java.util.List;

public class SearchTrainActivity extends ActionBarActivity implements SynchronizationListener {

    /**
     * Delay in milliseconds (ten seconds, since Handler.postDelayed takes milliseconds) before a
     * geolocation tap that is still waiting gives up and shows the timeout message.
     */
    private static final int LOCATION_TIMEOUT = 10000;
    /**
     * onActivityResult matches this code to pass a successful result back to the caller.
     */
    public static final int SEARCH_REQUEST_CODE = 99;

    /**
     * Read back in startSearchResult and forwarded to the result screen, defaulting to false when
     * the extra is absent.
     */
    private static final String INTENT_ADD_FAVORITES_KEY = "intent:isAddingFavorites";

    private ProgressDialog loadingDialog;
    private StationBusiness stationBusiness;
    private TrainBusiness trainBusiness;
    private AutoCompleteAdapter departureAdapter;
    private ArrayAdapter<String> geolocationAdapter;
    private AutoCompleteAdapter arrivalAdapter;
    /**
     * Set from the field's text by stationFromDescription, so it is null whenever the text matches
     * no station exactly.
     */
    private StationBM departure;
    private StationBM arrival;
    /**
     * Latest fix from the location listener; once it is set, a tap on the geolocation button shows
     * nearby stations at once instead of waiting.
     */
    private Location currentLocation;
    private Handler locationHandler;

    /**
     * True from a tap that has to wait for a fix until the fix arrives, the timeout fires or a
     * second tap cancels.
     */
    private boolean locationRequested;
    private Animation fadeAnimation;

    /**
     * The flag is not used by this activity; startSearchResult forwards it to the result screen.
     */
    public static Intent buildIntent(Context context, boolean isAddingFavorites) {
        Intent intent = new Intent(context, SearchTrainActivity.class);
        intent.putExtra(INTENT_ADD_FAVORITES_KEY, isAddingFavorites);
        return intent;
    }

    @Override
    protected int getActionBarLayout() {
        return R.layout.actionbar_back;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_train);
        locationHandler = new Handler();
        initializeBusiness();
        initializeLoadingDialog();
        initializeSearchButton();
        initializeGeolocationButton();
        loadStationsName();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerGeolocation();
    }

    @Override
    protected void onPause() {
        // Stops location updates and drops any pending timeout runnable so it cannot open a dialog
        // while the activity is paused; onResume registers the listener again.
        LocationUtils.unregisterLocationListener();
        locationHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the result screen reports success, this activity reports RESULT_OK and closes too,
        // so its own caller sees the success; any other result goes to the default handling.
        if(requestCode == SEARCH_REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void loadStationsName() {
        List<StationBM> stations = stationBusiness.loadStations();
        initializeAutocomplete(stations);
    }

    private void initializeBusiness() {
        stationBusiness = new StationBusiness();
        trainBusiness = new TrainBusiness();
    }

    /**
     * Initialize the loading dialog.
     */
    private void initializeLoadingDialog() {
        loadingDialog = DialogUtils.buildLoadingDialog(this);
    }

    private void initializeSearchButton() {
        findViewById(R.id.search_train_btn_search_with_route).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                // Guard so a repeated tap does not call show on a dialog that is already visible.
                if(!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                // The train query runs on its own thread; finishSearch moves back to the UI thread
                // because dialogs and activity starts must run there.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final List<TrainBM> trains = trainBusiness.loadTrainsBetweenStations(departure, arrival);
                        finishSearch(trains);
                    }
                }).start();
            }
        });
    }

    private void finishSearch(final List<TrainBM> trains) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both branches dismiss the loading dialog first; an empty list shows a no-result
                // message instead of opening the result screen.
                if(trains.isEmpty()) {
                    loadingDialog.dismiss();
                    DialogUtils.buildMessageDialog(SearchTrainActivity.this,
                            getString(R.string.search_train_no_result)).show();
                } else {
                    loadingDialog.dismiss();
                    startSearchResult(trains);
                }
            }
        });
    }

    private void initializeGeolocationButton() {
        fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_infinite);
        findViewById(R.id.search_train_ib_geolocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second tap while waiting cancels the request and its pending timeout runnable.
                if (locationRequested) {
                    stopGeolocationAnimation();
                    locationRequested = false;
                    locationHandler.removeCallbacksAndMessages(null);
                } else {
                    hideKeyboard();
                    // With a cached fix the suggestions appear immediately; otherwise the field is
                    // locked, the button animates, and a timeout is scheduled for
                    // LOCATION_TIMEOUT.
                    if (currentLocation != null) {
                        showNearestStations();
                    } else {
                        locationRequested = true;
                        startGeolocationAnimation();
                        locationHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                stopGeolocationAnimation();
                                // The animation always stops at timeout, but the message shows
                                // only if no fix has come and the request was not cancelled in the
                                // meantime.
                                if (currentLocation == null && locationRequested) {
                                    DialogUtils.buildMessageDialog(SearchTrainActivity.this,
                                            getString(R.string.search_train_geolocation_timeout)).show();
                                    locationRequested = false;
                                }
                            }
                        }, LOCATION_TIMEOUT);
                    }
                }
            }
        });
    }

    private void registerGeolocation() {
        // The button's enabled state follows LocationUtils.isLocationEnabled, re-checked on each
        // resume.
        findViewById(R.id.search_train_ib_geolocation).setEnabled(LocationUtils.isLocationEnabled());
        LocationUtils.registerLocationListener(new RetrieveLocationListener() {
            @Override
            public void onLocationRetrieved(Location location) {
                stopGeolocationAnimation();
                currentLocation = location;
                // A fix that arrives with no pending tap is only cached for the next tap.
                if (locationRequested) {
                    showNearestStations();
                    locationRequested = false;
                }
            }
        });
    }

    private void showNearestStations() {
        // Replaces the departure field's adapter with a plain list of nearby station names and
        // opens its dropdown; updateDepartureAdapter puts the full adapter back once the user
        // types.
        List<StationBM> nearestStations = stationBusiness.loadStationsAroundLocation(currentLocation);
        geolocationAdapter = new ArrayAdapter<String>(SearchTrainActivity.this,
                R.layout.item_autocomplete, buildStationsName(nearestStations));
        AutoCompleteTextView departure = (AutoCompleteTextView) findViewById(R.id.search_train_atv_departure);
        departure.setAdapter(geolocationAdapter);
        departure.showDropDown();
    }

    private void startGeolocationAnimation() {
        findViewById(R.id.search_train_ib_geolocation).startAnimation(fadeAnimation);
        // The departure field stays disabled while waiting for a fix; stopGeolocationAnimation
        // re-enables it.
        findViewById(R.id.search_train_atv_departure).setEnabled(false);
    }

    private void stopGeolocationAnimation() {
        // Cancelling and then resetting lets the same animation object start from the beginning on
        // the next request.
        fadeAnimation.cancel();
        fadeAnimation.reset();
        findViewById(R.id.search_train_atv_departure).setEnabled(true);
    }

    private void startSearchResult(List<TrainBM> trains) {
        // Started for a result with SEARCH_REQUEST_CODE so onActivityResult can react to a
        // successful outcome.
        startActivityForResult(TrainsSearchResultActivity.buildIntent(this, trains, departure, arrival,
                getIntent().getBooleanExtra(INTENT_ADD_FAVORITES_KEY, false)), SEARCH_REQUEST_CODE);
    }

    /**
     * Initialize autocomplete using stations.
     * @param stations the list of stations.
     */
    private void initializeAutocomplete(List<StationBM> stations) {
        // Two separate adapters built from the same list, so setExcluded, called from one field's
        // focus listener, affects only the other field's suggestions.
        departureAdapter = buildAutocompleteAdapter(stations);
        arrivalAdapter = buildAutocompleteAdapter(stations);
        initializeAutocompleteTextView(R.id.search_train_atv_departure, departureAdapter, stations);
        initializeAutocompleteTextView(R.id.search_train_atv_arrival, arrivalAdapter, stations);
    }

    /**
     * Build an autocomplete adapter from stations.
     * @param stations the stations.
     * @return the adapter.
     */
    private AutoCompleteAdapter buildAutocompleteAdapter(List<StationBM> stations) {
        return new AutoCompleteAdapter(this, R.layout.item_autocomplete, buildStationsName(stations));
    }

    /**
     * Initialize an autocomplete text view using an adapter.
     * @param resId the resource id of the textview.
     * @param adapter the adapter.
     * @param stations the stations.
     */
    private void initializeAutocompleteTextView(final int resId, final AutoCompleteAdapter adapter,
                                                final List<StationBM> stations) {
        final AutoCompleteTextView textView = (AutoCompleteTextView) findViewById(resId);
        textView.setAdapter(adapter);
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Runs before each edit, so the departure field leaves the geolocation suggestions
                // and returns to its full adapter as soon as the user starts typing.
                updateDepartureAdapter(resId, adapter);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, so the selected station and the search button's state
                // always match the current text.
                updateSelectedStations(textView, stations, editable.toString());
            }
        });
        textView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // When either field loses focus, its text is passed to setExcluded on the other
                // field's adapter.
                if(hasFocus == false) {
                    String text = textView.getText().toString();
                    (adapter == departureAdapter ? arrivalAdapter : departureAdapter).setExcluded(text);
                }
            }
        });
    }

    private void updateSelectedStations(TextView textView, List<StationBM> stations, String currentText) {
        int textViewId = textView.getId();
        // Only an exact, case-insensitive match selects a station, so partial text sets the
        // field's station to null and disables search.
        StationBM station = stationFromDescription(stations, currentText);
        if(textViewId == R.id.search_train_atv_departure) {
            departure = station;
        } else if(textViewId == R.id.search_train_atv_arrival) {
            arrival = station;
        }
        // Each edit enables the button exactly when both departure and arrival resolve to a
        // station.
        findViewById(R.id.search_train_btn_search_with_route).setEnabled(departure != null && arrival != null);
    }

    private void updateDepartureAdapter(int autocompleteId, AutoCompleteAdapter adapter) {
        if(autocompleteId == R.id.search_train_atv_departure) {
            AutoCompleteTextView textView = (AutoCompleteTextView) findViewById(R.id.search_train_atv_departure);
            // geolocationAdapter is null until the first nearby lookup; equals then returns false
            // and the current adapter is kept.
            if(textView.getAdapter().equals(geolocationAdapter)) {
                textView.setAdapter(adapter);
            }
        }
    }

    /**
     * Build a list of station name from stations.
     * @param stations the stations.
     * @return the list.
     */
    private List<String> buildStationsName(List<StationBM> stations) {
        List<String> stationsName = new LinkedList<String>();
        for(StationBM station : stations) {
            // Names keep the order of the station list they come from.
            stationsName.add(station.description);
        }
        return stationsName;
    }

    /**
     * Get a station from its description.
     * @param stations the stations.
     * @param description the description.
     * @return the station.
     */
    private StationBM stationFromDescription(List<StationBM> stations, String description) {
        for(StationBM station : stations) {
            // The first station whose description matches wins when descriptions are duplicated; a
            // null description never matches.
            if(description.equalsIgnoreCase(station.description)) {
                return station;
            }
        }
        return null;
    }

    @Override
    public void started() {
        // The synchronization callbacks only log progress under the "SYNC" tag.
        Log.d("SYNC", "Started");
    }

    @Override
    public void progress(int current, int total) {
        Log.d("SYNC", "Progress : " + current + " / " + total);
    }

    @Override
    public void ended() {
        Log.d("SYNC", "Ended");
    }
}
