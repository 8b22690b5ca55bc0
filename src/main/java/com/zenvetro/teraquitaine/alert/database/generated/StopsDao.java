/*
 * Maps the STOPS table to Stops entities keyed by the text stop_id, with name, description and
 * coordinates as optional text columns. bindValues writes an entity into a statement in Properties
 * order, and the two readEntity forms read it back from a cursor block at a given offset. readKey,
 * getKey and updateKeyAfterInsert all return stop_id, which the base DAO uses to find and cache
 * stops.
 */
package com.zenvetro.teraquitaine.alert.database.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "STOPS".
*/
public class StopsDao extends AbstractDao<Stops, String> {

    public static final String TABLENAME = "STOPS";

    /**
     * Properties of entity Stops.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Stop_id = new Property(0, String.class, "stop_id", true, "STOP_ID");
        public final static Property Stop_name = new Property(1, String.class, "stop_name", false, "STOP_NAME");
        public final static Property Stop_desc = new Property(2, String.class, "stop_desc", false, "STOP_DESC");
        /**
         * Latitude and longitude are kept as TEXT, so comparisons or range queries on them compare
         * strings, not numbers.
         */
        public final static Property Stop_lat = new Property(3, String.class, "stop_lat", false, "STOP_LAT");
        public final static Property Stop_lon = new Property(4, String.class, "stop_lon", false, "STOP_LON");
    };


    public StopsDao(DaoConfig config) {
        super(config);
    }
    
    public StopsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // STOP_ID is the only constrained column; inserting a second stop with the same id
        // violates the PRIMARY KEY.
        db.execSQL("CREATE TABLE " + constraint + "'STOPS' (" +
                "'STOP_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: stop_id
                "'STOP_NAME' TEXT," + // 1: stop_name
                "'STOP_DESC' TEXT," + // 2: stop_desc
                "'STOP_LAT' TEXT," + // 3: stop_lat
                "'STOP_LON' TEXT);"); // 4: stop_lon
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'STOPS'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Stops entity) {
        // Without clearing, an optional field skipped below would keep the previous stop's bound
        // value instead of becoming NULL.
        stmt.clearBindings();
        // No null check: stop_id must be set before saving, because its column is PRIMARY KEY NOT
        // NULL.
        stmt.bindString(1, entity.getStop_id());
 
        String stop_name = entity.getStop_name();
        if (stop_name != null) {
            stmt.bindString(2, stop_name);
        }
 
        String stop_desc = entity.getStop_desc();
        if (stop_desc != null) {
            stmt.bindString(3, stop_desc);
        }
 
        String stop_lat = entity.getStop_lat();
        if (stop_lat != null) {
            stmt.bindString(4, stop_lat);
        }
 
        String stop_lon = entity.getStop_lon();
        if (stop_lon != null) {
            stmt.bindString(5, stop_lon);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // stop_id sits at offset + 0; for a cursor whose stop columns start at 4, the key is
        // column 4.
        return cursor.getString(offset + 0);
    }    

    @Override
    public Stops readEntity(Cursor cursor, int offset) {
        // Only stop_id skips the isNull test, since the schema never stores it empty; with offset
        // 0, stop_lon comes from column 4.
        Stops entity = new Stops(
            cursor.getString(offset + 0), // stop_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // stop_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // stop_desc
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // stop_lat
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // stop_lon
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Stops entity, int offset) {
        entity.setStop_id(cursor.getString(offset + 0));
        entity.setStop_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStop_desc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStop_lat(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStop_lon(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    protected String updateKeyAfterInsert(Stops entity, long rowId) {
        // rowId is ignored because the key is the text stop_id already on the entity.
        return entity.getStop_id();
    }
    
    @Override
    public String getKey(Stops entity) {
        // A null entity gives a null key rather than a NullPointerException.
        if(entity != null) {
            return entity.getStop_id();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
