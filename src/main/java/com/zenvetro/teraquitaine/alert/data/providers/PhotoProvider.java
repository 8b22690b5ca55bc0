/*
 * Starts creation of photos in the local PhotoDatabase, on the server or both; it offers no read,
 * update or delete. Each public create method picks a Task.Target. executeCreateTask registers the
 * photo with the database and builds a CreatePhoto operation, and execute starts the task with the
 * server URL and, when a login is stored, basic authentication.
 */
package com.zenvetro.teraquitaine.alert.data.providers;

import android.content.Context;

import com.zenvetro.teraquitaine.alert.data.databases.PhotoDatabase;
import com.zenvetro.teraquitaine.alert.data.operations.CreatePhoto;
import com.zenvetro.teraquitaine.alert.data.resources.Photo;
import com.zenvetro.teraquitaine.alert.utils.Constants;
import com.zenvetro.teraquitaine.alert.utils.UserPrefUtils;
import com.zalveza.tkmbusiness.operations.Operation;
import com.zalveza.tkmbusiness.operations.listeners.OperationListener;
import com.zalveza.tkmbusiness.tasks.Task;
import com.zalveza.tkmbusiness.tasks.TaskBuilder;
import com.zalveza.tkmbusiness.tasks.improvers.BasicAuthentication;

public class PhotoProvider
{
    private static void execute(Context context, Operation<?> operation, int priority, Task.Target target)
    {
        PhotoDatabase database = PhotoDatabase.getInstance(context);
        TaskBuilder builder =
                new TaskBuilder(Constants.serverURL("https://api.example"))
                        .setDatabase(database)
                        .setPriority(priority)
                        .setOperation(operation)
                        .setTarget(target);

        // Credentials are read from user preferences when the task is built; with no login the
        // request carries none.
        if (UserPrefUtils.hasLogin(context))
            builder = builder.addRequestImprover(new BasicAuthentication(UserPrefUtils.getLogin(context), UserPrefUtils.getPassword(context)));


        builder.execute();
    }



    private static void executeCreateTask(Context context, OperationListener<Photo> listener,
                                          Photo resource, Task.Target target)
    {
        CreatePhoto operation = new CreatePhoto(listener, resource);
        PhotoDatabase database = PhotoDatabase.getInstance(context);
        // The photo is registered with the database on the calling thread, before the task is
        // started.
        database.addLivingResource(resource);
        // A caller waiting on a listener gets Thread.MAX_PRIORITY; a null listener drops the task
        // to Thread.MIN_PRIORITY.
        execute(context, operation, (listener != null ? Thread.MAX_PRIORITY
                : Thread.MIN_PRIORITY), target);
    }

    public static void createLocally(Context context, OperationListener<Photo> listener, Photo resource)
    {
        executeCreateTask(context, listener, resource, Task.Target.LOCAL);
    }

    public static void createOnServer(Context context, OperationListener<Photo> listener, Photo resource)
    {
        executeCreateTask(context, listener, resource, Task.Target.SERVER);
    }

    public static void createOnBoth(Context context, OperationListener<Photo> listener, Photo resource)
    {
        executeCreateTask(context, listener, resource, Task.Target.BOTH);
    }
}
