/*
 * Stores messages in their own SQLite file as a description with start and end dates, all kept as
 * text. It converts them to and from Message objects for the Database base class, and getInstance
 * supplies one shared instance.
 */
package com.zenvetro.teraquitaine.alert.data.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zenvetro.teraquitaine.alert.data.resources.Message;
import com.zalveza.tkmbusiness.databases.Database;
import com.zalveza.tkmbusiness.resources.Resource;

public class MessageDatabase extends Database {

	private static final String TABLE_NAME = "message_table";
	
	public static final String COL_DESCRIPTION = "description";
	private static final int NUM_COL_DESCRIPTION = 2;
	/**
	 * The column is named startdate with no underscore, while the Message field it fills is
	 * start_date.
	 */
	public static final String COL_STARTDATE = "startdate";
	private static final int NUM_COL_STARTDATE = 3;
	public static final String COL_ENDDATE = "enddate";
	private static final int NUM_COL_ENDDATE = 4;

	private static final String[] TABLE_COLUMNS = { COL_SYNCSTATUS,COL_ID,COL_DESCRIPTION,COL_STARTDATE,COL_ENDDATE };
	
	@Override
	protected String getDatabaseName() {
		return "message.db";
	}

	@Override
	protected int getDatabaseVersion() {
		return 1;
	}

	@Override
	protected String getCreationSQL() {
		// The dates are CHAR columns, so they are saved and read back as plain strings, and no
		// format is checked or parsed here.
		return "CREATE TABLE " + TABLE_NAME + " ("
				 + "syncstatus INTEGER, "
				 + "id INTEGER PRIMARY KEY, "
				 + COL_DESCRIPTION + " CHAR, "
				 + COL_STARTDATE + " CHAR, "
				 + COL_ENDDATE + " CHAR" 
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
		Message r = new Message();
		r.syncstatus = c.getInt(NUM_COL_SYNCSTATUS);
		r.id = c.getInt(NUM_COL_ID);
		r.description = c.getString(NUM_COL_DESCRIPTION);
		r.start_date = c.getString(NUM_COL_STARTDATE);
		r.end_date = c.getString(NUM_COL_ENDDATE);
		return r;
	}

	@Override
	protected ContentValues createContentValuesFromResource(Resource resource){
		ContentValues v = new ContentValues();
		Message r = (Message) resource;
		v.put(COL_SYNCSTATUS, r.syncstatus);
		v.put(COL_ID, r.id);
		v.put(COL_DESCRIPTION, r.description);
		v.put(COL_STARTDATE, r.start_date);
		v.put(COL_ENDDATE, r.end_date);
		return v;
	}
	
	private static MessageDatabase instance = null;
	
	/**
	 * Synchronized lazy creation: the first caller's context is kept for the shared instance.
	 */
	public static synchronized MessageDatabase getInstance(Context context) {
        if (instance == null)
            instance = new MessageDatabase(context);
        return instance;
    }
	
	private MessageDatabase(Context context) {
		super(context);
	}

}
