/*
 * Starts read-only lookups of GTFS records by id against the local GTFSDatabase, the server or
 * both. Each public read method picks a Task.Target, executeReadTask wraps the id in a ReadGTFS
 * operation, and execute builds and starts the task.
 */
package com.zenvetro.teraquitaine.alert.data.providers;

import android.content.Context;

import com.zenvetro.teraquitaine.alert.data.databases.GTFSDatabase;
import com.zenvetro.teraquitaine.alert.data.operations.ReadGTFS;
import com.zenvetro.teraquitaine.alert.data.resources.GTFS;
import com.zenvetro.teraquitaine.alert.utils.Constants;
import com.zalveza.tkmbusiness.operations.Operation;
import com.zalveza.tkmbusiness.operations.listeners.OperationListener;
import com.zalveza.tkmbusiness.tasks.Task;
import com.zalveza.tkmbusiness.tasks.TaskBuilder;

public class GTFSProvider
{
    private static void execute(Context context, Operation<?> operation, int priority, Task.Target target)
    {
        GTFSDatabase database = GTFSDatabase.getInstance(context);
        // Unlike the other providers, no login check or BasicAuthentication improver is added, so
        // GTFS requests go out without stored credentials.
        TaskBuilder builder =
                new TaskBuilder(Constants.serverURL("http://api.example"))
                        .setDatabase(database)
                        .setPriority(priority)
                        .setOperation(operation)
                        .setTarget(target);

        builder.execute();
    }

    private static void executeReadTask(Context context, OperationListener<GTFS> listener,
            int id, Task.Target target)
    {
        ReadGTFS operation = new ReadGTFS(listener, id);
        // A non-null listener raises the task to Thread.MAX_PRIORITY; a null one leaves it at
        // Thread.MIN_PRIORITY.
        execute(context, operation, (listener != null ? Thread.MAX_PRIORITY
                : Thread.MIN_PRIORITY), target);
    }

    public static void readLocally(Context context, OperationListener<GTFS> listener, int id)
    {
        executeReadTask(context, listener, id, Task.Target.LOCAL);
    }

    public static void readOnServer(Context context, OperationListener<GTFS> listener, int id)
    {
        executeReadTask(context, listener, id, Task.Target.SERVER);
    }

    public static void readOnBoth(Context context, OperationListener<GTFS> listener, int id)
    {
        executeReadTask(context, listener, id, Task.Target.BOTH);
    }
}
