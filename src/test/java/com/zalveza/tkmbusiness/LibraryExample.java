/*
 * Runnable Robolectric example of library parts the app itself does not call, driven against a
 * local StubServer seeded with one user and two incidents. It runs three steps in order. First, a
 * paginated incident read through a TaskBuilder task with Basic authentication and a task
 * listener. Second, a synchronization of one pending favorite through
 * SynchronizationServiceHelper, with the service bound by hand. Third, unbind and unschedule.
 * Results are printed to standard output rather than asserted. The finally block always stops the
 * server and clears the server.url property.
 */
package com.zalveza.tkmbusiness;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.zenvetro.teraquitaine.alert.AppTestSupport;
import com.zenvetro.teraquitaine.alert.data.databases.FavoriteDatabase;
import com.zenvetro.teraquitaine.alert.data.databases.IncidentDatabase;
import com.zenvetro.teraquitaine.alert.data.resources.Favorite;
import com.zenvetro.teraquitaine.alert.data.resources.Incident;
import com.zenvetro.teraquitaine.alert.data.sync.SynchronizationReceiver;
import com.zenvetro.teraquitaine.alert.data.sync.SynchronizationService;
import com.zenvetro.teraquitaine.alert.data.webservices.IncidentWebservice;
import com.zenvetro.teraquitaine.alert.utils.UserPrefUtils;
import com.zalveza.tkmbusiness.operations.OperationException;
import com.zalveza.tkmbusiness.operations.ReadPaginatedCollection;
import com.zalveza.tkmbusiness.resources.Page;
import com.zalveza.tkmbusiness.resources.Resource;
import com.zalveza.tkmbusiness.sync.SynchronizationListener;
import com.zalveza.tkmbusiness.sync.SynchronizationServiceHelper;
import com.zalveza.tkmbusiness.tasks.Task;
import com.zalveza.tkmbusiness.tasks.TaskBuilder;
import com.zalveza.tkmbusiness.tasks.TaskListener;
import com.zalveza.tkmbusiness.tasks.improvers.BasicAuthentication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import retrofit.RestAdapter;
import stub.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the app does not call of com.zalveza.tkmbusiness, run against the server stand-in:
 * ReadPaginatedCollection with Page, TaskBuilder with a request improver and a task listener,
 * SynchronizationServiceHelper.synchronize with a progress listener, unbind and unschedule.
 * Run with: mvn -B -ntp test -Dtest=LibraryExample
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

    /** One page of the incidents: the stand-in answers every incident as a single page. */
    static class ReadIncidentPage extends ReadPaginatedCollection<Incident> {
        /**
         * The listener is held only through a WeakReference, so run() keeps pageListener in a
         * local to keep it reachable until the result arrives.
         */
        ReadIncidentPage(Recorder listener, int pageNumber) {
            super(new WeakReference<>(listener), pageNumber);
        }

        @Override
        protected Page<Incident> callReadPaginatedCollectionWebservice(RestAdapter restAdapter, int pageNumber) {
            List<Incident> incidents = restAdapter.create(IncidentWebservice.class).readIncidents();
            return new Page<>(incidents, pageNumber, incidents.size());
        }
    }

    /**
     * Binds the shared recorder to pages of incidents; its server and error fields are what the
     * wait below polls.
     */
    static class Recorder extends LibraryRulesTest.Recorder<Page<Incident>> {
    }

    @Test
    public void run() throws Exception {
        // Resets singletons so IncidentDatabase and FavoriteDatabase start empty for this run.
        AppTestSupport.resetSingletons();
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        StubServer server = new StubServer(0, new File("stubs/gtfs"), "1");
        try {
            StubServer.User user = server.addUser("jeanne@example.org", "1234", "Jeanne", "Martin");
            // Stores the seeded user as the signed-in account before any task or service runs.
            UserPrefUtils.save(context, user.email, user.password);
            // Two incidents for the seeded user, so the page read below should list 2.
            server.addIncident(user, "OCESN866401F0100101", 2, 3);
            server.addIncident(user, "OCESN866405F0100101", 3, 1);

            // 1. A paginated read through a task built with a request improver and a task listener.
            Recorder pageListener = new Recorder();
            TaskListener taskListener = new TaskListener() {
                @Override
                public void started(Task task) {
                    System.out.println("Task started: " + task);
                }

                @Override
                public void ended(Task task) {
                    System.out.println("Task ended: " + task);
                }
            };
            // The task gets its database, operation, target, request improver and listener before
            // execute. BasicAuthentication adds an Authorization header to each request.
            new TaskBuilder(server.getBaseUrl())
                    .setDatabase(IncidentDatabase.getInstance(context))
                    .setOperation(new ReadIncidentPage(pageListener, 1))
                    .setTarget(Task.Target.SERVER)
                    .addRequestImprover(new BasicAuthentication(user.email, user.password))
                    .setListener(taskListener)
                    .execute();
            // execute does not block, so the run waits until either a page or an error has been
            // recorded.
            AppTestSupport.idleUntil(() -> pageListener.server != null || pageListener.error != null);
            // If the read failed, server stays null and the next statement throws, ending the run.
            Page<Incident> page = pageListener.server;
            System.out.println("Page " + page.getPageNumber() + ": " + page.getResources().size() + " of "
                    + page.getTotal() + " incidents, stored locally: " + IncidentDatabase.getInstance(context).getResources().size());

            // 2. A synchronization followed through its listener. The host binds the service.
            System.setProperty("server.url", server.getBaseUrl());
            // A TO_CREATE favorite gives the synchronization something to send to the server.
            Favorite pending = new Favorite();
            pending.trip_id = "OCESN866401F0100101";
            pending.syncstatus = Resource.SYNCSTATUS__TO_CREATE;
            FavoriteDatabase.getInstance(context).insertOrUpdate(pending);
            // The service is built by hand and its binder registered, so the helper's bind
            // connects to this instance.
            SynchronizationService service = Robolectric.buildService(SynchronizationService.class).create().get();
            Intent serviceIntent = new Intent(context, SynchronizationService.class);
            shadowOf((Application) context).setComponentNameAndServiceForBindService(
                    new ComponentName(context, SynchronizationService.class), service.onBind(serviceIntent));
            SynchronizationServiceHelper helper = new SynchronizationServiceHelper(context);
            boolean[] ended = {false};
            // The listener reports the start, each progress step as current/total, and the end of
            // the synchronization.
            helper.synchronize(SynchronizationService.class, new SynchronizationListener() {
                @Override
                public void started() {
                    System.out.println("Synchronization started");
                }

                @Override
                public void ended() {
                    System.out.println("Synchronization ended");
                    ended[0] = true;
                }

                @Override
                public void progress(int current, int total) {
                    System.out.println("Synchronization " + current + "/" + total);
                }
            });
            // Waits until the start request has been issued, then hands the same intent to the
            // service off the main thread.
            AppTestSupport.idleUntil(() -> shadowOf((Application) context).peekNextStartedService() != null);
            AppTestSupport.handleOnWorkerThread(service, serviceIntent);
            // ended is a one-element array because the anonymous listener and the lambda can only
            // capture effectively final locals, yet the flag must change.
            AppTestSupport.idleUntil(() -> ended[0]);
            // Once the sync has ended, the server should also hold the pending favorite.
            System.out.println("Favorites on the server: " + server.getFavorites().size());

            // 3. Unbind, then unschedule the alarm that the application scheduled.
            helper.unbind();
            // Cancels the alarm scheduled for SynchronizationReceiver, as ApplicationController
            // does on start; the printed count shows what remains.
            helper.unschedule(SynchronizationReceiver.class);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            System.out.println("Alarms left: " + shadowOf(alarmManager).getScheduledAlarms().size());
        } finally {
            // Cleared so that later code in the same JVM does not pick up the address of a stopped
            // server.
            System.clearProperty("server.url");
            server.stop();
        }
    }
}
