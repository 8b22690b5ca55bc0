/*
 * Maps the STOP_TIMES table to Stop_times entities: nine text columns with no primary key and no
 * NOT NULL constraint. bindValues copies the fields into a statement in Properties order, binding
 * only the non-null ones. Both readEntity forms rebuild an entity from a cursor block that starts
 * at a given offset. Because the key type is Void, readKey, getKey and updateKeyAfterInsert all
 * return null, so rows have no key by which they can be looked up or cached.
 */
package com.zenvetro.teraquitaine.alert.database.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "STOP_TIMES".
*/
public class Stop_timesDao extends AbstractDao<Stop_times, Void> {

    public static final String TABLENAME = "STOP_TIMES";

    /**
     * Properties of entity Stop_times.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * None of the nine properties is flagged as the key; ordinal n is column n in createTable,
         * bind index n + 1 and cursor column offset + n.
         */
        public final static Property Trip_id = new Property(0, String.class, "trip_id", false, "TRIP_ID");
        public final static Property Arrival_time = new Property(1, String.class, "arrival_time", false, "ARRIVAL_TIME");
        public final static Property Departure_time = new Property(2, String.class, "departure_time", false, "DEPARTURE_TIME");
        public final static Property Stop_id = new Property(3, String.class, "stop_id", false, "STOP_ID");
        /**
         * Stop_sequence is stored as TEXT like the rest, so ordering by it compares strings: "10"
         * sorts before "9".
         */
        public final static Property Stop_sequence = new Property(4, String.class, "stop_sequence", false, "STOP_SEQUENCE");
        public final static Property Stop_headsign = new Property(5, String.class, "stop_headsign", false, "STOP_HEADSIGN");
        public final static Property Pickup_type = new Property(6, String.class, "pickup_type", false, "PICKUP_TYPE");
        public final static Property Drop_off_type = new Property(7, String.class, "drop_off_type", false, "DROP_OFF_TYPE");
        public final static Property Shape_dist_traveled = new Property(8, String.class, "shape_dist_traveled", false, "SHAPE_DIST_TRAVELED");
    };


    public Stop_timesDao(DaoConfig config) {
        super(config);
    }
    
    public Stop_timesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With no key and no NOT NULL, the table accepts duplicate rows and rows with any column
        // empty, trip_id included.
        db.execSQL("CREATE TABLE " + constraint + "'STOP_TIMES' (" +
                "'TRIP_ID' TEXT," + // 0: trip_id
                "'ARRIVAL_TIME' TEXT," + // 1: arrival_time
                "'DEPARTURE_TIME' TEXT," + // 2: departure_time
                "'STOP_ID' TEXT," + // 3: stop_id
                "'STOP_SEQUENCE' TEXT," + // 4: stop_sequence
                "'STOP_HEADSIGN' TEXT," + // 5: stop_headsign
                "'PICKUP_TYPE' TEXT," + // 6: pickup_type
                "'DROP_OFF_TYPE' TEXT," + // 7: drop_off_type
                "'SHAPE_DIST_TRAVELED' TEXT);"); // 8: shape_dist_traveled
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Removes every stop time row along with the table; with ifExists false, a missing table
        // makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'STOP_TIMES'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Stop_times entity) {
        // Clearing first matters for all nine slots: each one is optional, and a skipped slot
        // would otherwise keep the value bound for the previous entity instead of NULL.
        stmt.clearBindings();
 
        // Unlike in the keyed DAOs, trip_id is null-checked too, since no column here is required;
        // an entity whose fields are all null inserts a row of nine NULLs.
        String trip_id = entity.getTrip_id();
        if (trip_id != null) {
            stmt.bindString(1, trip_id);
        }
 
        String arrival_time = entity.getArrival_time();
        if (arrival_time != null) {
            stmt.bindString(2, arrival_time);
        }
 
        String departure_time = entity.getDeparture_time();
        if (departure_time != null) {
            stmt.bindString(3, departure_time);
        }
 
        String stop_id = entity.getStop_id();
        if (stop_id != null) {
            stmt.bindString(4, stop_id);
        }
 
        String stop_sequence = entity.getStop_sequence();
        if (stop_sequence != null) {
            stmt.bindString(5, stop_sequence);
        }
 
        String stop_headsign = entity.getStop_headsign();
        if (stop_headsign != null) {
            stmt.bindString(6, stop_headsign);
        }
 
        String pickup_type = entity.getPickup_type();
        if (pickup_type != null) {
            stmt.bindString(7, pickup_type);
        }
 
        String drop_off_type = entity.getDrop_off_type();
        if (drop_off_type != null) {
            stmt.bindString(8, drop_off_type);
        }
 
        String shape_dist_traveled = entity.getShape_dist_traveled();
        if (shape_dist_traveled != null) {
            stmt.bindString(9, shape_dist_traveled);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so nothing is read and the base DAO gets null.
        return null;
    }    

    @Override
    public Stop_times readEntity(Cursor cursor, int offset) {
        // Every argument goes through isNull because any column may be empty; with offset 0,
        // trip_id is column 0 and shape_dist_traveled is column 8.
        Stop_times entity = new Stop_times(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // trip_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // arrival_time
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // departure_time
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // stop_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // stop_sequence
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // stop_headsign
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // pickup_type
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // drop_off_type
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // shape_dist_traveled
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Stop_times entity, int offset) {
        // Overwrites all nine fields of the given object from the cursor, so any column that is
        // NULL in the row becomes null on the entity.
        entity.setTrip_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setArrival_time(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeparture_time(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStop_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStop_sequence(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStop_headsign(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPickup_type(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDrop_off_type(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setShape_dist_traveled(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    @Override
    protected Void updateKeyAfterInsert(Stop_times entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(Stop_times entity) {
        // Always null, so the base DAO has no key with which to match an entity to its row.
        return null;
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
