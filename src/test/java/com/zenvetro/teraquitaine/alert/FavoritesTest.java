/*
 * Drives the favorites screen and the screens it opens while signed in against the stub server. It
 * checks what reaches the server and the local favorite database after a synchronization. The add
 * test goes from favorites to station search to train results and back. It launches each recorded
 * intent itself and returns results with receiveResult, while pausing and restarting the favorites
 * controller as the host would. Other tests cover incidents, the message banner and network
 * errors, delete mode, notification days, station order by location, and the alarm-driven
 * synchronization with SynchronizationService run by hand.
 */
package com.zenvetro.teraquitaine.alert;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.zenvetro.teraquitaine.alert.activities.FavoritesActivity;
import com.zenvetro.teraquitaine.alert.activities.SearchTrainActivity;
import com.zenvetro.teraquitaine.alert.activities.TrainsSearchResultActivity;
import com.zenvetro.teraquitaine.alert.data.sync.SynchronizationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.linearlistview.LinearListView;
import com.zenvetro.teraquitaine.alert.businesses.models.FavoriteBM;
import com.zenvetro.teraquitaine.alert.data.databases.FavoriteDatabase;
import com.zenvetro.teraquitaine.alert.data.resources.Favorite;
import com.zenvetro.teraquitaine.alert.data.sync.SynchronizationReceiver;
import com.zenvetro.teraquitaine.alert.ui.ExpandableItem;
import com.zalveza.tkmbusiness.resources.Resource;

import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The favorites list and what is done from it. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest extends SignedInTestBase {

    /**
     * Takes the next started intent off the queue, checks that it names expected and launches it,
     * because Robolectric only records started activities.
     */
    private static Activity follow(Activity from, Class<?> expected) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return AppTestSupport.launch(next);
    }

    @Test
    public void addFavoritesFromASearchThenSynchronizeThem() throws Exception {
        // The controller is kept so that favorites can be paused and stopped while the search is
        // in front, then restarted.
        ActivityController<FavoritesActivity> controller = Robolectric.buildActivity(FavoritesActivity.class).setup();
        Activity favorites = controller.get();
        // Runs the looper for 3 s so that the first load finishes before the empty view is
        // checked.
        AppTestSupport.settle();
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.favorites_layout_empty).getVisibility());

        favorites.getActionBar().getCustomView().findViewById(R.id.header_btn_add).performClick();
        // Kept so that the search's answer can later be delivered to favorites for this same
        // request.
        ShadowActivity.IntentForResult addRequest = shadowOf(favorites).peekNextStartedActivityForResult();
        Activity search = follow(favorites, SearchTrainActivity.class);
        controller.pause().stop();
        AutoCompleteTextView departure = search.findViewById(R.id.search_train_atv_departure);
        // The departure field offers 6 stations. Search with route stays off until the arrival is
        // filled too.
        assertEquals(6, departure.getAdapter().getCount());
        departure.setText("Bordeaux Saint-Jean");
        assertFalse(search.findViewById(R.id.search_train_btn_search_with_route).isEnabled());
        ((AutoCompleteTextView) search.findViewById(R.id.search_train_atv_arrival)).setText("Arcachon");
        search.findViewById(R.id.search_train_btn_search_with_route).performClick();
        // The results screen is not started at once, so the looper is run until it is.
        assertTrue(AppTestSupport.idleUntil(() -> shadowOf(search).peekNextStartedActivity() != null));

        // Kept to hand the results screen's answer back to search below.
        Intent resultsRequest = shadowOf(search).peekNextStartedActivityForResult().intent;
        Activity results = follow(search, TrainsSearchResultActivity.class);
        ListView trains = results.findViewById(R.id.tsr_lt_trains_results);
        AppTestSupport.settle();
        assertTrue(trains.getAdapter().getCount() >= 2);
        // Picks the first two trains; performItemClick passes the position and the id on to the
        // list's item listener.
        trains.performItemClick(null, 0, 0);
        trains.performItemClick(null, 1, 1);
        results.findViewById(R.id.tsr_b_finish).performClick();
        assertTrue(results.isFinishing());

        // Answers go back in order, results to search and then search to favorites. Search must
        // finish, and favorites must show its tutorial dialog.
        shadowOf(search).receiveResult(resultsRequest, Activity.RESULT_OK, null);
        assertTrue(search.isFinishing());
        shadowOf(favorites).receiveResult(addRequest.intent, Activity.RESULT_OK, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tutorial_view).isShown());
        // Restarting favorites makes it show the two chosen trains. They must be in ascending
        // departure time and under one header id.
        controller.restart().start().resume();
        StickyListHeadersListView list = favorites.findViewById(R.id.favorites_lv);
        assertTrue(AppTestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        List<FavoriteBM> shown = shownFavorites(list);
        assertTrue(shown.get(0).train.departureTime.compareTo(shown.get(1).train.departureTime) < 0);
        assertEquals(list.getAdapter().getHeaderId(0), list.getAdapter().getHeaderId(1));

        // After the base class's synchronize, the wait needs both favorites on the server and two
        // local rows with sync status 0. Every local id must then be positive.
        synchronize();
        assertTrue(AppTestSupport.idleUntil(() -> server.getFavorites().size() == 2
                && FavoriteDatabase.getInstance(context).getResourcesBySyncstatus(0).size() == 2));
        assertEquals(user.id, server.getFavorites().get(0).user);
        for (Resource local : FavoriteDatabase.getInstance(context).getResources()) {
            assertTrue(local.id > 0);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<FavoriteBM> shownFavorites(StickyListHeadersListView list) {
        List<FavoriteBM> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(((ExpandableItem<FavoriteBM>) list.getAdapter().getItem(i)).object);
        }
        return shown;
    }

    @Test
    public void favoritesListShowsTodaysIncidentsTheMessageAndTheErrors() throws Exception {
        server.addFavorite(user, TRIP, BORDEAUX, ARCACHON);
        server.addIncident(user, TRIP, 2, 3);
        // 3600000 ms is one hour, so the message runs from an hour ago to an hour ahead and is
        // current when the screen loads.
        server.setMessage("Travaux ce week-end", new Date(System.currentTimeMillis() - 3600000), new Date(System.currentTimeMillis() + 3600000));
        Activity favorites = openFavorites(1).get();
        assertEquals(View.GONE, favorites.findViewById(R.id.favorites_layout_empty).getVisibility());
        // The first row's incident list must come to hold the one incident, which may appear after
        // the row itself.
        assertTrue(AppTestSupport.idleUntil(() -> firstRow(favorites).<LinearListView>findViewById(R.id.favorite_layout_incidents).getChildCount() == 1));
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.message_layout).getVisibility());
        assertEquals("Travaux ce week-end", ((TextView) favorites.findViewById(R.id.message_tv_content)).getText().toString());
        // Closing the banner hides it at once, without running the looper.
        favorites.findViewById(R.id.message_btn_close).performClick();
        assertEquals(View.GONE, favorites.findViewById(R.id.message_layout).getVisibility());

        // With the server stopped, a refresh must end with the toast button showing the network
        // error text.
        server.stop();
        favorites.findViewById(R.id.favorites_btn_refresh).performClick();
        Button toast = favorites.findViewById(R.id.favorites_btn_toast);
        assertTrue(AppTestSupport.idleUntil(() -> toast.getVisibility() == View.VISIBLE));
        assertEquals(context.getString(R.string.favorites_network_error), toast.getText().toString());
    }


    @Test
    public void deleteModeRemovesAFavoriteAfterConfirmation() throws Exception {
        server.addFavorite(user, TRIP, BORDEAUX, ARCACHON);
        Activity favorites = openFavorites(1).get();
        // Edit mode changes the edit button's label to OK and shows a delete button on the row.
        Button edit = favorites.getActionBar().getCustomView().findViewById(R.id.header_btn_edit);
        edit.performClick();
        assertEquals(context.getString(R.string.generic_ok), edit.getText().toString());

        View delete = firstRow(favorites).findViewById(R.id.train_ib_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // The confirmation must show the delete text, and only its positive button deletes. One
        // looper pass is then enough for the list to drop the row.
        AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.fav_delete_confirmation), AppTestSupport.dialogMessage());
        confirmation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StickyListHeadersListView list = favorites.findViewById(R.id.favorites_lv);
        assertEquals(0, list.getAdapter().getCount());

        // After synchronization both the server and the local database must be empty.
        synchronize();
        assertTrue(AppTestSupport.idleUntil(() -> server.getFavorites().isEmpty()
                && FavoriteDatabase.getInstance(context).getResources().isEmpty()));
    }

    @Test
    public void notificationDaysAreChosenAmongTheDaysTheTrainRuns() throws Exception {
        server.addFavorite(user, TRIP, BORDEAUX, ARCACHON);
        Activity favorites = openFavorites(1).get();
        // The favorite starts with no notification days, so its notification button is not
        // selected.
        assertFalse(firstRow(favorites).findViewById(R.id.train_ib_notification).isSelected());
        firstRow(favorites).findViewById(R.id.train_ib_notification).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lets the fragment tagged DialogUpdateNotif be attached, so that its view
        // exists.
        View dialog = ((DialogFragment) favorites.getFragmentManager().findFragmentByTag("DialogUpdateNotif")).getView();
        CheckBox monday = dialog.findViewById(R.id.not_checkbox_monday);
        CheckBox sunday = dialog.findViewById(R.id.not_checkbox_sunday);
        // Only days the train runs can be clicked: here Monday can and Sunday cannot.
        assertTrue(monday.isClickable());
        assertFalse(sunday.isClickable());
        monday.performClick();
        dialog.findViewById(R.id.not_btn_ok).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> firstRow(favorites).findViewById(R.id.train_ib_notification).isSelected()));

        synchronize();
        // Monday must reach the server with the local row brought to sync status 0, and Sunday
        // must stay off.
        assertTrue(AppTestSupport.idleUntil(() -> server.getFavorites().get(0).monday
                && FavoriteDatabase.getInstance(context).getResourcesBySyncstatus(0).size() == 1));
        assertFalse(server.getFavorites().get(0).sunday);
    }

    @Test
    public void stationsNearMeListTheNearestStationsFirstOrTimeOut() throws Exception {
        // Location permissions and an enabled network provider let the geolocation button ask for
        // a position.
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        Activity search = AppTestSupport.launch(SearchTrainActivity.buildIntent(context, true));
        search.findViewById(R.id.search_train_ib_geolocation).performClick();
        // Ten seconds of looper time with no position brings up the timeout message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(context.getString(R.string.search_train_geolocation_timeout), AppTestSupport.dialogMessage());

        search.findViewById(R.id.search_train_ib_geolocation).performClick();
        // A position given on the second try puts the nearest stations first in the departure
        // list: Arcachon, then La Teste.
        Location nearArcachon = new Location(LocationManager.NETWORK_PROVIDER);
        nearArcachon.setLatitude(44.655);
        nearArcachon.setLongitude(-1.16);
        nearArcachon.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(nearArcachon);
        shadowOf(Looper.getMainLooper()).idle();
        AutoCompleteTextView departure = search.findViewById(R.id.search_train_atv_departure);
        assertEquals("Arcachon", departure.getAdapter().getItem(0));
        assertEquals("La Teste", departure.getAdapter().getItem(1));
    }

    @Test
    public void scheduledSynchronizationSendsPendingChangesAndDropsWhatTheServerNoLongerKnows() throws Exception {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The app has scheduled an alarm whose pending intent targets SynchronizationReceiver;
        // that saved intent is delivered by hand below.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(SynchronizationReceiver.class.getName(), broadcast.getComponent().getClassName());

        // Two pending local rows: one to create with no id set, and one to update under id 999,
        // which was never added to the server.
        FavoriteDatabase db = FavoriteDatabase.getInstance(context);
        Favorite created = new Favorite();
        created.trip_id = TRIP;
        created.start_stop_id = BORDEAUX;
        created.end_stop_id = ARCACHON;
        created.syncstatus = Resource.SYNCSTATUS__TO_CREATE;
        db.insertOrUpdate(created);
        Favorite unknown = new Favorite();
        unknown.id = 999;
        unknown.trip_id = TRIP;
        unknown.syncstatus = Resource.SYNCSTATUS__TO_UPDATE;
        db.insertOrUpdate(unknown);

        // onReceive is called directly with the alarm's intent. The receiver must start
        // SynchronizationService, which runIntentService then runs on a worker thread.
        new SynchronizationReceiver().onReceive(context, broadcast);
        Intent service = shadowOf((Application) context).getNextStartedService();
        assertEquals(SynchronizationService.class.getName(), service.getComponent().getClassName());
        AppTestSupport.runIntentService(service);
        // Done when the created row is on the server and the row with id 999 is gone from the
        // local database.
        assertTrue(AppTestSupport.idleUntil(() -> server.getFavorites().size() == 1 && db.getResource(999) == null));
        // The remaining local row is up to date and carries the id the server gave it.
        assertEquals(Resource.SYNCSTATUS__UP_TO_DATE, db.getResources().get(0).syncstatus);
        assertEquals(server.getFavorites().get(0).id, db.getResources().get(0).id);
    }
}
