/*
 * greenDAO data-access class for the CALENDAR table: one row per service_id, with seven day
 * columns and start and end dates, all stored as TEXT. createTable builds ten columns, and
 * bindValues, readKey and the two readEntity overloads map an entity to and from them in the same
 * 0 to 9 order that Properties lists. Only service_id is required; every other field may be null,
 * in which case it is left unbound on write and read back as null.
 */
package com.zenvetro.teraquitaine.alert.database.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Calendar here is the generated entity in this package, not java.util.Calendar, since no
 * java.util import is present; its key is the String service_id.
 */
public class CalendarDao extends AbstractDao<Calendar, String> {
    /**
     * The table name used by greenDAO; it matches the name written into createTable and dropTable.
     */
    public static final String TABLENAME = "CALENDAR";

    public CalendarDao(DaoConfig config) {
        super(config);
    }

    public CalendarDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // An empty constraint gives a plain CREATE TABLE, which fails if CALENDAR already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here sets the indexes used by every read and bind below: SERVICE_ID at
        // 0 through END_DATE at 9.
        db.execSQL("CREATE TABLE " + constraint + "'CALENDAR' (" + //
                "'SERVICE_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: service_id
                "'MONDAY' TEXT," + // 1: monday
                "'TUESDAY' TEXT," + // 2: tuesday
                "'WEDNESDAY' TEXT," + // 3: wednesday
                "'THURSDAY' TEXT," + // 4: thursday
                "'FRIDAY' TEXT," + // 5: friday
                "'SATURDAY' TEXT," + // 6: saturday
                "'SUNDAY' TEXT," + // 7: sunday
                "'START_DATE' TEXT," + // 8: start_date
                "'END_DATE' TEXT);"); // 9: end_date
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // For example, ifExists true yields DROP TABLE IF EXISTS 'CALENDAR'.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CALENDAR'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Calendar entity) {
        // Resets all ten parameters, so a field that is null on this entity binds as NULL rather
        // than keeping an earlier entity's value.
        stmt.clearBindings();
        // service_id is bound without a check at parameter 1 because it is the NOT NULL primary
        // key.
        stmt.bindString(1, entity.getService_id());
 
        // Each optional field binds at its column index plus one, e.g. monday at column 1 becomes
        // parameter 2, and it is skipped when null.
        String monday = entity.getMonday();
        if (monday != null) {
            stmt.bindString(2, monday);
        }
 
        String tuesday = entity.getTuesday();
        if (tuesday != null) {
            stmt.bindString(3, tuesday);
        }
 
        String wednesday = entity.getWednesday();
        if (wednesday != null) {
            stmt.bindString(4, wednesday);
        }
 
        String thursday = entity.getThursday();
        if (thursday != null) {
            stmt.bindString(5, thursday);
        }
 
        String friday = entity.getFriday();
        if (friday != null) {
            stmt.bindString(6, friday);
        }
 
        String saturday = entity.getSaturday();
        if (saturday != null) {
            stmt.bindString(7, saturday);
        }
 
        String sunday = entity.getSunday();
        if (sunday != null) {
            stmt.bindString(8, sunday);
        }
 
        String start_date = entity.getStart_date();
        if (start_date != null) {
            stmt.bindString(9, start_date);
        }
 
        String end_date = entity.getEnd_date();
        if (end_date != null) {
            // end_date, at column 9, is the last parameter, 10.
            stmt.bindString(10, end_date);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Returns service_id from the column at offset; with offset 0 that is the first column.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Calendar readEntity(Cursor cursor, int offset) {
        // Builds a new Calendar from ten consecutive columns starting at offset; e.g. with offset
        // 10, service_id comes from column 10 and end_date from column 19.
        Calendar entity = new Calendar( //
            cursor.getString(offset + 0), // service_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // monday
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // tuesday
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // wednesday
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // thursday
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // friday
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // saturday
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // sunday
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // start_date
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // end_date
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Calendar entity, int offset) {
        // Overwrites every field of the given entity, nulls included, so values from an earlier
        // load don't survive.
        entity.setService_id(cursor.getString(offset + 0));
        entity.setMonday(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTuesday(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWednesday(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setThursday(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFriday(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSaturday(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSunday(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStart_date(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEnd_date(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Calendar entity, long rowId) {
        // Keeps the caller-supplied service_id as the key; the insert's rowId isn't used because
        // the key is text.
        return entity.getService_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Calendar entity) {
        // Null in gives null out.
        if(entity != null) {
            return entity.getService_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO update CALENDAR rows in place by key.
        return true;
    }
    
    /** Properties of entity Calendar.<br/>
     * Can be used for QueryBuilder and for referencing column names.*/
    public static class Properties {
        /**
         * Ordinal 0 with true marks the key; these constants let queries name columns as
         * Properties.Monday and so on instead of string literals.
         */
        public final static Property Service_id = new Property(0, String.class, "service_id", true, "SERVICE_ID");
        public final static Property Monday = new Property(1, String.class, "monday", false, "MONDAY");
        public final static Property Tuesday = new Property(2, String.class, "tuesday", false, "TUESDAY");
        public final static Property Wednesday = new Property(3, String.class, "wednesday", false, "WEDNESDAY");
        public final static Property Thursday = new Property(4, String.class, "thursday", false, "THURSDAY");
        public final static Property Friday = new Property(5, String.class, "friday", false, "FRIDAY");
        public final static Property Saturday = new Property(6, String.class, "saturday", false, "SATURDAY");
        public final static Property Sunday = new Property(7, String.class, "sunday", false, "SUNDAY");
        public final static Property Start_date = new Property(8, String.class, "start_date", false, "START_DATE");
        /**
         * End_date's ordinal 9 must stay equal to its createTable position, to readEntity's offset
         * + 9 and to bind parameter 10.
         */
        public final static Property End_date = new Property(9, String.class, "end_date", false, "END_DATE");
    };

}
