/*
 * Holds the single open helper for gtfs.sqlite3 and lets the app replace the whole database with a
 * file copied from elsewhere. importDatabase closes the helper, makes sure the target file exists,
 * copies the source bytes over it, then opens and closes it once so the generated helper can
 * handle the version. onCreate only logs, so the tables come from an imported file rather than
 * from the generated createTable calls.
 */
package com.zenvetro.teraquitaine.alert.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenvetro.teraquitaine.alert.ApplicationController;
import com.zenvetro.teraquitaine.alert.database.generated.DaoMaster;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

public class DatabaseOpenHelper extends DaoMaster.DevOpenHelper {

    private static final String DATABASE_NAME = "gtfs.sqlite3";
    // singleton
    private static DatabaseOpenHelper instance;
    private String dbName;

    public static DatabaseOpenHelper getInstance() {
        if(instance == null) {

            instance = new DatabaseOpenHelper(ApplicationController.getAppContext(),
                    DATABASE_NAME, null);
        }

        return instance;
    }

    private DatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
        this.dbName = name;
    }


    /**
     * Returns false without copying when the target file can't be created or filename doesn't
     * exist, and true only after a full copy and reopen. Example: a missing source path closes the
     * helper and returns false. A copy failure throws IOException out of the method.
     */
    public boolean importDatabase(String filename) throws IOException {
        boolean result = false;

        // Closing first releases any open connection before its file is overwritten.
        this.close();
        if (createDatabaseFileIfNotExist()) {
            File newdb = new File(filename);
            File oldFile = getDatabaseFile();

            if (newdb.exists()) {
                try (FileInputStream input = new FileInputStream(newdb);
                     FileOutputStream output = new FileOutputStream(oldFile)) {
                    IOUtils.copy(input, output);
                }

                // Update the database file if needed
                SQLiteDatabase db = getWritableDatabase();
                // Opening once lets the helper check the copied file's version and run create or
                // upgrade before other code uses it; closing again leaves later callers to reopen.
                db.close();

                result = true;
            }
        }

        return result;
    }

    public boolean databaseExists() {

        File dbFile = getDatabaseFile();
        return dbFile.exists();
    }

    private File getDatabaseFile() {
        return ApplicationController.getAppContext().getDatabasePath(dbName);
    }

    private boolean createDatabaseFileIfNotExist() throws IOException {
        boolean result = false;
        File file = getDatabaseFile();

        if (!file.exists()) {
            File parentFile = file.getParentFile();

            // mkdirs covers a first run where the databases folder isn't there yet.
            if (parentFile.exists() || parentFile.mkdirs()) {
                if (file.createNewFile()) {
                    result = true;
                }
            }
        } else {
            // An existing file counts as success; the copy then overwrites it.
            result = true;
        }

        return result;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        Log.d("DB", "Nothing to do on create");
    }

}
