/*
 * Stores saved trip favorites in their own SQLite file, one row per favorite holding seven weekday
 * flags, a bank-holiday exclusion flag and text ids for the trip and its start and end stops. The
 * Database base class gets the table name, creation SQL and column list from this class. This
 * class converts Favorite objects to rows with createContentValuesFromResource and rows back to
 * Favorite objects with createResourceFromCursor. getInstance hands out one shared instance, and
 * getFavoriteWithTripIdAndStops looks a favorite up by its trip and stop triple.
 */
package com.zenvetro.teraquitaine.alert.data.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvetro.teraquitaine.alert.data.resources.Favorite;
import com.zalveza.tkmbusiness.databases.Database;
import com.zalveza.tkmbusiness.resources.Resource;

public class FavoriteDatabase extends Database {

	private static final String TABLE_NAME = "favorite_table";
	
	public static final String COL_MONDAY = "monday";
	/**
	 * Cursor position of this column. Each NUM_COL_ value must equal the column's index in
	 * TABLE_COLUMNS, where the inherited sync status and id take positions 0 and 1, so this
	 * class's own columns start at 2.
	 */
	private static final int NUM_COL_MONDAY = 2;
	public static final String COL_TUESDAY = "tuesday";
	private static final int NUM_COL_TUESDAY = 3;
	public static final String COL_WEDNESDAY = "wednesday";
	private static final int NUM_COL_WEDNESDAY = 4;
	public static final String COL_THURSDAY = "thursday";
	private static final int NUM_COL_THURSDAY = 5;
	public static final String COL_FRIDAY = "friday";
	private static final int NUM_COL_FRIDAY = 6;
	public static final String COL_SATURDAY = "saturday";
	private static final int NUM_COL_SATURDAY = 7;
	public static final String COL_SUNDAY = "sunday";
	private static final int NUM_COL_SUNDAY = 8;
	public static final String COL_BANK_HOLIDAYS_EXCLUDED = "bank_holidays_excluded";
	private static final int NUM_COL_BANK_HOLIDAYS_EXCLUDED = 9;
	public static final String COL_TRIP_ID = "trip_id";
	private static final int NUM_COL_TRIP_ID = 10;
	public static final String COL_END_STOP_ID = "end_stop_id";
	private static final int NUM_COL_END_STOP_ID = 11;
	public static final String COL_START_STOP_ID = "start_stop_id";
	private static final int NUM_COL_START_STOP_ID = 12;

	/**
	 * This order fixes the cursor layout read by createResourceFromCursor, so inserting or
	 * reordering a name means renumbering every NUM_COL_ constant after it.
	 */
	private static final String[] TABLE_COLUMNS = { COL_SYNCSTATUS,COL_ID,COL_MONDAY,COL_TUESDAY,COL_WEDNESDAY,COL_THURSDAY,COL_FRIDAY,COL_SATURDAY,COL_SUNDAY,COL_BANK_HOLIDAYS_EXCLUDED,COL_TRIP_ID,COL_END_STOP_ID,COL_START_STOP_ID };
	
	@Override
	protected String getDatabaseName() {
		return "favorite.db";
	}

	@Override
	protected int getDatabaseVersion() {
		return 1;
	}

	@Override
	protected String getCreationSQL() {
		// The literal syncstatus and id names must match the inherited COL_SYNCSTATUS and COL_ID
		// values used for reads and writes. BOOLEAN is not a native SQLite type, so those columns
		// take numeric affinity and hold the 1 or 0 that ContentValues writes for a Boolean.
		return "CREATE TABLE " + TABLE_NAME + " ("
				 + "syncstatus INTEGER, "
				 + "id INTEGER PRIMARY KEY, "
				 + COL_MONDAY + " BOOLEAN, "
				 + COL_TUESDAY + " BOOLEAN, "
				 + COL_WEDNESDAY + " BOOLEAN, "
				 + COL_THURSDAY + " BOOLEAN, "
				 + COL_FRIDAY + " BOOLEAN, "
				 + COL_SATURDAY + " BOOLEAN, "
				 + COL_SUNDAY + " BOOLEAN, "
				 + COL_BANK_HOLIDAYS_EXCLUDED + " BOOLEAN, "
				 + COL_TRIP_ID + " CHAR, "
				 + COL_END_STOP_ID + " CHAR, "
				 + COL_START_STOP_ID + " CHAR" 
				 + ");";
	}

	

	@Override
	protected String getTableName(){
		return TABLE_NAME;
	}

	@Override
	protected String[] getTableColumns(){
		return TABLE_COLUMNS;
	}

	@Override
	protected Resource createResourceFromCursor(Cursor c){
		Favorite r = new Favorite();
		r.syncstatus = c.getInt(NUM_COL_SYNCSTATUS);
		r.id = c.getInt(NUM_COL_ID);
		// Flags come back as integers, so a stored 1 becomes true and 0 becomes false.
		r.monday = c.getInt(NUM_COL_MONDAY) > 0;
		r.tuesday = c.getInt(NUM_COL_TUESDAY) > 0;
		r.wednesday = c.getInt(NUM_COL_WEDNESDAY) > 0;
		r.thursday = c.getInt(NUM_COL_THURSDAY) > 0;
		r.friday = c.getInt(NUM_COL_FRIDAY) > 0;
		r.saturday = c.getInt(NUM_COL_SATURDAY) > 0;
		r.sunday = c.getInt(NUM_COL_SUNDAY) > 0;
		r.bank_holidays_excluded = c.getInt(NUM_COL_BANK_HOLIDAYS_EXCLUDED) > 0;
		r.trip_id = c.getString(NUM_COL_TRIP_ID);
		r.end_stop_id = c.getString(NUM_COL_END_STOP_ID);
		r.start_stop_id = c.getString(NUM_COL_START_STOP_ID);
		return r;
	}

	@Override
	protected ContentValues createContentValuesFromResource(Resource resource){
		ContentValues v = new ContentValues();
		Favorite r = (Favorite) resource;
		v.put(COL_SYNCSTATUS, r.syncstatus);
		v.put(COL_ID, r.id);
		v.put(COL_MONDAY, r.monday);
		v.put(COL_TUESDAY, r.tuesday);
		v.put(COL_WEDNESDAY, r.wednesday);
		v.put(COL_THURSDAY, r.thursday);
		v.put(COL_FRIDAY, r.friday);
		v.put(COL_SATURDAY, r.saturday);
		v.put(COL_SUNDAY, r.sunday);
		v.put(COL_BANK_HOLIDAYS_EXCLUDED, r.bank_holidays_excluded);
		v.put(COL_TRIP_ID, r.trip_id);
		v.put(COL_END_STOP_ID, r.end_stop_id);
		v.put(COL_START_STOP_ID, r.start_stop_id);
		return v;
	}
	
	private static FavoriteDatabase instance = null;
	
	/**
	 * Synchronized so that concurrent first calls create only one instance. The context given on
	 * the first call is the one kept, and contexts passed later are ignored.
	 */
	public static synchronized FavoriteDatabase getInstance(Context context) {
        if (instance == null)
            instance = new FavoriteDatabase(context);
        return instance;
    }
	
	private FavoriteDatabase(Context context) {
		super(context);
	}


	public Resource getFavoriteWithTripIdAndStops(String trip_id, String start_stop_id, String end_stop_id) {
		Resource r = null;
		// The three placeholders are bound in the same order as whereArgs below: trip, start stop,
		// end stop.
		String where = String.format("%s = ? AND %s = ? AND %s = ?", COL_TRIP_ID,COL_START_STOP_ID,COL_END_STOP_ID);
		// values are bound as arguments; null is matched as the text "null"
		String[] whereArgs = { String.valueOf(trip_id), String.valueOf(start_stop_id), String.valueOf(end_stop_id) };
		SQLiteDatabase db = table.getReadableDatabase();
		// The limit of "1" returns at most one row. If several rows match, which one comes back is
		// not defined because no ordering is given.
		Cursor c = db.query(TABLE_NAME, TABLE_COLUMNS, where, whereArgs, null, null, null, "1");
		if (c.getCount() > 0){
			c.moveToFirst();
			// The row is converted before the cursor is closed, and when nothing matches the
			// method returns null.
			r = createResourceFromCursor(c);
		}
		c.close();
		return r;
	}
}
