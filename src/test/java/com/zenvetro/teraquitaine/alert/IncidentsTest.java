/*
 * Drives the incident screens end to end under Robolectric against the StubServer set up by the
 * base classes. The flows covered are reporting from a favorite through the type, subtype, reason
 * and detail screens, photo upload online and offline, votes, the modification of a delay, and the
 * push callback. A child screen is found on its parent's shadow and launched through
 * AppTestSupport, and the intent that started it is kept in requests. returnOk later uses that
 * intent to feed RESULT_OK back to the parent. Each test then checks what the server received,
 * what the local databases hold, or what the favorites screen shows once the main looper has run.
 */
package com.zenvetro.teraquitaine.alert;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.linearlistview.LinearListView;
import com.parse.PushService;
import com.zenvetro.teraquitaine.alert.activities.FavoritesActivity;
import com.zenvetro.teraquitaine.alert.activities.alerts.AdditionalInformationForCreationActivity;
import com.zenvetro.teraquitaine.alert.activities.alerts.AdditionalInformationForModificationActivity;
import com.zenvetro.teraquitaine.alert.activities.alerts.DetailForCreationActivity;
import com.zenvetro.teraquitaine.alert.activities.alerts.SubTypesForCreationActivity;
import com.zenvetro.teraquitaine.alert.activities.alerts.SubTypesForModificationActivity;
import com.zenvetro.teraquitaine.alert.activities.alerts.TypesActivity;
import com.zenvetro.teraquitaine.alert.adapters.IncidentAdapter;
import com.zenvetro.teraquitaine.alert.businesses.models.IncidentBM;
import com.zenvetro.teraquitaine.alert.businesses.models.IncidentType;
import com.zenvetro.teraquitaine.alert.data.databases.IncidentDatabase;
import com.zenvetro.teraquitaine.alert.data.databases.PhotoDatabase;
import com.zalveza.tkmbusiness.resources.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import stub.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Report, vote, modify, push. */
@RunWith(RobolectricTestRunner.class)
public class IncidentsTest extends SignedInTestBase {

    /**
     * Maps each child opened by open to the intent that started it, so that returnOk can deliver
     * the result against that same request; entries live for one test instance and are never
     * removed.
     */
    private final Map<Activity, Intent> requests = new HashMap<>();

    /** Launches the activity that from started for a result, checking its class. */
    private Activity open(Activity from, Class<?> expected) throws Exception {
        // Peeking leaves the for-result record in place; the next line then takes the started
        // intent off the queue to check which class it targets.
        Intent request = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(expected.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        // The child is started from the request intent itself, so it receives exactly the extras
        // its parent put in.
        Activity activity = AppTestSupport.launch(request);
        requests.put(activity, request);
        return activity;
    }

    /** Hands the finished child's RESULT_OK back to its parent. */
    private void returnOk(Activity child, Activity parent) throws Exception {
        // The child has to finish by itself, after its send or item click, before any result is
        // handed back; assertTrue fails if it never finishes while idleUntil runs the looper.
        assertTrue(AppTestSupport.idleUntil(child::isFinishing));
        // The result is matched through the intent stored by open and carries no data intent, only
        // the result code.
        shadowOf(parent).receiveResult(requests.get(child), Activity.RESULT_OK, null);
    }

    /**
     * Reads the in-screen toast button, returning its text while VISIBLE and null otherwise, so a
     * hidden toast never matches an expected message.
     */
    private static String toastText(Activity favorites) {
        Button toast = favorites.findViewById(R.id.favorites_btn_toast);
        return toast.getVisibility() == View.VISIBLE ? toast.getText().toString() : null;
    }

    /**
     * firstRow builds a fresh row on every call, so callers re-read this list inside idleUntil to
     * see the data once it has loaded.
     */
    private static LinearListView incidentsOfFirstTrain(Activity favorites) {
        return firstRow(favorites).findViewById(R.id.favorite_layout_incidents);
    }

    /**
     * The train row opens TypesActivity, the others button opens SubTypesForCreationActivity, and
     * picking the first item sends the incident; the results are then handed back up the chain to
     * favorites.
     */
    @Test
    public void reportFromAFavoriteSendsItAndClosesTheChainBackToFavorites() throws Exception {
        server.addFavorite(user, TRIP, BORDEAUX, ARCACHON);
        ActivityController<FavoritesActivity> controller = openFavorites(1);
        Activity favorites = controller.get();
        firstRow(favorites).findViewById(R.id.train_layout).performClick();
        Activity types = open(favorites, TypesActivity.class);
        types.findViewById(R.id.incident_btn_others).performClick();
        Activity subTypes = open(types, SubTypesForCreationActivity.class);
        ((ListView) subTypes.findViewById(R.id.incident_subtypes_lv)).performItemClick(null, 0, 0);

        // Results go back child to parent, and in that order: types is expected to finish only
        // after it has received its child's RESULT_OK, and favorites shows the published toast
        // only after types reports back.
        returnOk(subTypes, types);
        returnOk(types, favorites);
        assertEquals(context.getString(R.string.alert_published_message), toastText(favorites));
        StubServer.Incident sent = server.getIncidents().get(0);
        // The others button arrives as type 3, and the item at position 0 arrives as sub_type 1.
        assertEquals(3, sent.type);
        assertEquals(1, sent.sub_type);
        assertEquals("Arcachon", sent.end_stop_name);
        assertEquals("866401", sent.train_number);
        // Pausing and resuming makes favorites load again, after which the new incident is
        // expected to be the only child of the first train's list.
        controller.pause().resume();
        assertTrue(AppTestSupport.idleUntil(() -> incidentsOfFirstTrain(favorites).getChildCount() == 1));
    }

    /**
     * Both the delay report and the removed-train report end on
     * AdditionalInformationForCreationActivity, which keeps the platform row hidden for them.
     */
    @Test
    public void delayAndRemovedTrainGoThroughTheReasonScreen() throws Exception {
        Activity types = AppTestSupport.launch(TypesActivity.buildIntent(context, favorite()));
        types.findViewById(R.id.incident_btn_delay).performClick();
        Activity subTypes = open(types, SubTypesForCreationActivity.class);
        ListView delays = subTypes.findViewById(R.id.incident_subtypes_lv);
        // In creation mode the delay list has six choices and no subtitle; the modification test
        // below shows the subtitle filled in.
        assertEquals(6, delays.getAdapter().getCount());
        assertEquals(View.GONE, subTypes.findViewById(R.id.incident_subtypes_tv_subtitle).getVisibility());
        // Position 1 is expected to reach the server as sub_type 3.
        delays.performItemClick(null, 1, 1);
        Activity reason = open(subTypes, AdditionalInformationForCreationActivity.class);
        assertEquals(View.GONE, reason.findViewById(R.id.aai_ll_platform).getVisibility());
        ((Spinner) reason.findViewById(R.id.aai_s_description)).setSelection(IncidentBM.Reason.STRIKE.ordinal());
        reason.findViewById(R.id.aai_btn_send_incident).performClick();
        assertTrue(AppTestSupport.idleUntil(reason::isFinishing));
        assertEquals(3, server.getIncidents().get(0).sub_type);
        // The spinner's selection index is what gets sent as the reason, so the STRIKE ordinal
        // serves as the reason code.
        assertEquals(Integer.valueOf(IncidentBM.Reason.STRIKE.ordinal()), server.getIncidents().get(0).reason);

        // Types stays open after the first report, so its removed-train button can be pressed
        // again; this goes straight to the reason screen with no subtype list in between.
        types.findViewById(R.id.incident_btn_removed_train).performClick();
        Activity removed = open(types, AdditionalInformationForCreationActivity.class);
        removed.findViewById(R.id.aai_btn_send_incident).performClick();
        // The test waits on the server's count rather than on the screen finishing, then checks
        // that the second incident has type 1.
        assertTrue(AppTestSupport.idleUntil(() -> server.getIncidents().size() == 2));
        assertEquals(1, server.getIncidents().get(1).type);
    }

    /**
     * Communication problems are the one path shown here that makes the platform row visible and
     * then continues to the detail screen instead of sending straight away.
     */
    @Test
    public void communicationProblemAsksPlatformThenCommentWithACounter() throws Exception {
        Activity types = AppTestSupport.launch(TypesActivity.buildIntent(context, favorite()));
        types.findViewById(R.id.incident_btn_communication).performClick();
        Activity platform = open(types, AdditionalInformationForCreationActivity.class);
        assertEquals(View.VISIBLE, platform.findViewById(R.id.aai_ll_platform).getVisibility());
        ((EditText) platform.findViewById(R.id.aai_et_platform)).setText("3");
        platform.findViewById(R.id.aai_btn_send_incident).performClick();
        Activity detail = open(platform, DetailForCreationActivity.class);
        ((EditText) detail.findViewById(R.id.detail_et_description)).setText("Aucune annonce en gare");
        // The counter shows the characters left out of 200, so the 22-character text leaves 178.
        assertEquals(context.getString(R.string.add_detail_remaining_comment_char, 200 - 22),
                ((TextView) detail.findViewById(R.id.detail_tv_desc_char_count)).getText().toString());
        ((EditText) detail.findViewById(R.id.detail_et_description)).setText(new String(new char[250]).replace('\0', 'a'));
        // A 250-character text is cut to 200, so the field never holds more than 200 characters.
        assertEquals(200, ((EditText) detail.findViewById(R.id.detail_et_description)).length());
        ((EditText) detail.findViewById(R.id.detail_et_description)).setText("Aucune annonce en gare");
        detail.findViewById(R.id.detail_btn_send_incident).performClick();
        assertTrue(AppTestSupport.idleUntil(detail::isFinishing));
        StubServer.Incident sent = server.getIncidents().get(0);
        // The communication button arrives as type 4, with the platform typed as text.
        assertEquals(4, sent.type);
        assertEquals("3", sent.platform_number);
        assertEquals("Aucune annonce en gare", sent.description);
    }

    @Test
    public void photoIsUploadedOnlineAndKeptLocallyOfflineUntilSynchronized() throws Exception {
        File photo = new File(context.getCacheDir(), "photo.jpg");
        // The content is arbitrary; the test only checks that these same bytes come back from the
        // server.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        Files.write(photo.toPath(), bytes);
        Activity detail = AppTestSupport.launch(DetailForCreationActivity.buildIntent(context, incidentWithPhoto(photo)));
        detail.findViewById(R.id.detail_btn_send_incident).performClick();
        assertTrue(AppTestSupport.idleUntil(detail::isFinishing));
        // The server keeps the photo under the id it gave the incident.
        assertArrayEquals(bytes, server.getPhoto(server.getIncidents().get(0).id));

        // offline: the incident and its photo stay on the device until the next synchronization
        File second = new File(context.getCacheDir(), "second.jpg");
        Files.write(second.toPath(), bytes);
        // Port 1 on loopback is used as the server, so the send cannot reach the stub and the app
        // has to keep the incident on the device.
        System.setProperty("server.url", "http://127.0.0.1:1");
        Activity offline = AppTestSupport.launch(DetailForCreationActivity.buildIntent(context, incidentWithPhoto(second)));
        offline.findViewById(R.id.detail_btn_send_incident).performClick();
        assertTrue(AppTestSupport.idleUntil(offline::isFinishing));
        // One incident waits with the TO_CREATE sync status and one row waits in PhotoDatabase,
        // while the photo file itself is left in place.
        assertEquals(1, IncidentDatabase.getInstance(context).getResourcesBySyncstatus(Resource.SYNCSTATUS__TO_CREATE).size());
        assertEquals(1, PhotoDatabase.getInstance(context).getResources().size());
        assertTrue(second.exists());

        // The URL is restored before synchronize runs, so the pending incident and its photo can
        // go out; after that the photo row is expected to be removed.
        System.setProperty("server.url", server.getBaseUrl());
        synchronize();
        assertTrue(AppTestSupport.idleUntil(() -> server.getIncidents().size() == 2
                && server.getPhoto(server.getIncidents().get(1).id) != null));
        assertTrue(AppTestSupport.idleUntil(() -> PhotoDatabase.getInstance(context).getResources().isEmpty()));
    }

    @Test
    public void votesAreCountedOncePerIncident() throws Exception {
        StubServer.User other = server.addUser("paul@example.org", "1111", "Paul", "Durand");
        server.addFavorite(user, TRIP, BORDEAUX, ARCACHON);
        // The incident belongs to another user, so the signed-in user can vote on it.
        StubServer.Incident byOther = server.addIncident(other, TRIP, 3, 2);
        ActivityController<FavoritesActivity> controller = openFavorites(1);
        Activity favorites = controller.get();
        assertTrue(AppTestSupport.idleUntil(() -> incidentsOfFirstTrain(favorites).getChildCount() == 1));

        incidentsOfFirstTrain(favorites).getChildAt(0).findViewById(R.id.incident_btn_approved).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> context.getString(R.string.favorite_rated_done_message).equals(toastText(favorites))));
        // A single approval brings the server's count to 2.
        assertEquals(2, byOther.approved_count);
        // The toast is cleared first, so the next check cannot match the previous message.
        hideToast(favorites);
        incidentsOfFirstTrain(favorites).getChildAt(0).findViewById(R.id.incident_btn_disapproved).performClick();
        // The check runs at once, without idling the looper, so a second vote on the same
        // incident, even the opposite one, is refused on the device and disapproved_count stays 0.
        assertEquals(context.getString(R.string.error_incident_already_rated), toastText(favorites));
        assertEquals(0, byOther.disapproved_count);

        // the server refuses a second vote that the device does not know of
        hideToast(favorites);
        // Added after the screen loaded, so the device only learns of this incident on refresh.
        StubServer.Incident own = server.addIncident(user, TRIP, 3, 3);
        favorites.findViewById(R.id.favorites_btn_refresh).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> incidentsOfFirstTrain(favorites).getChildCount() == 2));
        for (int i = 0; i < 2; i++) {
            // Both rows are approved; the error toast and an approved_count still at 1 show that
            // the vote on the new incident is refused.
            incidentsOfFirstTrain(favorites).getChildAt(i).findViewById(R.id.incident_btn_approved).performClick();
        }
        assertTrue(AppTestSupport.idleUntil(() -> context.getString(R.string.error_incident_already_rated).equals(toastText(favorites))));
        assertEquals(1, own.approved_count);
    }

    @Test
    public void anIncidentWithAnUnreadableDateIsLeftOutOfItsTrain() throws Exception {
        server.addFavorite(user, TRIP, BORDEAUX, ARCACHON);
        server.addIncident(user, TRIP, 3, 2);
        // The second incident's created_at is overwritten with a date-only string, and the row is
        // then expected to list only the other incident.
        server.addIncident(user, TRIP, 3, 3).created_at = "2026-12-17";
        Activity favorites = openFavorites(1).get();
        assertTrue(AppTestSupport.idleUntil(() -> incidentsOfFirstTrain(favorites).getChildCount() == 1));
    }

    @Test
    public void aRecycledIncidentRowKeepsNothingOfItsEarlierIncidentWhenTheTypeIsUnknown() {
        IncidentBM known = new IncidentBM();
        known.type = IncidentType.getIncidentType(3);
        // The second IncidentBM has no type at all.
        IncidentAdapter adapter = new IncidentAdapter(Arrays.asList(known, new IncidentBM()), null);
        LinearLayout parent = new LinearLayout(context);
        View row = adapter.getView(0, null, parent);
        // Passing the row as convertView must return that same view, with the description and icon
        // from the known type cleared.
        assertEquals(row, adapter.getView(1, row, parent));
        assertEquals("", ((TextView) row.findViewById(R.id.incident_tv_description)).getText().toString());
        assertNull(((ImageView) row.findViewById(R.id.incident_iv_icon)).getDrawable());
    }

    @Test
    public void delayIsModifiedFromItsDetailButton() throws Exception {
        server.addFavorite(user, TRIP, BORDEAUX, ARCACHON);
        StubServer.Incident delay = server.addIncident(user, TRIP, 2, 3);
        Activity favorites = openFavorites(1).get();
        assertTrue(AppTestSupport.idleUntil(() -> incidentsOfFirstTrain(favorites).getChildCount() == 1));
        incidentsOfFirstTrain(favorites).getChildAt(0).findViewById(R.id.incident_ib_detail).performClick();
        // Launched directly rather than through open, so no request is recorded for this screen.
        Intent next = shadowOf(favorites).getNextStartedActivity();
        assertEquals(SubTypesForModificationActivity.class.getName(), next.getComponent().getClassName());
        Activity subTypes = AppTestSupport.launch(next);
        // In modification mode the subtitle is built from the current delay, and sub_type 3 is
        // expected to read as R.string.incident_delay_10.
        assertEquals(context.getString(R.string.incident_delay_modification, context.getString(R.string.incident_delay_10)),
                ((TextView) subTypes.findViewById(R.id.incident_subtypes_tv_subtitle)).getText().toString());
        ListView delays = subTypes.findViewById(R.id.incident_subtypes_lv);
        assertEquals(6, delays.getAdapter().getCount());
        // The last of the six positions is expected to change the server's record to sub_type 7.
        delays.performItemClick(null, 5, 5);
        Activity reason = open(subTypes, AdditionalInformationForModificationActivity.class);
        reason.findViewById(R.id.aai_btn_send_incident).performClick();
        // The stub's Incident object is the server's own record, so its sub_type changes in place
        // once the update arrives.
        assertTrue(AppTestSupport.idleUntil(() -> delay.sub_type == 7));
        assertTrue(AppTestSupport.idleUntil(reason::isFinishing));
    }

    @Test
    public void favoritesIsThePushCallbackAndDropsTheNotificationExtraOnResume() throws Exception {
        // The extra is put under the key Parse uses for push payloads.
        Intent fromNotification = new Intent(context, FavoritesActivity.class).putExtra("com.parse.Data", "{\"alert\":\"Retard\"}");
        Activity favorites = Robolectric.buildActivity(FavoritesActivity.class, fromNotification).setup().get();
        // Building the activity is expected to register it as Parse's default push callback.
        assertEquals(FavoritesActivity.class, PushService.getDefaultPushCallback());
        // By the end of setup, which resumes the activity, the payload extra has been removed from
        // its intent.
        assertNull(favorites.getIntent().getStringExtra("com.parse.Data"));
    }

    /**
     * Clicks the toast away, then advances the main looper by two seconds so that any delayed work
     * scheduled by hiding it gets to run.
     */
    private void hideToast(Activity favorites) {
        favorites.findViewById(R.id.favorites_btn_toast).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Builds the favorite for TRIP from BORDEAUX to ARCACHON with its train number, locally, for
     * the tests that launch TypesActivity directly.
     */
    private static com.zenvetro.teraquitaine.alert.businesses.models.FavoriteBM favorite() {
        com.zenvetro.teraquitaine.alert.businesses.models.TrainBM train =
                new com.zenvetro.teraquitaine.alert.businesses.models.TrainBM(TRIP);
        train.trainNumber = "866401";
        return new com.zenvetro.teraquitaine.alert.businesses.models.FavoriteBM(train,
                new com.zenvetro.teraquitaine.alert.businesses.models.StationBM(BORDEAUX),
                new com.zenvetro.teraquitaine.alert.businesses.models.StationBM(ARCACHON));
    }

    /**
     * A type-4 incident that points at the photo by absolute path, ready for
     * DetailForCreationActivity to send.
     */
    private static IncidentBM incidentWithPhoto(File photo) {
        IncidentBM incident = new IncidentBM();
        incident.tripId = TRIP;
        incident.trainNumber = "866401";
        incident.type = IncidentType.getIncidentType(4);
        incident.photo = photo.getAbsolutePath();
        return incident;
    }
}
