/*
 * Shows the user's favorites and their incidents in a sticky-header list, with a timed message
 * banner and a button used as a toast. A FavoritesViewModel is created in initBusiness and
 * connected at the end of onCreate; it loads the data and calls back through the FavoritesView
 * methods. refreshFavorites copies each result into favorites, sorts it and rebuilds
 * favoriteItems, then refreshes the UI on the main thread. onResume reloads local favorites and
 * the banner message every time the screen shows. The refresh button and connect start a combined
 * load, which drives the loading dialog and the spinning refresh icon, while incident actions in
 * the list reach IncidentBusiness or other screens through the adapter's IncidentListener.
 */
package com.zenvetro.teraquitaine.alert.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenvetro.teraquitaine.alert.ApplicationController;
import com.zenvetro.teraquitaine.alert.R;
import com.zenvetro.teraquitaine.alert.activities.alerts.SubTypesForModificationActivity;
import com.zenvetro.teraquitaine.alert.activities.alerts.SendingAlertActivity;
import com.zenvetro.teraquitaine.alert.adapters.FavoriteAdapter;
import com.zenvetro.teraquitaine.alert.businesses.IncidentBusiness;
import com.zenvetro.teraquitaine.alert.businesses.MessageBusiness;
import com.zenvetro.teraquitaine.alert.businesses.UserBusiness;
import com.zenvetro.teraquitaine.alert.businesses.models.FavoriteBM;
import com.zenvetro.teraquitaine.alert.businesses.models.IncidentBM;
import com.zenvetro.teraquitaine.alert.businesses.models.MessageBM;
import com.zenvetro.teraquitaine.alert.businesses.models.UserBM;
import com.zenvetro.teraquitaine.alert.listeners.BusinessListener;
import com.zenvetro.teraquitaine.alert.listeners.IncidentListener;
import com.zenvetro.teraquitaine.alert.ui.ExpandableItem;
import com.zenvetro.teraquitaine.alert.utils.DialogUtils;
import com.zenvetro.teraquitaine.alert.utils.FavoriteComparator;
import com.zenvetro.teraquitaine.alert.utils.PreferencesUtils;
import com.zenvetro.teraquitaine.alert.utils.UserPrefUtils;
import com.parse.PushService;
import com.zalveza.tkmbusiness.operations.OperationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class FavoritesActivity extends ActionBarActivity implements FavoritesViewModel.FavoritesView {

    /**
     * Extra key under which a push notification's payload arrives; checkParseData removes it from
     * the intent once it has been seen.
     */
    private static final String INTENT_PARSE_DATA_KEY = "com.parse.Data";
    /**
     * Used for the top, right and bottom slots of setCompoundDrawablesWithIntrinsicBounds, where 0
     * means no drawable.
     */
    private static final int NO_DRAWABLE_ID = 0;
    /**
     * Milliseconds a toast stays on screen before hideToast runs on its own.
     */
    private static final int TOAST_DURATION = 5000;
    private static final int ITEM_EXPAND_DURATION = 300;

    private FavoritesViewModel viewModel;
    /**
     * Created once in initializeFavorites and handed to the adapter; refreshFavorites clears and
     * refills this same list before notifyDataSetChanged and never reassigns it.
     */
    private List<ExpandableItem<FavoriteBM>> favoriteItems;
    /**
     * Sorted copy of the latest result, null until the first refreshFavorites; the alert button
     * passes it to the favorite selection screen.
     */
    private List<FavoriteBM> favorites;
    private FavoriteAdapter adapter;
    private ProgressDialog loadingDialog;
    private Animation loadingAnimation;
    private Handler toastHandler;

    private IncidentBusiness incidentBusiness;
    private UserBusiness userBusiness;
    private MessageBusiness messageBusiness;
    /**
     * Id of the message last put in the banner, 0 at start; loadMessage skips a message with this
     * id, so a banner the user closed is not reopened on the next resume.
     */
    private int lastMessageId;

    private static final boolean ARE_ITEMS_EXPANDABLE = false;
    /**
     * Initial expanded state given to every ExpandableItem built in refreshFavorites.
     */
    private static final boolean ARE_ITEMS_EXPANDED = true;

    /**
     * Called on start
     *
     * @param savedInstanceState : previously saved state of the activity, if any
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);

        //Events
        PushService.setDefaultPushCallback(ApplicationController.getAppContext(), FavoritesActivity.class);

        //Business

        initBusiness();
        initializeFavorites();
        initializeLoading();
        initializeToast();
        initializeRefreshButton();
        initializeAlertButton();
        initializeCloseMessageButton();
        loadingDialog = DialogUtils.buildLoadingDialog(this);

        // Connecting must come last: connect calls loadFavorites at once, which calls startLoading
        // and may call refreshFavorites, and both need the adapter, favoriteItems, the loading
        // animation and loadingDialog created above.
        viewModel.connect(this);
    }

    @Override
    protected int getActionBarLayout() {
        return R.layout.actionbar_favorites;
    }

    private void initBusiness() {
        viewModel = new FavoritesViewModel();
        incidentBusiness = new IncidentBusiness();
        userBusiness = new UserBusiness();
        messageBusiness = new MessageBusiness();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, the view model ignores late results, so none reach a destroyed activity,
        // and the loading dialog they would have closed is closed here.
        viewModel.disconnect();
        loadingDialog.dismiss();
    }

    /**
     * Called any time activity becomes visible (each time we are back to this activity) for instance
     * after onCreate or from an other activity
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Clears any notification payload, then reloads favorites from local storage only, without
        // the loading dialog, and fetches the banner message from the server.
        checkParseData();
        viewModel.loadLocalFavorites();
        loadMessage();
    }

    /**
     * Keeps the latest intent so that getIntent() returns it
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results get special handling: a sent alert shows a confirmation toast,
        // and a return from the train search opened by the add button may show the tutorial;
        // everything else goes to the superclass.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SendingAlertActivity.SENDING_ALERT_REQUEST_CODE:
                    showAlertToast(R.string.alert_published_message);
                    break;
                case SearchTrainActivity.SEARCH_REQUEST_CODE:
                    showTutorialOnFirstLaunch();
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onAccountButtonClicked() {
        // Loads the stored user and opens the account edit screen with it; a technical error shows
        // a toast, and a missing connection shows nothing.
        userBusiness.loadUserLocally(new BusinessListener() {

            @Override
            public void onSuccess(Object object) {
                startActivity(ModUserActivity.buildIntent(FavoritesActivity.this, (UserBM) object));
            }

            @Override
            public void onError(OperationException operationException) {
                showErrorToast(R.string.error_technical);
            }

            @Override
            public void onNoConnectionError() {

            }
        });
    }

    @Override
    protected void onAddButtonClicked() {
        // The request code brings the result back to the tutorial branch of onActivityResult.
        startActivityForResult(SearchTrainActivity.buildIntent(this, true), SearchTrainActivity.SEARCH_REQUEST_CODE);
    }

    @Override
    protected void onEditButtonClicked() {
        Button deleteButton = (Button) findViewById(R.id.header_btn_edit);

        // Toggles the adapter's delete mode and swaps the header button between the delete icon
        // and an OK label; leaving delete mode reloads local favorites so the list is rebuilt from
        // storage.
        if (adapter.isDeleteModeOn()) {
            adapter.setDeleteModeOff();
            deleteButton.setBackgroundResource(R.drawable.button_favorite_delete);
            deleteButton.setText("");
            viewModel.loadLocalFavorites();
        } else {
            adapter.setDeleteModeOn();
            deleteButton.setBackgroundResource(android.R.color.transparent);
            deleteButton.setText(R.string.generic_ok);
        }
    }

    /**
     * If we have Parse data in intent (user has clicked on a notification), we clear it not to run the calling twice
     */
    private void checkParseData() {
        Intent intent = getIntent();
        String parseData = intent.getStringExtra(INTENT_PARSE_DATA_KEY);
        if (parseData != null) {
            intent.removeExtra(INTENT_PARSE_DATA_KEY);
        }

    }

    private void showTutorialOnFirstLaunch() {
        // Shown only while PreferencesUtils still reports a first launch; refreshFavorites ends
        // that state as soon as any favorite has loaded.
        if (PreferencesUtils.isFirstLaunch(this)) {
            DialogUtils.buildTutorialDialog(this).show();
        }
    }

    private void initializeRefreshButton() {
        findViewById(R.id.favorites_btn_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the combined load, which disables this button and shows the loading
                // dialog until the server answers or the load fails.
                viewModel.loadFavorites();
            }
        });
    }

    private void initializeAlertButton() {
        findViewById(R.id.favorites_btn_alert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses SendingAlertActivity's request code, so a successful result lands in the
                // published-alert branch of onActivityResult.
                startActivityForResult(FavoriteSelectionActivity.buildIntent(FavoritesActivity.this, favorites), SendingAlertActivity.SENDING_ALERT_REQUEST_CODE);
            }
        });
    }

    private void initializeCloseMessageButton() {
        findViewById(R.id.message_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideMessageLayout();
            }
        });
    }

    private void initializeFavorites() {
        favoriteItems = new ArrayList<>();
        // The incident listener routes each row's approve, disapprove and detail actions back to
        // this activity.
        adapter = new FavoriteAdapter(getWindowManager().getDefaultDisplay(), favoriteItems, buildIncidentListener(), this);

        StickyListHeadersListView list = (StickyListHeadersListView) findViewById(R.id.favorites_lv);
        list.setAdapter(adapter);
        list.setAreHeadersSticky(false);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
    }

    private void loadMessage() {
        messageBusiness.loadMessageOnServer(new BusinessListener() {

            @Override
            public void onSuccess(Object object) {
                MessageBM message = (MessageBM) object;
                final Date now = new Date();

                // The banner shows only when both dates are set and now lies strictly between
                // them; with start 9:00 and end 18:00, now at 12:00 qualifies, while now at 18:00
                // or a missing date hides the banner.
                if (message.startDate != null && message.endDate != null && now.after(message.startDate) && now.before(message.endDate)) {
                    // Inside the window, a message whose id equals lastMessageId is left alone, so
                    // the banner keeps whatever state it already has.
                    if (message.id != lastMessageId) {
                        showMessageLayout(message);
                    }
                } else {
                    hideMessageLayout();
                }
            }

            @Override
            public void onError(OperationException e) {
                // Any failure hides the banner rather than leave an old message showing.
                hideMessageLayout();
            }

            @Override
            public void onNoConnectionError() {
                hideMessageLayout();
            }
        });
    }

    private void showMessageLayout(MessageBM message) {
        // Recording the id here is what stops loadMessage from showing this message again.
        lastMessageId = message.id;
        findViewById(R.id.message_layout).setVisibility(View.VISIBLE);
        TextView content = (TextView) findViewById(R.id.message_tv_content);
        content.setText(message.description);
    }

    private void hideMessageLayout() {
        findViewById(R.id.message_layout).setVisibility(View.GONE);
    }

    private IncidentListener buildIncidentListener() {
        return new IncidentListener() {

            @Override
            public void onApproveIncident(IncidentBM incident) {
                approveIncident(incident);
            }

            @Override
            public void onDisapproveIncident(IncidentBM incident) {
                disapproveIncident(incident);
            }

            @Override
            public void onIncidentDetailClicked(IncidentBM incident) {
                updateIncident(incident);
            }

        };
    }

    private void approveIncident(IncidentBM incidentBM) {
        // An incident can be rated once: a saved confirmation blocks a second approve or
        // disapprove, and the id is saved only after the server accepts the vote.
        if (!UserPrefUtils.hasIncidentAlreadyBeenConfirmed(ApplicationController.getAppContext(), incidentBM)) {
            incidentBusiness.approveIncidentOnServer(buildConfirmIncidentListener(incidentBM), incidentBM);
        } else {
            showErrorToast(R.string.error_incident_already_rated);
        }
    }

    private void disapproveIncident(IncidentBM incidentBM) {
        if (!UserPrefUtils.hasIncidentAlreadyBeenConfirmed(ApplicationController.getAppContext(), incidentBM)) {
            incidentBusiness.disapproveIncidentOnServer(buildConfirmIncidentListener(incidentBM), incidentBM);
        } else {
            showErrorToast(R.string.error_incident_already_rated);
        }
    }

    private BusinessListener buildConfirmIncidentListener(final IncidentBM incident) {
        return new BusinessListener() {

            @Override
            public void onSuccess(Object object) {
                // Rebuilds the list from local storage, then records the incident id so later
                // approve and disapprove calls are refused, then confirms with a toast.
                viewModel.loadLocalFavorites();
                UserPrefUtils.saveIncidentConfirmation(ApplicationController.getAppContext(), incident.id);
                showAlertToast(R.string.favorite_rated_done_message);
            }

            @Override
            public void onError(OperationException e) {
                // A SERVER_ERROR is read as the incident having been rated already; any other
                // error type shows the generic server error.
                int errorMessageId = e.getType() == OperationException.ErrorType.SERVER_ERROR ? R.string.error_incident_already_rated : R.string.error_server;
                showErrorToast(errorMessageId);
            }

            @Override
            public void onNoConnectionError() {
                showErrorToast(R.string.error_no_connection);
            }

        };
    }

    private void updateIncident(IncidentBM incident) {
        // Only incidents of type 2 can be modified
        if (incident.type.id == IncidentBM.DELAY_TYPE_ID) {
            startActivity(SubTypesForModificationActivity.buildIntent(this, incident));
        }
    }

    private void updateUIOnSuccess(final boolean onServer) {
        // refreshFavorites is reached from business callbacks, so the view work is posted to the
        // UI thread. onServer true marks the final server answer and ends loading, while a local
        // result leaves loading as it is.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateEmptyLayout();
                adapter.notifyDataSetChanged();
                if (onServer) {
                    stopLoading();
                }
            }
        });
    }


    //<editor-fold desc="Favorites View">

    @Override
    public synchronized void refreshFavorites(List<FavoriteBM> favoritesResult, boolean onServer) {
        // The result is copied rather than kept, then sorted with FavoriteComparator, and every
        // row is rebuilt from it; the method is synchronized so that overlapping local and server
        // callbacks cannot interleave these rewrites.
        if (favorites == null) {
            favorites = new ArrayList<>(favoritesResult);
        } else {
            favorites.clear();
            favorites.addAll(favoritesResult);
        }

        Collections.sort(favorites, new FavoriteComparator());
        favoriteItems.clear();
        for (FavoriteBM favorite : favorites) {
            favoriteItems.add(new ExpandableItem<>(favorite, ARE_ITEMS_EXPANDED));
        }
        // Loading at least one favorite ends the first-launch state, so the tutorial is not
        // offered again.
        if (!favorites.isEmpty()) {
            PreferencesUtils.firstLaunchDone(this);
        }
        updateUIOnSuccess(onServer);
    }

    @Override
    public void startLoading() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The isShowing checks keep repeated calls, such as the stop from refreshFavorites
                // followed by the view model's own stop, from showing or dismissing the dialog
                // twice.
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                // The refresh button stays disabled until stopLoading, so it cannot start a second
                // load while one is running.
                findViewById(R.id.favorites_btn_refresh).setEnabled(false);
                if (loadingAnimation != null) {
                    loadingAnimation.startNow();
                }
            }
        });
    }

    @Override
    public void stopLoading() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                findViewById(R.id.favorites_btn_refresh).setEnabled(true);
                if (loadingAnimation != null) {
                    loadingAnimation.cancel();
                }
            }
        });
    }

    private void updateEmptyLayout() {
        // The empty-state layout shows exactly when there are no rows.
        findViewById(R.id.favorites_layout_empty).setVisibility(favoriteItems.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void initializeLoading() {
        ImageButton imageButton = (ImageButton) findViewById(R.id.favorites_btn_refresh);
        // The rotation is attached to the refresh button here; startLoading starts it and
        // stopLoading cancels it.
        loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.refresh_rotation);
        imageButton.setAnimation(loadingAnimation);
    }

    private void initializeToast() {
        toastHandler = new Handler();
        findViewById(R.id.favorites_btn_toast).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the toast first removes the pending auto-hide, so that timer cannot
                // later cut short the next toast.
                toastHandler.removeCallbacksAndMessages(null);
                hideToast();
            }
        });
    }

    @Override
    public void showAlertToast(int messageId) {
        showToast(messageId, R.drawable.button_toast_background, R.drawable.ico_alerte_ok);
    }

    @Override
    public void showErrorToast(int messageId) {
        showToast(messageId, R.drawable.button_toast_error_background, R.drawable.ico_alerte_pb);
    }

    private void showToast(int messageId, int backgroundId, int icoId) {
        final Button toast = (Button) findViewById(R.id.favorites_btn_toast);
        // While a toast is visible, a new message is dropped rather than queued or swapped in, so
        // of several quick messages only the first is seen.
        if (toast.getVisibility() != View.VISIBLE) {
            toast.setBackgroundResource(backgroundId);
            // Only the left slot gets the icon.
            toast.setCompoundDrawablesWithIntrinsicBounds(icoId, NO_DRAWABLE_ID, NO_DRAWABLE_ID, NO_DRAWABLE_ID);
            int dimenId = getResources().getDimensionPixelSize(R.dimen.favorites_toast_padding_left_right);
            // Left and right padding are set from the dimension each time, and top and bottom
            // padding are kept.
            toast.setPadding(dimenId, toast.getPaddingTop(), dimenId, toast.getPaddingBottom());
            toast.setText(messageId);
            toast.setVisibility(View.VISIBLE);
            Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.toast_slide_in);
            toast.startAnimation(slideIn);

            // Hides the toast after TOAST_DURATION, 5000 ms, unless a tap has already removed this
            // callback.
            toastHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideToast();
                }
            }, TOAST_DURATION);
        }
    }

    private void hideToast() {
        final Button toast = (Button) findViewById(R.id.favorites_btn_toast);
        // The button becomes GONE only when the slide-out ends, so it stays laid out while it
        // animates; calling this on a hidden toast does nothing.
        if (toast.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.toast_slide_out);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    toast.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            toast.startAnimation(animation);
        }
    }

    //</editor-fold>
}
