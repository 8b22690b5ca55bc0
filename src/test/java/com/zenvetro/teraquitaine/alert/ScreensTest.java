/*
 * Checks the app's screens and resources with no server running. Every activity launched from its
 * buildIntent, or from a plain intent, must stay open and have a content view. The resource table
 * built for the tests must keep the numeric ids written in the source R.java. Before each test,
 * setUp resets the singletons and imports the timetable, so screens that read stations and trains
 * have data to show.
 */
package com.zenvetro.teraquitaine.alert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenvetro.teraquitaine.alert.activities.CreateUserActivity;
import com.zenvetro.teraquitaine.alert.activities.FavoriteSelectionActivity;
import com.zenvetro.teraquitaine.alert.activities.FavoritesActivity;
import com.zenvetro.teraquitaine.alert.activities.HomeActivity;
import com.zenvetro.teraquitaine.alert.activities.HomeWithUpdateActivity;
import com.zenvetro.teraquitaine.alert.activities.ModUserActivity;
import com.zenvetro.teraquitaine.alert.activities.SearchTrainActivity;
import com.zenvetro.teraquitaine.alert.activities.SignInActivity;
import com.zenvetro.teraquitaine.alert.activities.TrainsSearchResultActivity;
import com.zenvetro.teraquitaine.alert.activities.alerts.AdditionalInformationForCreationActivity;
import com.zenvetro.teraquitaine.alert.activities.alerts.AdditionalInformationForModificationActivity;
import com.zenvetro.teraquitaine.alert.activities.alerts.DetailForCreationActivity;
import com.zenvetro.teraquitaine.alert.activities.alerts.DetailForModificationActivity;
import com.zenvetro.teraquitaine.alert.activities.alerts.SubTypesForCreationActivity;
import com.zenvetro.teraquitaine.alert.activities.alerts.SubTypesForModificationActivity;
import com.zenvetro.teraquitaine.alert.activities.alerts.TypesActivity;
import com.zenvetro.teraquitaine.alert.businesses.models.FavoriteBM;
import com.zenvetro.teraquitaine.alert.businesses.models.IncidentBM;
import com.zenvetro.teraquitaine.alert.businesses.models.IncidentType;
import com.zenvetro.teraquitaine.alert.businesses.models.StationBM;
import com.zenvetro.teraquitaine.alert.businesses.models.TrainBM;
import com.zenvetro.teraquitaine.alert.businesses.models.UserBM;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * Unlike the ServerTestBase subclasses, this runs without the stub server and leaves server.url
 * unset.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        // Resetting first keeps state from an earlier test's application from leaking in.
        AppTestSupport.resetSingletons();
        context = ApplicationController.getAppContext();
        AppTestSupport.importTimetable();
    }

    @Test
    public void everyActivityOpensWithTheExtrasOfItsBuildIntent() throws Exception {
        StationBM start = new StationBM("StopPoint:OCETrain TER-87581009");
        start.description = "Bordeaux Saint-Jean";
        StationBM end = new StationBM("StopPoint:OCETrain TER-87581553");
        end.description = "Arcachon";
        TrainBM train = new TrainBM("OCESN866401F0100101");
        train.trainNumber = "866401";
        train.departureTime = "07:02:00";
        FavoriteBM favorite = new FavoriteBM(train, start, end);
        IncidentBM incident = new IncidentBM();
        incident.tripId = train.tripId;
        incident.type = IncidentType.getIncidentType(2);
        // The subtype is looked up from the type, so the type has to be set first.
        incident.subType = IncidentType.getIncidentSubType(incident.type, 3);
        UserBM user = new UserBM();
        user.firstName = "Jeanne";
        user.lastName = "Martin";
        user.email = "jeanne@example.org";

        List<Intent> intents = Arrays.asList(
                new Intent(context, HomeWithUpdateActivity.class),
                new Intent(context, HomeActivity.class),
                new Intent(context, SignInActivity.class),
                new Intent(context, CreateUserActivity.class),
                new Intent(context, FavoritesActivity.class),
                FavoriteSelectionActivity.buildIntent(context, Arrays.asList(favorite)),
                FavoriteSelectionActivity.buildIntent(context, null),
                SearchTrainActivity.buildIntent(context, true),
                TrainsSearchResultActivity.buildIntent(context, new ArrayList<>(Arrays.asList(train)), start, end, true),
                ModUserActivity.buildIntent(context, user),
                TypesActivity.buildIntent(context, favorite),
                SubTypesForCreationActivity.buildIntent(context, incident),
                SubTypesForModificationActivity.buildIntent(context, incident),
                AdditionalInformationForCreationActivity.buildIntent(context, incident),
                AdditionalInformationForModificationActivity.buildIntent(context, incident),
                DetailForCreationActivity.buildIntent(context, incident),
                DetailForModificationActivity.buildIntent(context, incident));
        for (Intent intent : intents) {
            Activity activity = AppTestSupport.launch(intent);
            // The class name is the failure message, so a failure names the screen that finished
            // right away.
            assertFalse(intent.getComponent().getClassName(), activity.isFinishing());
            assertNotNull(activity.getWindow().getDecorView().findViewById(android.R.id.content));
        }
    }

    /** The compiled resource table gives every resource the id that the given R.java states. */
    @Test
    public void resourceTableKeepsTheIdsOfTheGivenRClass() throws Exception {
        // Matches one int constant line of R.java, capturing its name and its hex value.
        Pattern entry = Pattern.compile("public static final int (\\w+) = (0x[0-9a-f]+);");
        String type = null;
        int checked = 0;
        try (BufferedReader reader = new BufferedReader(new FileReader("src/main/java/com/zenvetro/teraquitaine/alert/R.java"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                // Keeps track of the inner class being read, because an entry's name is only
                // looked up within its resource type.
                Matcher typeLine = Pattern.compile("class (\\w+) \\{").matcher(line);
                if (typeLine.find()) {
                    type = typeLine.group(1);
                }
                Matcher m = entry.matcher(line.trim());
                // styleable entries are skipped, since they hold attribute indexes rather than
                // resource ids.
                if (m.matches() && !type.equals("styleable")) {
                    // getIdentifier returns 0 for names missing from the test build's table, and
                    // those names are not counted.
                    int found = context.getResources().getIdentifier(m.group(1), type, context.getPackageName());
                    if (found != 0) {
                        // Decoding through long keeps a hex value above the int range from
                        // throwing, and the cast keeps its low 32 bits.
                        assertEquals(type + "/" + m.group(1), (int) Long.decode(m.group(2)).longValue(), found);
                        checked++;
                    }
                }
            }
        }
        // At least 300 ids must have been compared, so the test cannot pass by matching nothing.
        assertFalse(checked < 300);
    }
}
