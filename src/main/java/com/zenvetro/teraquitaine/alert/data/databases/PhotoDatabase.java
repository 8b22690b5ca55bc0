/*
 * Stores photos in their own SQLite file, each row pairing a text photo value with the integer id
 * of the incident it belongs to. Rows are mapped to and from Photo objects for the Database base
 * class. IncidentDatabase names the incident column as its link to this table.
 */
package com.zenvetro.teraquitaine.alert.data.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zenvetro.teraquitaine.alert.data.resources.Photo;
import com.zalveza.tkmbusiness.databases.Database;
import com.zalveza.tkmbusiness.resources.Resource;

public class PhotoDatabase extends Database {

	private static final String TABLE_NAME = "photo_table";
	
	public static final String COL_PHOTO = "photo";
	private static final int NUM_COL_PHOTO = 2;
	/**
	 * Holds the owning incident's id. IncidentDatabase refers to this name through
	 * getLinkedDatabaseColumns, so renaming it changes that link too.
	 */
	public static final String COL_INCIDENT = "incident";
	private static final int NUM_COL_INCIDENT = 3;

	private static final String[] TABLE_COLUMNS = { COL_SYNCSTATUS,COL_ID,COL_PHOTO,COL_INCIDENT };
	
	@Override
	protected String getDatabaseName() {
		return "photo.db";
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
				 + COL_PHOTO + " CHAR, "
				 + COL_INCIDENT + " INTEGER" 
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
		Photo r = new Photo();
		r.syncstatus = c.getInt(NUM_COL_SYNCSTATUS);
		r.id = c.getInt(NUM_COL_ID);
		r.photo = c.getString(NUM_COL_PHOTO);
		// The incident id is read with getInt, so it always arrives as a number.
		r.incident = c.getInt(NUM_COL_INCIDENT);
		return r;
	}

	@Override
	protected ContentValues createContentValuesFromResource(Resource resource){
		ContentValues v = new ContentValues();
		Photo r = (Photo) resource;
		v.put(COL_SYNCSTATUS, r.syncstatus);
		v.put(COL_ID, r.id);
		v.put(COL_PHOTO, r.photo);
		v.put(COL_INCIDENT, r.incident);
		return v;
	}
	
	private static PhotoDatabase instance = null;
	
	public static synchronized PhotoDatabase getInstance(Context context) {
        if (instance == null)
            instance = new PhotoDatabase(context);
        return instance;
    }
	
	private PhotoDatabase(Context context) {
		super(context);
	}

}
