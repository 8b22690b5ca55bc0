/*
 * Robolectric tests of FavoriteDatabase storage and of the generated timetable DAO. Each test
 * starts from reset singletons, so database instances and their ids do not carry over between
 * tests. The tests pin the local id scheme: a new favorite gets a negative id, starting at -2 and
 * going down by one per insert. They also pin deletion and sync-status queries.
 */
package com.zalveza.tkmbusiness;

import android.database.sqlite.SQLiteDatabase;

import com.zenvetro.teraquitaine.alert.ApplicationController;
import com.zenvetro.teraquitaine.alert.AppTestSupport;
import com.zenvetro.teraquitaine.alert.data.databases.FavoriteDatabase;
import com.zenvetro.teraquitaine.alert.data.resources.Favorite;
import com.zenvetro.teraquitaine.alert.database.generated.Calendar_dates;
import com.zenvetro.teraquitaine.alert.database.generated.Calendar_datesDao;
import com.zenvetro.teraquitaine.alert.database.generated.DaoMaster;
import com.zalveza.tkmbusiness.resources.Resource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private FavoriteDatabase db;

    @Before
    public void setUp() throws Exception {
        // Must run before getInstance, otherwise a singleton left by an earlier test would keep
        // its rows and its id counter.
        AppTestSupport.resetSingletons();
        db = FavoriteDatabase.getInstance(ApplicationController.getAppContext());
    }

    private static Favorite favorite(String tripId, int syncstatus) {
        Favorite favorite = new Favorite();
        favorite.trip_id = tripId;
        favorite.start_stop_id = "A";
        favorite.end_stop_id = "B";
        favorite.monday = true;
        favorite.syncstatus = syncstatus;
        return favorite;
    }

    @Test
    public void storesReadsAndDeletesFavoritesUnderLocalIds() {
        Favorite first = favorite("OCESN1F", Resource.SYNCSTATUS__TO_CREATE);
        Favorite second = favorite("OCESN2F", Resource.SYNCSTATUS__UP_TO_DATE);
        // insertOrUpdate returns the id it assigned: -2 for the first new row, then -3 for the
        // next.
        assertEquals(-2, db.insertOrUpdate(first));
        assertEquals(-3, db.insertOrUpdate(second));

        Favorite read = (Favorite) db.getResource(-2);
        assertEquals("OCESN1F", read.trip_id);
        assertTrue(read.monday);
        // Only the TO_CREATE row matches this query, so the result is exactly [-2].
        assertEquals(Arrays.asList(-2), db.getResourceIDsBySyncstatus(Resource.SYNCSTATUS__TO_CREATE));

        first.syncstatus = Resource.SYNCSTATUS__UP_TO_DATE;
        // The same object inserted again keeps its id and updates row -2, so no third row appears.
        assertEquals(-2, db.insertOrUpdate(first));
        // Both favorites are now UP_TO_DATE, giving 2.
        assertEquals(2, db.getResourcesBySyncstatus(Resource.SYNCSTATUS__UP_TO_DATE).size());

        // delete returns the number of rows removed. Afterwards a lookup by the old id gives null,
        // and its sync status reads as -1.
        assertEquals(1, db.delete(-2));
        assertNull(db.getResource(-2));
        assertEquals(-1, db.getSyncstatus(-2));
        assertEquals(1, db.getResources().size());
    }

    @Test
    public void aBatchOfNewResourcesGetsOneLocalIdEach() {
        Favorite first = favorite("OCESN1F", Resource.SYNCSTATUS__TO_CREATE);
        Favorite second = favorite("OCESN2F", Resource.SYNCSTATUS__TO_CREATE);
        // The list form writes the assigned ids back into the objects themselves, in list order.
        db.insertOrUpdate(Arrays.asList(first, second));
        assertEquals(-2, first.id);
        assertEquals(-3, second.id);
        assertEquals(2, db.getResources().size());
    }

    @Test
    public void aServiceKeepsEveryExceptionDateOfTheTimetable() {
        // A null path creates an in-memory database, which is discarded when the test ends.
        SQLiteDatabase timetable = SQLiteDatabase.create(null);
        DaoMaster.createAllTables(timetable, false);
        Calendar_datesDao dates = new DaoMaster(timetable).newSession().getCalendar_datesDao();
        // Two rows sharing one service id with different dates must both be kept, so the table may
        // not treat service id as unique.
        dates.insert(new Calendar_dates("S1", "20261224", "1"));
        dates.insert(new Calendar_dates("S1", "20261225", "2"));
        assertEquals(2, dates.queryBuilder().where(Calendar_datesDao.Properties.Service_id.eq("S1")).list().size());
    }
}
