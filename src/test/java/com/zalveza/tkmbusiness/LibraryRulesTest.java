/*
 * Checks rules of the sync library as the app's favorite provider, favorite database, a Read
 * operation and the synchronization helper show them, with `server` as the StubServer for each
 * test. Two tests put favorite rows with a sync status straight into the local database. They then
 * call a provider operation with a Recorder listener and run the main looper through
 * AppTestSupport.idleUntil until the listener holds an answer. One test calls a Read directly to
 * see how a failed web call is classed. The last binds a Robolectric-built SynchronizationService
 * so that two synchronize calls in a row can be compared.
 */
package com.zalveza.tkmbusiness;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.zenvetro.teraquitaine.alert.AppTestSupport;
import com.zenvetro.teraquitaine.alert.ServerTestBase;
import com.zenvetro.teraquitaine.alert.data.databases.FavoriteDatabase;
import com.zenvetro.teraquitaine.alert.data.providers.FavoriteProvider;
import com.zenvetro.teraquitaine.alert.data.resources.Favorite;
import com.zenvetro.teraquitaine.alert.data.sync.SynchronizationService;
import com.zenvetro.teraquitaine.alert.utils.UserPrefUtils;
import com.zalveza.tkmbusiness.operations.OperationException;
import com.zalveza.tkmbusiness.operations.Read;
import com.zalveza.tkmbusiness.operations.listeners.OperationListener;
import com.zalveza.tkmbusiness.resources.Resource;
import com.zalveza.tkmbusiness.sync.SynchronizationListener;
import com.zalveza.tkmbusiness.sync.SynchronizationServiceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Rules of the library that the app rests on, through the app's providers. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest extends ServerTestBase {

    /** Keeps what the operation reports (operations hold their listener weakly). */
    static class Recorder<T> implements OperationListener<T> {
        /**
         * The three fields are volatile so that a value written by whichever thread runs a
         * callback is seen by the test thread polling in idleUntil. Each stays null until its
         * callback runs, so non-null is the signal that the operation answered.
         */
        volatile T local;
        volatile T server;
        /**
         * Set on a server failure; the delete test waits on either this or server, so a failure
         * ends the wait at once instead of running out the 10 s.
         */
        volatile OperationException error;

        @Override
        public void onServerSuccess(T result) {
            server = result;
        }

        @Override
        public void onServerError(OperationException e) {
            error = e;
        }

        @Override
        public void onLocalSuccess(T result) {
            local = result;
        }
    }

    /**
     * Builds a favorite for direct insertion into the local database, with the given id, sync
     * status and monday flag. Every row built here shares one trip id, so rows differ only in id,
     * status and monday.
     */
    private static Favorite local(int id, int syncstatus, boolean monday) {
        Favorite favorite = new Favorite();
        favorite.id = id;
        favorite.trip_id = "OCESN866401F0100101";
        favorite.syncstatus = syncstatus;
        favorite.monday = monday;
        return favorite;
    }

    /**
     * Three favorites exist on the server and two of them also get local rows first: one marked to
     * update with monday true, one marked to delete. The read must return two rows, keep the local
     * monday on the pending update, leave out the pending delete and store the third as up to
     * date.
     */
    @Test
    public void readKeepsLocalUpdatesDropsPendingDeletesAndStoresNewServerRows() throws Exception {
        StubServer.User user = server.addUser("jeanne@example.org", "1234", "Jeanne", "Martin");
        // Saves the seeded user's login and password in preferences before any provider call is
        // made.
        UserPrefUtils.save(context, user.email, user.password);
        StubServer.Favorite updated = server.addFavorite(user, "OCESN866401F0100101", "A", "B");
        StubServer.Favorite deleted = server.addFavorite(user, "OCESN866405F0100101", "A", "B");
        StubServer.Favorite added = server.addFavorite(user, "OCESN866409F0100101", "A", "B");
        FavoriteDatabase db = FavoriteDatabase.getInstance(context);
        // Only this local row sets monday to true, so a true monday for this id in the read result
        // shows that the local pending update was kept.
        db.insertOrUpdate(local(updated.id, Resource.SYNCSTATUS__TO_UPDATE, true));
        db.insertOrUpdate(local(deleted.id, Resource.SYNCSTATUS__TO_DELETE, false));

        Recorder<Collection<Favorite>> recorder = new Recorder<>();
        FavoriteProvider.readCollectionOnBoth(context, recorder);
        // Waits on the server callback because that is where the merged collection arrives;
        // idleUntil returns false after about 10 s, which fails the test.
        assertTrue(AppTestSupport.idleUntil(() -> recorder.server != null));
        // Keyed by id so that each expected row can be found. With three rows on the server, a
        // size of 2 means exactly one was left out.
        Map<Integer, Favorite> read = new HashMap<>();
        for (Favorite favorite : recorder.server) {
            read.put(favorite.id, favorite);
        }
        assertEquals(2, read.size());
        assertTrue(read.get(updated.id).monday);
        assertNull(read.get(deleted.id));
        assertNotNull(read.get(added.id));
        // Read back from the database, not the result, to show that the read did not reset the
        // pending local statuses.
        assertEquals(Resource.SYNCSTATUS__TO_UPDATE, db.getSyncstatus(updated.id));
        assertEquals(Resource.SYNCSTATUS__TO_DELETE, db.getSyncstatus(deleted.id));
        assertEquals(Resource.SYNCSTATUS__UP_TO_DATE, db.getSyncstatus(added.id));
    }

    @Test
    public void deletingALocalOnlyResourceNeedsNoServer() throws Exception {
        // Points the server URL at port 1 on the loopback address, so that any call to the server
        // would get no answer; the test then requires that no error is reported.
        System.setProperty("server.url", "http://127.0.0.1:1");
        FavoriteDatabase db = FavoriteDatabase.getInstance(context);
        // Integer.MIN_VALUE as the id with status TO_CREATE gives a row the server has never held.
        // insertOrUpdate returns the local id, which is what deleteOnBoth is given.
        Favorite favorite = local(Integer.MIN_VALUE, Resource.SYNCSTATUS__TO_CREATE, false);
        int localId = db.insertOrUpdate(favorite);

        Recorder<Favorite> recorder = new Recorder<>();
        FavoriteProvider.deleteOnBoth(context, recorder, localId);
        // Either callback ends the wait; the next check requires that it was the success one.
        assertTrue(AppTestSupport.idleUntil(() -> recorder.server != null || recorder.error != null));
        assertNull(recorder.error);
        // The row must be gone from the local database, not just marked for deletion.
        assertNull(db.getResource(localId));
    }

    @Test
    public void anErrorThatGotNoAnswerIsANetworkError() {
        // Built with id 1 and a weak reference to no listener, since only the exception from
        // callWebservice is checked.
        Read<Favorite> read = new Read<Favorite>(1, new WeakReference<>(null)) {
            @Override
            protected Favorite callReadWebservice(RestAdapter restAdapter, int resourceId) {
                // unexpectedError makes a RetrofitError for a failure that got no HTTP response;
                // the test requires callWebservice to turn it into NETWORK_ERROR.
                throw RetrofitError.unexpectedError(server.getBaseUrl(), new IllegalStateException());
            }
        };
        try {
            // A null RestAdapter is enough because the overridden callReadWebservice never uses
            // it.
            read.callWebservice(null);
            fail();
        } catch (OperationException e) {
            assertEquals(OperationException.ErrorType.NETWORK_ERROR, e.getType());
        }
    }

    /** Records whether its synchronization ended. */
    static class EndListener implements SynchronizationListener {
        /**
         * Volatile so that a call to ended made on another thread, such as the one started by
         * handleOnWorkerThread, is seen by the test thread polling it.
         */
        volatile boolean ended;

        @Override
        public void started() {
        }

        @Override
        public void ended() {
            ended = true;
        }

        @Override
        public void progress(int current, int total) {
        }
    }

    @Test
    public void aLaterSynchronizeHandsItsListenerToTheBoundService() throws Exception {
        // Built and created here so that its binder can be registered with the shadow application;
        // the helper's bind then reaches this same instance.
        SynchronizationService service = Robolectric.buildService(SynchronizationService.class).create().get();
        Intent intent = new Intent(context, SynchronizationService.class);
        shadowOf((Application) context).setComponentNameAndServiceForBindService(
                new ComponentName(context, SynchronizationService.class), service.onBind(intent));
        SynchronizationServiceHelper helper = new SynchronizationServiceHelper(context);
        EndListener first = new EndListener();
        EndListener second = new EndListener();
        helper.synchronize(SynchronizationService.class, first);
        // Waits until the first call has asked to start the service, so the second call comes
        // while it is started; peeking leaves the intent queued.
        assertTrue(AppTestSupport.idleUntil(() -> shadowOf((Application) context).peekNextStartedService() != null));
        helper.synchronize(SynchronizationService.class, second);
        // Runs onHandleIntent for the intent on a new thread, as the started service would.
        // Neither listener can hear the end before this.
        AppTestSupport.handleOnWorkerThread(service, intent);
        assertTrue(AppTestSupport.idleUntil(() -> second.ended));
        // Checked after the second listener heard the end, so the first had the whole run in which
        // to be called and must not have been.
        assertTrue(!first.ended);
    }
}
