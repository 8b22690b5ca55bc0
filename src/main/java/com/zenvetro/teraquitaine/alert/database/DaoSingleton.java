/*
 * Lazily builds one greenDAO session over the writable database that DatabaseOpenHelper provides,
 * and hands out both the session and the raw database. The first getInstance call opens the
 * database; later calls reuse the same session and database.
 */
package com.zenvetro.teraquitaine.alert.database;

import android.database.sqlite.SQLiteDatabase;

import com.zenvetro.teraquitaine.alert.database.generated.DaoMaster;
import com.zenvetro.teraquitaine.alert.database.generated.DaoSession;

public class DaoSingleton {
    private static DaoSingleton instance = null;
    private SQLiteDatabase database;
    private DaoSession daoSession;

    private DaoSingleton() {
        DatabaseOpenHelper helper = DatabaseOpenHelper.getInstance();
        // getWritableDatabase may create or upgrade the file, so the first getInstance call does
        // disk work.
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        database = daoMaster.getDatabase();
        daoSession = daoMaster.newSession();
    }

    public static DaoSingleton getInstance() {
        if (instance == null) {
            instance = new DaoSingleton();
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }
}
