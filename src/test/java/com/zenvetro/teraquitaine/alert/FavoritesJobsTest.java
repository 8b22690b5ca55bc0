package com.zenvetro.teraquitaine.alert;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.zenvetro.teraquitaine.alert.activities.FavoritesActivity;
import com.zenvetro.teraquitaine.alert.activities.SearchTrainActivity;
import com.zenvetro.teraquitaine.alert.activities.TrainsSearchResultActivity;
import com.zenvetro.teraquitaine.alert.data.sync.SynchronizationService;
import com.zenvetro.teraquitaine.alert.utils.UserPrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.linearlistview.LinearListView;
import com.zenvetro.teraquitaine.alert.businesses.models.FavoriteBM;
import com.zenvetro.teraquitaine.alert.data.databases.FavoriteDatabase;
import com.zenvetro.teraquitaine.alert.ui.ExpandableItem;
import com.zalveza.tkmbusiness.resources.Resource;

import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5 to 8, 14 and 15: the favorites list and what is done from it. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesJobsTest extends ServerTestBase {

    private static final String TRIP = "OCESN866401F0100101";
    private static final String BORDEAUX = "StopPoint:OCETrain TER-87581009";
    private static final String ARCACHON = "StopPoint:OCETrain TER-87581553";

    private StubServer.User user;

    @Before
    public void signIn() throws Exception {
        AppTestSupport.importTimetable();
        user = server.addUser("jeanne@example.org", "1234", "Jeanne", "Martin");
        UserPrefUtils.save(context, user.email, user.password);
    }

    private static Activity follow(Activity from, Class<?> expected) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return AppTestSupport.launch(next);
    }

    /** Sends every pending change as the alarm's broadcast does. */
    private void synchronize() throws Exception {
        AppTestSupport.runIntentService(new Intent(context, SynchronizationService.class));
    }

    @Test
    public void addFavoritesFromASearchThenSynchronizeThem() throws Exception {
        ActivityController<FavoritesActivity> controller = Robolectric.buildActivity(FavoritesActivity.class).setup();
        Activity favorites = controller.get();
        AppTestSupport.settle();
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.favorites_layout_empty).getVisibility());

        favorites.getActionBar().getCustomView().findViewById(R.id.header_btn_add).performClick();
        ShadowActivity.IntentForResult addRequest = shadowOf(favorites).peekNextStartedActivityForResult();
        Activity search = follow(favorites, SearchTrainActivity.class);
        controller.pause().stop();
        AutoCompleteTextView departure = search.findViewById(R.id.search_train_atv_departure);
        assertEquals(6, departure.getAdapter().getCount());
        departure.setText("Bordeaux Saint-Jean");
        assertFalse(search.findViewById(R.id.search_train_btn_search_with_route).isEnabled());
        ((AutoCompleteTextView) search.findViewById(R.id.search_train_atv_arrival)).setText("Arcachon");
        search.findViewById(R.id.search_train_btn_search_with_route).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> shadowOf(search).peekNextStartedActivity() != null));

        Intent resultsRequest = shadowOf(search).peekNextStartedActivityForResult().intent;
        Activity results = follow(search, TrainsSearchResultActivity.class);
        ListView trains = results.findViewById(R.id.tsr_lt_trains_results);
        AppTestSupport.settle();
        assertTrue(trains.getAdapter().getCount() >= 2);
        trains.performItemClick(null, 0, 0);
        trains.performItemClick(null, 1, 1);
        results.findViewById(R.id.tsr_b_finish).performClick();
        assertTrue(results.isFinishing());

        shadowOf(search).receiveResult(resultsRequest, Activity.RESULT_OK, null);
        assertTrue(search.isFinishing());
        shadowOf(favorites).receiveResult(addRequest.intent, Activity.RESULT_OK, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tutorial_view).isShown());
        controller.restart().start().resume();
        StickyListHeadersListView list = favorites.findViewById(R.id.favorites_lv);
        assertTrue(AppTestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        List<FavoriteBM> shown = shownFavorites(list);
        assertTrue(shown.get(0).train.departureTime.compareTo(shown.get(1).train.departureTime) < 0);
        assertEquals(list.getAdapter().getHeaderId(0), list.getAdapter().getHeaderId(1));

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

    private ActivityController<FavoritesActivity> openFavorites(int count) throws Exception {
        ActivityController<FavoritesActivity> controller = Robolectric.buildActivity(FavoritesActivity.class).setup();
        StickyListHeadersListView list = controller.get().findViewById(R.id.favorites_lv);
        assertTrue(AppTestSupport.idleUntil(() -> list.getAdapter().getCount() == count
                && controller.get().findViewById(R.id.favorites_btn_refresh).isEnabled()));
        return controller;
    }

    /** The first row of the favorites list, laid out. */
    private static View firstRow(Activity favorites) {
        StickyListHeadersListView list = favorites.findViewById(R.id.favorites_lv);
        return list.getAdapter().getView(0, null, list.getWrappedList());
    }

    @Test
    public void favoritesListShowsTodaysIncidentsTheMessageAndTheErrors() throws Exception {
        server.addFavorite(user, TRIP, BORDEAUX, ARCACHON);
        server.addIncident(user, TRIP, 2, 3);
        server.setMessage("Travaux ce week-end", new Date(System.currentTimeMillis() - 3600000), new Date(System.currentTimeMillis() + 3600000));
        Activity favorites = openFavorites(1).get();
        assertEquals(View.GONE, favorites.findViewById(R.id.favorites_layout_empty).getVisibility());
        assertTrue(AppTestSupport.idleUntil(() -> firstRow(favorites).<LinearListView>findViewById(R.id.favorite_layout_incidents).getChildCount() == 1));
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.message_layout).getVisibility());
        assertEquals("Travaux ce week-end", ((TextView) favorites.findViewById(R.id.message_tv_content)).getText().toString());
        favorites.findViewById(R.id.message_btn_close).performClick();
        assertEquals(View.GONE, favorites.findViewById(R.id.message_layout).getVisibility());

        server.stop();
        favorites.findViewById(R.id.favorites_btn_refresh).performClick();
        Button toast = favorites.findViewById(R.id.favorites_btn_toast);
        assertTrue(AppTestSupport.idleUntil(() -> toast.getVisibility() == View.VISIBLE));
        assertEquals(context.getString(R.string.favorites_network_error), toast.getText().toString());
    }

}
