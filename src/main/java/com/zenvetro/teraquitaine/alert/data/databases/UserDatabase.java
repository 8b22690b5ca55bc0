/*
 * Stores user records in their own SQLite file with first and last name, email, password, phone
 * and an installation id, all as text. Records are mapped to and from User objects for the
 * Database base class. getInstance supplies one shared instance, and getUserWithEmail fetches at
 * most one user whose email column equals the given value.
 */
package com.zenvetro.teraquitaine.alert.data.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvetro.teraquitaine.alert.data.resources.User;
import com.zalveza.tkmbusiness.databases.Database;
import com.zalveza.tkmbusiness.resources.Resource;

public class UserDatabase extends Database {

    private static final String TABLE_NAME = "user_table";

    public static final String COL_FIRST_NAME = "first_name";
    private static final int NUM_COL_FIRST_NAME = 2;
    public static final String COL_LAST_NAME = "last_name";
    private static final int NUM_COL_LAST_NAME = 3;
    public static final String COL_EMAIL = "email";
    private static final int NUM_COL_EMAIL = 4;
    public static final String COL_PASSWORD = "password";
    private static final int NUM_COL_PASSWORD = 5;
    public static final String COL_PHONE = "phone";
    private static final int NUM_COL_PHONE = 6;
    public static final String COL_PARSE_INSTALLATION_ID = "parse_installation_id";
    private static final int NUM_COL_PARSE_INSTALLATION_ID = 7;

    /**
     * Array order sets the cursor indices, from first_name at 2 through parse_installation_id at
     * 7, matching the NUM_COL_ constants.
     */
    private static final String[] TABLE_COLUMNS = {COL_SYNCSTATUS, COL_ID, COL_FIRST_NAME, COL_LAST_NAME, COL_EMAIL, COL_PASSWORD, COL_PHONE, COL_PARSE_INSTALLATION_ID};

    @Override
    protected String getDatabaseName() {
        return "user.db";
    }

    @Override
    protected int getDatabaseVersion() {
        return 1;
    }

    @Override
    protected String getCreationSQL() {
        // syncstatus and id are written as literals and must match the inherited COL_SYNCSTATUS
        // and COL_ID names. Only id carries a key constraint, so the schema does not make email
        // values unique.
        return "CREATE TABLE " + TABLE_NAME + " ("
                + "syncstatus INTEGER, "
                + "id INTEGER PRIMARY KEY, "
                + COL_FIRST_NAME + " CHAR, "
                + COL_LAST_NAME + " CHAR, "
                + COL_EMAIL + " CHAR, "
                + COL_PASSWORD + " CHAR, "
                + COL_PHONE + " CHAR, "
                + COL_PARSE_INSTALLATION_ID + " CHAR"
                + ");";
    }


    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected String[] getTableColumns() {
        return TABLE_COLUMNS;
    }

    @Override
    protected Resource createResourceFromCursor(Cursor c) {
        User r = new User();
        r.syncstatus = c.getInt(NUM_COL_SYNCSTATUS);
        r.id = c.getInt(NUM_COL_ID);
        r.first_name = c.getString(NUM_COL_FIRST_NAME);
        r.last_name = c.getString(NUM_COL_LAST_NAME);
        r.email = c.getString(NUM_COL_EMAIL);
        r.password = c.getString(NUM_COL_PASSWORD);
        r.phone = c.getString(NUM_COL_PHONE);
        r.parse_installation_id = c.getString(NUM_COL_PARSE_INSTALLATION_ID);
        return r;
    }

    @Override
    protected ContentValues createContentValuesFromResource(Resource resource) {
        ContentValues v = new ContentValues();
        User r = (User) resource;
        v.put(COL_SYNCSTATUS, r.syncstatus);
        v.put(COL_ID, r.id);
        v.put(COL_FIRST_NAME, r.first_name);
        v.put(COL_LAST_NAME, r.last_name);
        v.put(COL_EMAIL, r.email);
        v.put(COL_PASSWORD, r.password);
        v.put(COL_PHONE, r.phone);
        v.put(COL_PARSE_INSTALLATION_ID, r.parse_installation_id);
        return v;
    }

    private static UserDatabase instance = null;

    public static synchronized UserDatabase getInstance(Context context) {
        if (instance == null)
            instance = new UserDatabase(context);
        return instance;
    }

    private UserDatabase(Context context) {
        super(context);
    }

    public Resource getUserWithEmail(String email) {
        Resource r = null;
        // The comparison is an exact, case-sensitive text match under SQLite's default collation,
        // so an argument that differs from the stored email only in letter case finds no row.
        String where = String.format("%s = ?", COL_EMAIL);
        // the value is bound as an argument; null is matched as the text "null"
        String[] whereArgs = { String.valueOf(email) };
        SQLiteDatabase db = table.getReadableDatabase();
        // The limit of "1" keeps only one row. If several users share an email, which one is
        // returned is not defined because no order is given.
        Cursor c = db.query(TABLE_NAME, TABLE_COLUMNS, where, whereArgs, null, null, null, "1");
        if (c.getCount() > 0) {
            c.moveToFirst();
            // The row is converted before the cursor is closed, and with no match the method
            // returns null.
            r = createResourceFromCursor(c);
        }
        c.close();
        return r;
    }
}
