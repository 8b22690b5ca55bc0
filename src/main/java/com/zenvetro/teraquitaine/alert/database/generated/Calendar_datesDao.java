package com.zenvetro.teraquitaine.alert.database.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CALENDAR_DATES".
*/
public class Calendar_datesDao extends AbstractDao<Calendar_dates, Void> {

    public static final String TABLENAME = "CALENDAR_DATES";

    /**
     * Properties of entity Calendar_dates.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in createTable and the cursor offset used when
         * reading. No property is flagged as the primary key.
         */
        public final static Property Service_id = new Property(0, String.class, "service_id", false, "SERVICE_ID");
        public final static Property Date = new Property(1, String.class, "date", false, "DATE");
        public final static Property Exception_type = new Property(2, String.class, "exception_type", false, "EXCEPTION_TYPE");
    };


    public Calendar_datesDao(DaoConfig config) {
        super(config);
    }
    
    public Calendar_datesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // There is no primary key, so a service_id has one row for each of its exception dates.
        db.execSQL("CREATE TABLE " + constraint + "'CALENDAR_DATES' (" +
                "'SERVICE_ID' TEXT NOT NULL ," + // 0: service_id
                "'DATE' TEXT," + // 1: date
                "'EXCEPTION_TYPE' TEXT);"); // 2: exception_type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CALENDAR_DATES'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Calendar_dates entity) {
        // The statement is reused across rows, so old bindings are cleared first. A null date then
        // goes in as SQL NULL rather than the previous row's value.
        stmt.clearBindings();
        // service_id is bound without a null check. The column is NOT NULL, so it must be set before
        // insert.
        stmt.bindString(1, entity.getService_id());
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(2, date);
        }
 
        String exception_type = entity.getException_type();
        if (exception_type != null) {
            stmt.bindString(3, exception_type);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public Calendar_dates readEntity(Cursor cursor, int offset) {
        Calendar_dates entity = new Calendar_dates(
            cursor.getString(offset + 0), // service_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // date
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // exception_type
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Calendar_dates entity, int offset) {
        entity.setService_id(cursor.getString(offset + 0));
        entity.setDate(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setException_type(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected Void updateKeyAfterInsert(Calendar_dates entity, long rowId) {
        // There is no key, so rowId is ignored.
        return null;
    }
    
    @Override
    public Void getKey(Calendar_dates entity) {
        return null;
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
