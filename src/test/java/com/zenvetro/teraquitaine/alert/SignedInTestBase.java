/*
 * Adds a signed-in user to the server setup before each test: the timetable is imported, a user is
 * added to StubServer and its email and password are saved through UserPrefUtils. Subclasses then
 * open FavoritesActivity with openFavorites, read rows with firstRow and send pending changes with
 * synchronize.
 */
package com.zenvetro.teraquitaine.alert;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenvetro.teraquitaine.alert.activities.FavoritesActivity;
import com.zenvetro.teraquitaine.alert.data.sync.SynchronizationService;
import com.zenvetro.teraquitaine.alert.utils.UserPrefUtils;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import stub.StubServer;

import static org.junit.Assert.assertTrue;

/** Base of the tests that start signed in, with the timetable imported. */
public abstract class SignedInTestBase extends ServerTestBase {

    protected static final String TRIP = "OCESN866401F0100101";
    protected static final String BORDEAUX = "StopPoint:OCETrain TER-87581009";
    protected static final String ARCACHON = "StopPoint:OCETrain TER-87581553";

    protected StubServer.User user;

    @Before
    public void signIn() throws Exception {
        AppTestSupport.importTimetable();
        user = server.addUser("jeanne@example.org", "1234", "Jeanne", "Martin");
        UserPrefUtils.save(context, user.email, user.password);
    }

    /** Sends every pending change as the alarm's broadcast does. */
    protected void synchronize() throws Exception {
        // Runs the service synchronously through AppTestSupport, so callers wait on the server
        // afterwards rather than on a broadcast.
        AppTestSupport.runIntentService(new Intent(context, SynchronizationService.class));
    }

    protected ActivityController<FavoritesActivity> openFavorites(int count) throws Exception {
        ActivityController<FavoritesActivity> controller = Robolectric.buildActivity(FavoritesActivity.class).setup();
        StickyListHeadersListView list = controller.get().findViewById(R.id.favorites_lv);
        // The tests take the list showing count favorites, together with an enabled refresh
        // button, as the end of the first load.
        assertTrue(AppTestSupport.idleUntil(() -> list.getAdapter().getCount() == count
                && controller.get().findViewById(R.id.favorites_btn_refresh).isEnabled()));
        return controller;
    }

    /** The first row of the favorites list, laid out. */
    protected static View firstRow(Activity favorites) {
        StickyListHeadersListView list = favorites.findViewById(R.id.favorites_lv);
        // A null convertView makes the adapter build a new row on each call, parented to the
        // wrapped list.
        return list.getAdapter().getView(0, null, list.getWrappedList());
    }

}
