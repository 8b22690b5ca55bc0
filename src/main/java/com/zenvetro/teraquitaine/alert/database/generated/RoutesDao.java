/*
 * Maps the ROUTES table to Routes entities, keyed by the text route_id. createTable and dropTable
 * issue the DDL, bindValues fills an insert or update statement from an entity, and the two
 * readEntity forms turn a cursor row back into one, all using the column order of Properties.
 * readKey, getKey and updateKeyAfterInsert each yield route_id, which the base DAO uses to look up
 * and cache entities by key.
 */
package com.zenvetro.teraquitaine.alert.database.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ROUTES".
*/
public class RoutesDao extends AbstractDao<Routes, String> {

    public static final String TABLENAME = "ROUTES";

    /**
     * Properties of entity Routes.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Route_id is flagged as the key; its ordinal 0 matches its position in createTable,
         * bind index 1 and cursor column offset + 0.
         */
        public final static Property Route_id = new Property(0, String.class, "route_id", true, "ROUTE_ID");
        public final static Property Agency_id = new Property(1, String.class, "agency_id", false, "AGENCY_ID");
        public final static Property Route_short_name = new Property(2, String.class, "route_short_name", false, "ROUTE_SHORT_NAME");
        public final static Property Route_long_name = new Property(3, String.class, "route_long_name", false, "ROUTE_LONG_NAME");
        public final static Property Route_desc = new Property(4, String.class, "route_desc", false, "ROUTE_DESC");
        public final static Property Route_type = new Property(5, String.class, "route_type", false, "ROUTE_TYPE");
        public final static Property Route_url = new Property(6, String.class, "route_url", false, "ROUTE_URL");
        public final static Property Route_color = new Property(7, String.class, "route_color", false, "ROUTE_COLOR");
        public final static Property Route_text_color = new Property(8, String.class, "route_text_color", false, "ROUTE_TEXT_COLOR");
    };


    public RoutesDao(DaoConfig config) {
        super(config);
    }
    
    public RoutesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'ROUTES', so
        // running it against an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'ROUTES' (" +
                "'ROUTE_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: route_id
                "'AGENCY_ID' TEXT," + // 1: agency_id
                "'ROUTE_SHORT_NAME' TEXT," + // 2: route_short_name
                "'ROUTE_LONG_NAME' TEXT," + // 3: route_long_name
                "'ROUTE_DESC' TEXT," + // 4: route_desc
                "'ROUTE_TYPE' TEXT," + // 5: route_type
                "'ROUTE_URL' TEXT," + // 6: route_url
                "'ROUTE_COLOR' TEXT," + // 7: route_color
                "'ROUTE_TEXT_COLOR' TEXT);"); // 8: route_text_color
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ROUTES'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Routes entity) {
        // Compiled statements keep their bindings between runs, so clearing first makes every
        // optional field skipped below bind as NULL rather than keep the previous entity's value.
        stmt.clearBindings();
        // Bound with no null check: route_id backs a PRIMARY KEY NOT NULL column, so it must be
        // set before the entity is saved.
        stmt.bindString(1, entity.getRoute_id());
 
        String agency_id = entity.getAgency_id();
        if (agency_id != null) {
            stmt.bindString(2, agency_id);
        }
 
        String route_short_name = entity.getRoute_short_name();
        if (route_short_name != null) {
            stmt.bindString(3, route_short_name);
        }
 
        String route_long_name = entity.getRoute_long_name();
        if (route_long_name != null) {
            stmt.bindString(4, route_long_name);
        }
 
        String route_desc = entity.getRoute_desc();
        if (route_desc != null) {
            stmt.bindString(5, route_desc);
        }
 
        String route_type = entity.getRoute_type();
        if (route_type != null) {
            stmt.bindString(6, route_type);
        }
 
        String route_url = entity.getRoute_url();
        if (route_url != null) {
            stmt.bindString(7, route_url);
        }
 
        String route_color = entity.getRoute_color();
        if (route_color != null) {
            stmt.bindString(8, route_color);
        }
 
        String route_text_color = entity.getRoute_text_color();
        if (route_text_color != null) {
            stmt.bindString(9, route_text_color);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key comes from the first column of this entity's block; with offset 3, for example,
        // route_id is read from cursor column 3.
        return cursor.getString(offset + 0);
    }    

    @Override
    public Routes readEntity(Cursor cursor, int offset) {
        // Column offset + n feeds constructor argument n in Properties order; with offset 3,
        // route_text_color is read from column 11. Nullable columns are tested with isNull first
        // and map to null.
        Routes entity = new Routes(
            cursor.getString(offset + 0), // route_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // agency_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // route_short_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // route_long_name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // route_desc
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // route_type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // route_url
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // route_color
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // route_text_color
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Routes entity, int offset) {
        // Fills an existing object in place from the same column layout as the constructor form
        // above, including the key.
        entity.setRoute_id(cursor.getString(offset + 0));
        entity.setAgency_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRoute_short_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRoute_long_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRoute_desc(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRoute_type(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRoute_url(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRoute_color(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRoute_text_color(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    @Override
    protected String updateKeyAfterInsert(Routes entity, long rowId) {
        // The key is the entity's own text id, not SQLite's row id, so rowId is ignored and
        // route_id is returned unchanged.
        return entity.getRoute_id();
    }
    
    @Override
    public String getKey(Routes entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getRoute_id();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base DAO run updates on ROUTES rows, matched by route_id.
        return true;
    }
    
}
