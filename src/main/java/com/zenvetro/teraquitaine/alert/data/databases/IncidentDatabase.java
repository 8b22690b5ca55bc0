/*
 * Persists reported incidents in their own SQLite file. Each row holds type and sub type codes,
 * owner, trip and train number, description, photo and video text, approval and disapproval
 * counters, created and updated timestamps kept as text, a platform, an optional reason code and
 * an end stop name. Rows are mapped to and from Incident objects for the Database base class, and
 * getInstance hands out one shared instance. The class names PhotoDatabase as a linked database
 * through its incident column.
 */
package com.zenvetro.teraquitaine.alert.data.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zenvetro.teraquitaine.alert.data.resources.Incident;
import com.zalveza.tkmbusiness.databases.Database;
import com.zalveza.tkmbusiness.resources.Resource;

public class IncidentDatabase extends Database {

	private static final String TABLE_NAME = "incident_table";
	
	public static final String COL_TYPE = "type";
	private static final int NUM_COL_TYPE = 2;
	public static final String COL_SUB_TYPE = "sub_type";
	private static final int NUM_COL_SUB_TYPE = 3;
	public static final String COL_OWNER_NAME = "owner_name";
	private static final int NUM_COL_OWNER_NAME = 4;
	public static final String COL_TRIP_ID = "trip_id";
	private static final int NUM_COL_TRIP_ID = 5;
	public static final String COL_TRAIN_NUMBER = "train_number";
	private static final int NUM_COL_TRAIN_NUMBER = 6;
	public static final String COL_DESCRIPTION = "description";
	private static final int NUM_COL_DESCRIPTION = 7;
	public static final String COL_PHOTO = "photo";
	private static final int NUM_COL_PHOTO = 8;
	public static final String COL_VIDEO = "video";
	private static final int NUM_COL_VIDEO = 9;
	public static final String COL_APPROVED_COUNT = "approved_count";
	private static final int NUM_COL_APPROVED_COUNT = 10;
	public static final String COL_DISAPPROVED_COUNT = "disapproved_count";
	private static final int NUM_COL_DISAPPROVED_COUNT = 11;
	public static final String COL_UPDATED_AT = "updated_at";
	private static final int NUM_COL_UPDATED_AT = 12;
	public static final String COL_CREATED_AT = "created_at";
	private static final int NUM_COL_CREATED_AT = 13;
	public static final String COL_PLATFORM = "platform";
	private static final int NUM_COL_PLATFORM = 14;
	public static final String COL_REASON = "reason";
	private static final int NUM_COL_REASON = 15;
	/**
	 * The constant name drops an underscore, but the stored column is end_stop_name.
	 */
	public static final String COL_END_STOPNAME = "end_stop_name";
	private static final int NUM_COL_END_STOPNAME = 16;

	/**
	 * These seventeen names define cursor positions 0 to 16, with NUM_COL_END_STOPNAME = 16 as the
	 * last. A new column would get index 17 and must also be added to the creation SQL.
	 */
	private static final String[] TABLE_COLUMNS = { COL_SYNCSTATUS,COL_ID,COL_TYPE,COL_SUB_TYPE,COL_OWNER_NAME,COL_TRIP_ID,COL_TRAIN_NUMBER,COL_DESCRIPTION,COL_PHOTO,COL_VIDEO,COL_APPROVED_COUNT,COL_DISAPPROVED_COUNT,COL_UPDATED_AT,COL_CREATED_AT,COL_PLATFORM,COL_REASON,COL_END_STOPNAME };
	
	@Override
	protected String getDatabaseName() {
		return "incident.db";
	}

	@Override
	protected int getDatabaseVersion() {
		return 1;
	}

	@Override
	protected String getCreationSQL() {
		// Timestamps are CHAR columns, so they are stored and returned as strings with no date
		// parsing. reason is INTEGER but may hold NULL.
		return "CREATE TABLE " + TABLE_NAME + " ("
				 + "syncstatus INTEGER, "
				 + "id INTEGER PRIMARY KEY, "
				 + COL_TYPE + " INTEGER, "
				 + COL_SUB_TYPE + " INTEGER, "
				 + COL_OWNER_NAME + " CHAR, "
				 + COL_TRIP_ID + " CHAR, "
				 + COL_TRAIN_NUMBER + " CHAR, "
				 + COL_DESCRIPTION + " CHAR, "
				 + COL_PHOTO + " CHAR, "
				 + COL_VIDEO + " CHAR, "
				 + COL_APPROVED_COUNT + " INTEGER, "
				 + COL_DISAPPROVED_COUNT + " INTEGER, "
				 + COL_UPDATED_AT + " CHAR, "
				 + COL_CREATED_AT + " CHAR, "
				 + COL_PLATFORM + " CHAR, "
				 + COL_REASON + " INTEGER, "
				 + COL_END_STOPNAME + " CHAR" 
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
		Incident r = new Incident();
		r.syncstatus = c.getInt(NUM_COL_SYNCSTATUS);
		r.id = c.getInt(NUM_COL_ID);
		r.type = c.getInt(NUM_COL_TYPE);
		r.sub_type = c.getInt(NUM_COL_SUB_TYPE);
		r.owner_name = c.getString(NUM_COL_OWNER_NAME);
		r.trip_id = c.getString(NUM_COL_TRIP_ID);
		r.train_number = c.getString(NUM_COL_TRAIN_NUMBER);
		r.description = c.getString(NUM_COL_DESCRIPTION);
		r.photo = c.getString(NUM_COL_PHOTO);
		r.video = c.getString(NUM_COL_VIDEO);
		r.approved_count = c.getInt(NUM_COL_APPROVED_COUNT);
		r.disapproved_count = c.getInt(NUM_COL_DISAPPROVED_COUNT);
		r.updated_at = c.getString(NUM_COL_UPDATED_AT);
		r.created_at = c.getString(NUM_COL_CREATED_AT);
		// The platform column is read into the field named platform_number, and the write side
		// uses the same pairing.
		r.platform_number = c.getString(NUM_COL_PLATFORM);
		// Unlike the other integer columns, reason is checked for NULL first, so an absent reason
		// comes back as null rather than as a number.
		r.reason = c.isNull(NUM_COL_REASON) ? null : c.getInt(NUM_COL_REASON);
		r.end_stop_name = c.getString(NUM_COL_END_STOPNAME);
		return r;
	}

	@Override
	protected ContentValues createContentValuesFromResource(Resource resource){
		ContentValues v = new ContentValues();
		Incident r = (Incident) resource;
		v.put(COL_SYNCSTATUS, r.syncstatus);
		v.put(COL_ID, r.id);
		v.put(COL_TYPE, r.type);
		v.put(COL_SUB_TYPE, r.sub_type);
		v.put(COL_OWNER_NAME, r.owner_name);
		v.put(COL_TRIP_ID, r.trip_id);
		v.put(COL_TRAIN_NUMBER, r.train_number);
		v.put(COL_DESCRIPTION, r.description);
		v.put(COL_PHOTO, r.photo);
		v.put(COL_VIDEO, r.video);
		v.put(COL_APPROVED_COUNT, r.approved_count);
		v.put(COL_DISAPPROVED_COUNT, r.disapproved_count);
		v.put(COL_UPDATED_AT, r.updated_at);
		v.put(COL_CREATED_AT, r.created_at);
		v.put(COL_PLATFORM, r.platform_number);
		// A null reason is put as a null value and stored as NULL, which the read side turns back
		// into null.
		v.put(COL_REASON, r.reason);
		v.put(COL_END_STOPNAME, r.end_stop_name);
		return v;
	}
	
	private static IncidentDatabase instance = null;
	
	public static synchronized IncidentDatabase getInstance(Context context) {
        if (instance == null)
            instance = new IncidentDatabase(context);
        return instance;
    }
	
	private IncidentDatabase(Context context) {
		super(context);
	}

	@Override
	public Database[] getLinkedDatabases() {
		return new Database[]{ PhotoDatabase.getInstance(context) };
	}
	
	@Override
	public String[] getLinkedDatabaseColumns() {
		return new String[]{ PhotoDatabase.COL_INCIDENT };
	}
}
