/*
 * Robolectric tests of the app's start activity against the test server. The first test checks
 * that a first start downloads and imports the timetable and stores its version, and that a second
 * start reuses it without downloading again. The other two tests check failed first starts. With
 * the server stopped, the no-connection message shows and no database is left. With an announced
 * hash that does not match the file, the technical error shows and no timetable version is stored.
 */
package com.zenvetro.teraquitaine.alert;

import android.app.Activity;
import android.view.View;

import com.zenvetro.teraquitaine.alert.activities.HomeWithUpdateActivity;
import com.zenvetro.teraquitaine.alert.businesses.StationBusiness;
import com.zenvetro.teraquitaine.alert.database.DatabaseOpenHelper;
import com.zenvetro.teraquitaine.alert.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Start and timetable update. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTestBase {

    /**
     * Each call builds, creates and resumes a new instance of the start activity, so the two
     * starts in the first test share the state stored by the first one.
     */
    private Activity start() {
        return Robolectric.buildActivity(HomeWithUpdateActivity.class).setup().get();
    }

    /**
     * The start counts as finished only when the default home layout is visible and the download
     * layout is gone.
     */
    private static boolean showsHome(Activity activity) {
        return activity.findViewById(R.id.home_layout_default).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.home_layout_download).getVisibility() == View.GONE;
    }

    @Test
    public void firstStartImportsTheTimetableAndASecondStartSkipsTheDownload() throws Exception {
        Activity first = start();
        assertTrue(AppTestSupport.idleUntil(() -> showsHome(first)));
        // The version comes from the server's announcement and is stored only after a successful
        // import.
        assertEquals("1", PreferencesUtils.getGTFSVersion(context));
        assertEquals(6, new StationBusiness().loadStations().size());
        assertEquals(1, server.getGtfsDownloads());

        Activity second = start();
        assertTrue(AppTestSupport.idleUntil(() -> showsHome(second)));
        // Still one download: the second start found the stored version and skipped fetching the
        // file.
        assertEquals(1, server.getGtfsDownloads());
    }

    @Test
    public void serverDownWithoutTimetableShowsTheNoConnectionRetryDialog() throws Exception {
        server.stop();
        start();
        assertTrue(showsMessage(R.string.error_no_connection));
        // The failed first start must leave no half-built database behind.
        assertTrue(!DatabaseOpenHelper.getInstance().databaseExists());
    }

    @Test
    public void wrongHashShowsTheTechnicalErrorDialogAndStoresNoVersion() throws Exception {
        // Thirty-two hex digits, the shape of an MD5 digest, but different from the digest of the
        // file served, so the downloaded file fails the check.
        server.setGtfsHash("0123456789abcdef0123456789abcdef");
        start();
        assertTrue(showsMessage(R.string.error_technical));
        assertEquals(null, PreferencesUtils.getGTFSVersion(context));
    }
}
