/*
 * greenDAO data-access class for the AGENCY table, keyed by the string agency_id. createTable and
 * dropTable manage the table, bindValues turns an Agency into insert or update parameters, and
 * readKey and both readEntity overloads turn a cursor row back into one. All of them share one
 * column order, 0 agency_id through 4 agency_lang, which the Properties constants also record, so
 * changing a column means keeping every one of them in step.
 */
package com.zenvetro.teraquitaine.alert.database.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class AgencyDao extends AbstractDao<Agency, String> {
    public static final String TABLENAME = "AGENCY";

    public AgencyDao(DaoConfig config) {
        super(config);
    }

    public AgencyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'AGENCY' (...),
        // which does nothing when the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'AGENCY' (" + //
                "'AGENCY_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: agency_id
                "'AGENCY_NAME' TEXT," + // 1: agency_name
                "'AGENCY_URL' TEXT," + // 2: agency_url
                "'AGENCY_TIMEZONE' TEXT," + // 3: agency_timezone
                "'AGENCY_LANG' TEXT);"); // 4: agency_lang
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false the DROP fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'AGENCY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Agency entity) {
        // The statement is reused, and a null field simply skips its bind, so without clearing it
        // would keep the previous entity's value.
        stmt.clearBindings();
        // Bind indexes are 1-based, one above the cursor columns, so agency_id at column 0 binds
        // at 1. It is bound without a null check because the column is NOT NULL.
        stmt.bindString(1, entity.getAgency_id());
 
        String agency_name = entity.getAgency_name();
        if (agency_name != null) {
            stmt.bindString(2, agency_name);
        }
 
        String agency_url = entity.getAgency_url();
        if (agency_url != null) {
            stmt.bindString(3, agency_url);
        }
 
        String agency_timezone = entity.getAgency_timezone();
        if (agency_timezone != null) {
            stmt.bindString(4, agency_timezone);
        }
 
        String agency_lang = entity.getAgency_lang();
        if (agency_lang != null) {
            stmt.bindString(5, agency_lang);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column at the given offset; the offset lets the row be read from a
        // wider cursor, e.g. offset 5 reads agency_id from column 5.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Agency readEntity(Cursor cursor, int offset) {
        // Each nullable column is tested with isNull first and mapped to Java null.
        Agency entity = new Agency( //
            cursor.getString(offset + 0), // agency_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // agency_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // agency_url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // agency_timezone
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // agency_lang
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Agency entity, int offset) {
        // Fills an existing Agency in place, with the same column mapping as the overload that
        // constructs one.
        entity.setAgency_id(cursor.getString(offset + 0));
        entity.setAgency_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAgency_url(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAgency_timezone(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAgency_lang(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Agency entity, long rowId) {
        // The key is the text agency_id the caller set, not the SQLite rowid, so rowId is ignored.
        return entity.getAgency_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Agency entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getAgency_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO update an existing row by its key.
        return true;
    }
    
    /** Properties of entity Agency.<br/>
     * Can be used for QueryBuilder and for referencing column names.*/
    public static class Properties {
        /**
         * Each ordinal and column name must match the createTable order; the true flag marks the
         * primary key.
         */
        public final static Property Agency_id = new Property(0, String.class, "agency_id", true, "AGENCY_ID");
        public final static Property Agency_name = new Property(1, String.class, "agency_name", false, "AGENCY_NAME");
        public final static Property Agency_url = new Property(2, String.class, "agency_url", false, "AGENCY_URL");
        public final static Property Agency_timezone = new Property(3, String.class, "agency_timezone", false, "AGENCY_TIMEZONE");
        public final static Property Agency_lang = new Property(4, String.class, "agency_lang", false, "AGENCY_LANG");
    };

}
