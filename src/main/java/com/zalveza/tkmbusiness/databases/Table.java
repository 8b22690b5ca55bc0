package com.zalveza.tkmbusiness.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SQLite file of one Database: its table is created from the creation SQL that the Database
 * gives.
 */
public class Table extends SQLiteOpenHelper {

	private final String creationSQL;

	public Table(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, String creationSQL) {
		super(context, name, factory, version);
		this.creationSQL = creationSQL;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(creationSQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// No upgrade path: a new version keeps the existing table.
	}
}
