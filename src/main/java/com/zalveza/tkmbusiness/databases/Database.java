/*
 * Stores Resource records in one SQLite table per subclass and keeps registered in-memory Resource
 * objects told about column changes. Subclasses supply the database name, version, creation SQL,
 * table name, columns and the mapping between a Resource and a row. Writes go through the helper's
 * writable database, and records never stored before receive negative local IDs from
 * createLocalID. Reads build WHERE clauses from filter maps or ID lists and turn each cursor row
 * back into a Resource. The updateColumn methods write the new value and then pass it through
 * notifyLivingResources to objects registered with addLivingResource, which are held only weakly.
 */
package com.zalveza.tkmbusiness.databases;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalveza.tkmbusiness.resources.Resource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class Database
{
    /**
     * Helper opened in the constructor with the subclass's name, version and creation SQL; every
     * query and write obtains its database from it.
     */
    protected Context context;
    protected SQLiteOpenHelper table;

    /**
     * Registered resources that receive column-change calls; weak references let them be
     * collected, and cleared entries are pruned on each add and notify.
     */
    private List<WeakReference<Resource>> livingResources;

    public static final String COL_ID = "id";
    public static final String COL_SYNCSTATUS = "syncstatus";

    protected final static int NUM_COL_SYNCSTATUS = 0;
    protected final static int NUM_COL_ID = 1;

    /**
     * The abstract getters are called here, before subclass fields are initialised, so overrides
     * must return values that do not depend on subclass instance fields.
     */
    protected Database(Context context)
    {
        this.context = context;
        this.table = new Table(context, getDatabaseName(), null, getDatabaseVersion(), getCreationSQL());
        this.livingResources = new ArrayList<WeakReference<Resource>>();
    }

    /**
     * Resources that are up to date, already have a non-negative id and are synchronizable are not
     * registered, since no change needs to reach them.
     */
    public synchronized void addLivingResource(Resource res)
    {
        cleanLivingResources();
        // no need to be notified if the item is already synchronized
        if ((res.syncstatus == Resource.SYNCSTATUS__UP_TO_DATE) && (res.id >= 0) && (res.isSynchronizable()))
            return;
        // item is already in the list
        if (alreadyInLivingResources(res))
            return;
        livingResources.add(new WeakReference<Resource>(res));
    }

    /**
     * Compares by identity, so an equal but distinct object is still registered separately.
     */
    private boolean alreadyInLivingResources(Resource res)
    {
        for (WeakReference<Resource> ref : livingResources)
            if (res == ref.get())
                return true;
        return false;
    }

    /**
     * Every live registered resource receives the call whatever its own id; matching the id is
     * left to valueHasChanged.
     */
    public synchronized void notifyLivingResources(final int id, final String column, final int value)
    {
        cleanLivingResources();
        for (WeakReference<Resource> ref : livingResources)
        {
            Resource res = ref.get();
            if (res != null)
                res.valueHasChanged(id, column, value);
        }
    }

    /**
     * Each id triggers a full pass over the registered resources, including a fresh prune.
     */
    public synchronized void notifyLivingResources(List<Integer> ids, String column, int value)
    {
        for (Integer id : ids)
            notifyLivingResources(id, column, value);
    }

    /**
     * Cleared references are collected first and removed afterwards, because removing from the
     * list while iterating it would throw ConcurrentModificationException.
     */
    private void cleanLivingResources()
    {
        ArrayList<WeakReference<Resource>> obsoletes = new ArrayList<WeakReference<Resource>>();
        for (WeakReference<Resource> ref : livingResources)
        {
            Resource res = ref.get();
            if (res == null)
                obsoletes.add(ref);
        }
        livingResources.removeAll(obsoletes);
    }

    protected abstract ContentValues createContentValuesFromResource(Resource r);

    protected abstract Resource createResourceFromCursor(Cursor c);

    protected abstract String getDatabaseName();

    protected abstract int getDatabaseVersion();

    protected abstract String getTableName();

    protected abstract String[] getTableColumns();

    protected abstract String getCreationSQL();

    /**
     * Integer.MIN_VALUE marks a resource never stored; it gets a local id and is inserted, while
     * any other id is written with replace. The row id returned by the database is compared with
     * r.id and any mismatch throws Error. r.id is set before the insert, so if the insert throws
     * the resource keeps its new negative id and a later call takes the replace path.
     */
    public synchronized int insertOrUpdate(Resource r)
    {
        int id = -1;
        SQLiteDatabase db = table.getWritableDatabase();
        if (r.id == Integer.MIN_VALUE)
        {
            r.id = createLocalID(db);
            id = (int) db.insertOrThrow(getTableName(), null, createContentValuesFromResource(r));
        }
        else
        {
            id = (int) db.replaceOrThrow(getTableName(), null, createContentValuesFromResource(r));
        }
        if (id == -1)
            throw new Error("Critical: cannot replace resource in database (row id == -1)");
        if (id != r.id)
            throw new Error("Critical! ID has changed (" + id + " vs " + r.id + ")");
        return r.id;
    }

    /**
     * New and existing resources are converted to ContentValues before the transaction, then all
     * inserts run before all replaces.
     */
    public synchronized void insertOrUpdate(List<? extends Resource> rs)
    {
        List<ContentValues> inserts = new ArrayList<ContentValues>();
        List<ContentValues> replaces = new ArrayList<ContentValues>();
        SQLiteDatabase db = table.getWritableDatabase();
        // Nothing is inserted before the transaction, so only the first new resource asks the
        // table for an ID; each later one takes the ID below the one before it.
        int localID = 0;
        for (Resource r : rs)
        {
            if (r.id == Integer.MIN_VALUE)
            {
                // localID is 0 only before the first new resource, since createLocalID never
                // returns 0. Example: with a table minimum of -5, three new resources get -6, -7
                // and -8.
                r.id = localID = localID == 0 ? createLocalID(db) : localID - 1;
                inserts.add(createContentValuesFromResource(r));
            }
            else
                replaces.add(createContentValuesFromResource(r));
        }
        int id = 0;
        // Any Error thrown inside skips setTransactionSuccessful, so endTransaction rolls back
        // every insert and replace of the batch; ids already assigned to the resources stay set.
        db.beginTransaction();
        try
        {
            for (ContentValues cv : inserts)
            {
                id = (int) db.insertOrThrow(getTableName(), null, cv);
                if (id == -1)
                    throw new Error("Critical: cannot replace resource in database (row id == -1)");
                if (id != cv.getAsInteger(COL_ID).intValue())
                    throw new Error("Critical! ID has changed (" + id + " vs " + cv.getAsInteger(COL_ID) + ")");
            }
            for (ContentValues cv : replaces)
            {
                id = (int) db.replaceOrThrow(getTableName(), null, cv);
                if (id == -1)
                    throw new Error("Critical: cannot replace resource in database (row id == -1)");
                if (id != cv.getAsInteger(COL_ID).intValue())
                    throw new Error("Critical! ID has changed (" + id + " vs " + cv.getAsInteger(COL_ID) + ")");
            }
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
    }

    /**
     * Local IDs are negative and always below -1, one less than the current minimum.
     */
    protected synchronized int createLocalID(SQLiteDatabase db)
    {
        // Example: a minimum of 3 or -1 gives -2, and a minimum of -4 gives -5.
        int id;
        Cursor c = db.query(getTableName(), new String[] { "min(" + COL_ID + ")" }, null, null, null, null, null);
        c.moveToFirst();
        id = c.getInt(0);
        c.close();
        if (id >= -1)
            id = -2;
        else
            id -= 1;
        return id;
    }

    /**
     * This method is supposed to return a list of resources that satisfy
     * certain conditions. The return list may be empty.
     *
     * @param filters A map containing the names of the fields as keys and their
     * values as values.
     * @return The list of resources. May be empty if no data has been found,
     * however it it never <tt>null</tt>.
     */
    public synchronized List<Resource> getResources(Map<String, String> filters)
    {
        // Each filter becomes "key LIKE ?" joined by AND, with values bound as arguments; keys go
        // into the SQL as they are. For {syncstatus=2, name=a%} this builds "syncstatus LIKE ? AND
        // name LIKE ?" in map iteration order. Because LIKE is used, % and _ in values act as
        // wildcards. A null map selects every row.
        String selection = null;
        String[] selectionArgs = null;
        if (filters != null)
        {
            StringBuilder buf = new StringBuilder();
            List<String> args = new ArrayList<String>();
            for (Iterator<Map.Entry<String, String>> it = filters.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry<String, String> pair = it.next();
                buf.append(pair.getKey());
                buf.append(" LIKE ?");
                if (it.hasNext()) {
                    buf.append(" AND ");
                }
                args.add(pair.getValue());
            }
            selection = buf.toString();
            selectionArgs = new String[args.size()];
            args.toArray(selectionArgs);
        }
        SQLiteDatabase db = table.getReadableDatabase();
        Cursor c = db.query(getTableName(), getTableColumns(), selection, selectionArgs, null, null, null);
        List<Resource> result = new ArrayList<Resource>();
        // An empty cursor makes moveToFirst false, so the list stays empty instead of null.
        if (c.moveToFirst())
            do
            {
                result.add(createResourceFromCursor(c));
            }
            while (c.moveToNext());
        c.close();
        return result;
    }
    
    /**
     * Not synchronized itself, but the overload it calls is.
     */
    public List<Resource> getResources () {
        return getResources(null);
    }

    public synchronized List<Resource> getResourcesBySyncstatus(int syncstatus)
    {
        // The status is matched with LIKE against its decimal string.
        String selection = COL_SYNCSTATUS + " LIKE ? ";
        String[] selectionArgs = new String[] {Integer.toString(syncstatus)};
        SQLiteDatabase db = table.getReadableDatabase();
        Cursor c = db.query(getTableName(), getTableColumns(), selection, selectionArgs, null, null, null);
        List<Resource> result = new ArrayList<Resource>();
        if (c.moveToFirst())
            do
            {
                result.add(createResourceFromCursor(c));
            }
            while (c.moveToNext());
        c.close();
        return result;
    }

    /**
     * Fetches only the id column, so no Resource objects are built; unlike its neighbours this
     * method is not synchronized.
     */
    public List<Integer> getResourceIDsBySyncstatus(int syncstatus)
    {
        String selection = COL_SYNCSTATUS + " LIKE ? ";
        String[] selectionArgs = new String[] {Integer.toString(syncstatus)};
        SQLiteDatabase db = table.getReadableDatabase();
        Cursor c = db.query(getTableName(), new String[] {COL_ID}, selection, selectionArgs, null, null, null);
        List<Integer> result = new ArrayList<Integer>();
        if (c.moveToFirst())
            do
            {
                result.add(c.getInt(0));
            }
            while (c.moveToNext());
        c.close();
        return result;
    }

    public synchronized Resource getResource(int id)
    {
        SQLiteDatabase db = table.getReadableDatabase();
        // The id is embedded as a quoted literal and compared with LIKE; null is returned when no
        // row matches.
        Cursor c = db.query(getTableName(), getTableColumns(), COL_ID + " LIKE \"" + id + "\"", null, null, null,
                null);
        Resource res = null;
        if (c.moveToFirst())
            res = createResourceFromCursor(c);
        c.close();
        return res;
    }

    public synchronized int getSyncstatus(final int id)
    {
        SQLiteDatabase db = table.getReadableDatabase();
        Cursor c = db.query(getTableName(), new String[] { COL_SYNCSTATUS }, COL_ID + " LIKE \"" + id + "\"", null, null, null, null);
        // -1 is returned when no row has this id.
        int syncstatus = -1;
        if (c.moveToFirst())
            syncstatus = c.getInt(0);
        c.close();
        return syncstatus;
    }
    
    /**
     * Returns a map where the keys are the IDs of the resources and the values
     * are their syncstatuses.
     */
    @SuppressLint("UseSparseArrays")
    public synchronized Map<Integer,Integer> getSyncstatuses(final Collection<? extends Resource> resources)
    {
        // A null or empty collection returns an empty map without querying.
        Map<Integer,Integer> syncstatuses = new HashMap<Integer,Integer>();
        if (resources == null || resources.isEmpty()) return syncstatuses;
        for (Resource res : resources)
        {
            // Pre-filling every id with -1 means ids missing from the table keep -1; duplicate ids
            // collapse into one key.
            syncstatuses.put(res.id, -1);
        }
        // Builds a quoted IN list, for ids 4 and -2 giving ('4','-2').
        StringBuilder buf = new StringBuilder("(");
        for (Iterator<? extends Resource> it = resources.iterator(); it.hasNext();)
        {
            buf.append('\'');
            buf.append(it.next().id);
            buf.append('\'');
            if (it.hasNext())
                buf.append(',');
        }
        buf.append(")");
        SQLiteDatabase db = table.getReadableDatabase();
        Cursor c = db.query(getTableName(), new String[] { COL_ID, COL_SYNCSTATUS }, COL_ID + " IN " + buf.toString(), null, null, null, null);
        // moveToNext from the initial position reaches the first row, so no moveToFirst call is
        // needed.
        while (c.moveToNext())
            syncstatuses.put(c.getInt(0), c.getInt(1));
        c.close();
        return syncstatuses;
    }

    /**
     * Returns the number of rows removed, 0 when the id is absent.
     */
    public synchronized int delete(long id)
    {
        SQLiteDatabase db = table.getWritableDatabase();
        return db.delete(getTableName(), COL_ID + " LIKE ?", new String[] { Long.toString(id) });
    }

    public synchronized int delete(List<Resource> resources)
    {
        // An empty list returns 0 before any database access.
        if (resources.isEmpty())
            return 0;
        StringBuilder buf = new StringBuilder("(");
        for (Iterator<Resource> it = resources.iterator(); it.hasNext();)
        {
            buf.append('\'');
            buf.append(it.next().id);
            buf.append('\'');
            if (it.hasNext())
                buf.append(',');
        }
        buf.append(")");
        SQLiteDatabase db = table.getWritableDatabase();
        return db.delete(getTableName(), COL_ID + " IN " + buf.toString(), null);
    }
    
    public synchronized void clear()
    {
        SQLiteDatabase db = table.getWritableDatabase();
        db.delete(getTableName(), null, null);
    }

    /**
     * Any positive value counts as true; 0 and negatives are false.
     */
    public static boolean getBoolean(Cursor c, int i)
    {
        return c.getInt(i) > 0;
    }

    /**
     * Base implementation has no linked databases and returns null, so callers must handle null.
     */
    public Database[] getLinkedDatabases()
    {
        return null;
    }

    /**
     * Returns null here as well; subclasses may override.
     */
    public String[] getLinkedDatabaseColumns()
    {
        return null;
    }

    /**
     * Loads full resources through a LIKE filter only to collect their ids, then delegates to
     * updateColumn so registered resources are notified.
     */
    public synchronized void updateColumnForAllResources(String column, int prevValue, int newValue)
    {
        // first: get all data sets that need change
        Map<String, String> filters = new HashMap<String, String>();
        filters.put(column, Integer.toString(prevValue));
        List<Integer> ids = new ArrayList<Integer>();
        for (Resource res : getResources(filters))
            ids.add(res.id);
        // then updating
        updateColumn(ids, column, newValue);
    }

    public synchronized void updateColumn(List<Integer> ids, String column, int newValue)
    {
        // An empty list returns early, so neither the update nor any notification happens.
        if (ids.isEmpty())
            return;
        StringBuilder buf = new StringBuilder("(");
        for (Iterator<Integer> it = ids.iterator(); it.hasNext();)
        {
            buf.append('\'');
            buf.append(it.next());
            buf.append('\'');
            if (it.hasNext())
                buf.append(',');
        }
        buf.append(")");
        SQLiteDatabase db = table.getWritableDatabase();
        ContentValues val = new ContentValues();
        val.put(column, newValue);
        // Registered resources are told only after the update, so they receive the value already
        // stored.
        db.update(getTableName(), val, COL_ID + " IN " + buf.toString(), null);
        notifyLivingResources(ids, column, newValue);
    }

    public synchronized void updateColumn(int id, String column, int newValue)
    {
        SQLiteDatabase db = table.getWritableDatabase();
        ContentValues val = new ContentValues();
        val.put(column, newValue);
        // The int id is bound as a string via Long.toString and matched with LIKE, the same way
        // delete(long) matches it.
        db.update(getTableName(), val, COL_ID + " LIKE ?", new String[] { Long.toString(id) });
        notifyLivingResources(id, column, newValue);
    }
}
