/*
 * Keeps records of GTFS data sets in their own SQLite file, each row holding text version, url and
 * hash fields, and maps them to and from GTFS objects for the Database base class. getInstance
 * hands out one shared instance. getSyncstatus answers with a fixed status instead of reading any
 * row.
 */
package com.zenvetro.teraquitaine.alert.data.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zenvetro.teraquitaine.alert.data.resources.GTFS;
import com.zalveza.tkmbusiness.databases.Database;
import com.zalveza.tkmbusiness.resources.Resource;

public class GTFSDatabase extends Database {

	private static final String TABLE_NAME = "gtfs_table";
	
	public static final String COL_VERSION = "version";
	private static final int NUM_COL_VERSION = 2;
	public static final String COL_URL = "url";
	private static final int NUM_COL_URL = 3;
	public static final String COL_HASH = "hash";
	private static final int NUM_COL_HASH = 4;

	/**
	 * Position in this array is the cursor index, so version, url and hash sit at 2, 3 and 4,
	 * matching their NUM_COL_ constants.
	 */
	private static final String[] TABLE_COLUMNS = { COL_SYNCSTATUS,COL_ID,COL_VERSION,COL_URL,COL_HASH };
	
	@Override
	protected String getDatabaseName() {
		return "gtfs.db";
	}

	@Override
	protected int getDatabaseVersion() {
		return 1;
	}

	@Override
	protected String getCreationSQL() {
		return "CREATE TABLE " + TABLE_NAME + " ("
				 + "syncstatus INTEGER, "
				 + "id INTEGER PRIMARY KEY, "
				 + COL_VERSION + " CHAR, "
				 + COL_URL + " CHAR, "
				 + COL_HASH + " CHAR" 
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
		GTFS r = new GTFS();
		r.syncstatus = c.getInt(NUM_COL_SYNCSTATUS);
		r.id = c.getInt(NUM_COL_ID);
		r.version = c.getString(NUM_COL_VERSION);
		r.url = c.getString(NUM_COL_URL);
		r.hash = c.getString(NUM_COL_HASH);
		return r;
	}

	@Override
	protected ContentValues createContentValuesFromResource(Resource resource){
		ContentValues v = new ContentValues();
		GTFS r = (GTFS) resource;
		v.put(COL_SYNCSTATUS, r.syncstatus);
		v.put(COL_ID, r.id);
		v.put(COL_VERSION, r.version);
		v.put(COL_URL, r.url);
		v.put(COL_HASH, r.hash);
		return v;
	}
	
	private static GTFSDatabase instance = null;
	
	public static synchronized GTFSDatabase getInstance(Context context) {
        if (instance == null)
            instance = new GTFSDatabase(context);
        return instance;
    }
	
	private GTFSDatabase(Context context) {
		super(context);
	}

	@Override
	public synchronized int getSyncstatus(int id) {
		return Resource.SYNCSTATUS__TO_DELETE;
	}
}
