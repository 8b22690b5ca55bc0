/*
 * Maps Trips objects to rows of the SQLite table TRIPS through greenDAO's AbstractDao, using the
 * text column TRIP_ID as the key. The static createTable and dropTable methods issue the table's
 * DDL. bindValues writes an entity into a prepared statement using parameters 1 to 7. The two
 * readEntity methods and readKey read columns back from a cursor, starting at a given offset. The
 * Property ordinals, the column order in createTable, the bind indexes and the cursor offsets all
 * follow the same sequence, so a change to one must be made to all of them.
 */
package com.zenvetro.teraquitaine.alert.database.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table TRIPS.
*/
public class TripsDao extends AbstractDao<Trips, String> {

    /**
     * The DDL strings below spell 'TRIPS' literally rather than using this constant, so renaming
     * the table means editing both.
     */
    public static final String TABLENAME = "TRIPS";

    /**
     * Properties of entity Trips.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal, used as the cursor offset in readEntity and,
         * plus one, as the bind index. The boolean marks the primary key, and only Trip_id sets it
         * to true.
         */
        public final static Property Route_id = new Property(0, String.class, "route_id", false, "ROUTE_ID");
        public final static Property Service_id = new Property(1, String.class, "service_id", false, "SERVICE_ID");
        /**
         * Ordinal 2 is why readKey and readEntity read the key at offset + 2 and why bindValues
         * binds it at index 3.
         */
        public final static Property Trip_id = new Property(2, String.class, "trip_id", true, "TRIP_ID");
        public final static Property Trip_headsign = new Property(3, String.class, "trip_headsign", false, "TRIP_HEADSIGN");
        public final static Property Direction_id = new Property(4, String.class, "direction_id", false, "DIRECTION_ID");
        public final static Property Block_id = new Property(5, String.class, "block_id", false, "BLOCK_ID");
        public final static Property Shape_id = new Property(6, String.class, "shape_id", false, "SHAPE_ID");
    };


    public TripsDao(DaoConfig config) {
        super(config);
    }
    
    public TripsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TRIP_ID is the only NOT NULL column, and every other column is nullable TEXT. The
        // trailing comments give each column's ordinal, which must match Properties.
        db.execSQL("CREATE TABLE " + constraint + "'TRIPS' (" + //
                "'ROUTE_ID' TEXT," + // 0: route_id
                "'SERVICE_ID' TEXT," + // 1: service_id
                "'TRIP_ID' TEXT PRIMARY KEY NOT NULL ," + // 2: trip_id
                "'TRIP_HEADSIGN' TEXT," + // 3: trip_headsign
                "'DIRECTION_ID' TEXT," + // 4: direction_id
                "'BLOCK_ID' TEXT," + // 5: block_id
                "'SHAPE_ID' TEXT);"); // 6: shape_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, SQLite reports an error if the table is missing, and execSQL throws
        // it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TRIPS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Trips entity) {
        // Clearing first leaves any column whose field is null as SQL NULL, instead of carrying
        // over a value bound for an earlier entity on the same statement.
        stmt.clearBindings();
 
        // SQLite parameters are 1-based, so each bind index is the ordinal plus one (route_id,
        // ordinal 0, binds at 1). Null fields are simply not bound.
        String route_id = entity.getRoute_id();
        if (route_id != null) {
            stmt.bindString(1, route_id);
        }
 
        String service_id = entity.getService_id();
        if (service_id != null) {
            stmt.bindString(2, service_id);
        }
        // Bound without a null check because the column is NOT NULL. Android's bindString rejects
        // null, so an entity without a trip id fails here.
        stmt.bindString(3, entity.getTrip_id());
 
        String trip_headsign = entity.getTrip_headsign();
        if (trip_headsign != null) {
            stmt.bindString(4, trip_headsign);
        }
 
        String direction_id = entity.getDirection_id();
        if (direction_id != null) {
            stmt.bindString(5, direction_id);
        }
 
        String block_id = entity.getBlock_id();
        if (block_id != null) {
            stmt.bindString(6, block_id);
        }
 
        String shape_id = entity.getShape_id();
        if (shape_id != null) {
            stmt.bindString(7, shape_id);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The offset lets the columns start partway through a row; with offset 0 the key is column
        // 2.
        return cursor.getString(offset + 2);
    }    

    /** @inheritdoc */
    @Override
    public Trips readEntity(Cursor cursor, int offset) {
        // Each isNull check turns SQL NULL into a Java null. trip_id is read directly because the
        // schema forbids NULL there.
        Trips entity = new Trips( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // route_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // service_id
            cursor.getString(offset + 2), // trip_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // trip_headsign
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // direction_id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // block_id
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // shape_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Trips entity, int offset) {
        // Same column mapping as the constructor-based readEntity, but it overwrites the fields of
        // an existing instance.
        entity.setRoute_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setService_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTrip_id(cursor.getString(offset + 2));
        entity.setTrip_headsign(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDirection_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBlock_id(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setShape_id(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Trips entity, long rowId) {
        // rowId is ignored because the key is the entity's own text id, not SQLite's rowid.
        return entity.getTrip_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Trips entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getTrip_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class that existing Trips rows may be updated and
        // refreshed.
        return true;
    }
    
}
