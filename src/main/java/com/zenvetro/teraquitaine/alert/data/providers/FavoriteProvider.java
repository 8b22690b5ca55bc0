/*
 * Static entry points that run create, update, read, collection-read and delete operations on
 * favorites against the local database, the server or both. Each public method picks a Task.Target
 * and hands off to a private execute*Task helper, which builds the matching operation and passes
 * it to execute. execute wires that operation to the FavoriteDatabase singleton, the server URL
 * and, when a login is stored, basic authentication. Create and update first register the resource
 * with the database, and update also swaps the favorite's id for that of a stored favorite on the
 * same trip.
 */
package com.zenvetro.teraquitaine.alert.data.providers;

import android.content.Context;
import android.util.Log;

import com.zenvetro.teraquitaine.alert.data.databases.FavoriteDatabase;
import com.zenvetro.teraquitaine.alert.data.operations.CreateFavorite;
import com.zenvetro.teraquitaine.alert.data.operations.DeleteFavorite;
import com.zenvetro.teraquitaine.alert.data.operations.ReadFavorite;
import com.zenvetro.teraquitaine.alert.data.operations.ReadFavorites;
import com.zenvetro.teraquitaine.alert.data.operations.UpdateFavorite;
import com.zenvetro.teraquitaine.alert.data.resources.Favorite;
import com.zenvetro.teraquitaine.alert.utils.Constants;
import com.zenvetro.teraquitaine.alert.utils.UserPrefUtils;
import com.zalveza.tkmbusiness.operations.Operation;
import com.zalveza.tkmbusiness.operations.listeners.OperationListener;
import com.zalveza.tkmbusiness.resources.Resource;
import com.zalveza.tkmbusiness.tasks.Task;
import com.zalveza.tkmbusiness.tasks.TaskBuilder;
import com.zalveza.tkmbusiness.tasks.improvers.BasicAuthentication;

import java.util.Collection;

public class FavoriteProvider
{
    /**
     * Builds and starts one task. Credentials are read from user preferences on every call, so a
     * login saved or cleared later applies to the next task.
     */
    private static void execute(Context context, Operation<?> operation, int priority, Task.Target target)
    {
        FavoriteDatabase database = FavoriteDatabase.getInstance(context);
        TaskBuilder builder =
                new TaskBuilder(Constants.serverURL("https://api.example"))
                        .setDatabase(database)
                        .setPriority(priority)
                        .setOperation(operation)
                        .setTarget(target);

        // Without a stored login no request improver is added, and the request carries no basic
        // authentication credentials.
        if (UserPrefUtils.hasLogin(context))
            builder = builder.addRequestImprover(new BasicAuthentication(UserPrefUtils.getLogin(context), UserPrefUtils.getPassword(context)));

        builder.execute();
    }


    private static void executeCreateTask(Context context, OperationListener<Favorite> listener,
                                          Favorite resource, Task.Target target)
    {
        CreateFavorite operation = new CreateFavorite(listener, resource);
        FavoriteDatabase database = FavoriteDatabase.getInstance(context);
        // The resource is registered with the database on the calling thread, before the task is
        // started.
        database.addLivingResource(resource);
        // Callers that wait on a listener get Thread.MAX_PRIORITY (10); fire-and-forget calls with
        // a null listener get Thread.MIN_PRIORITY (1).
        execute(context, operation, (listener != null ? Thread.MAX_PRIORITY
                : Thread.MIN_PRIORITY), target);
    }

    public static void createLocally(Context context, OperationListener<Favorite> listener, Favorite resource)
    {
        executeCreateTask(context, listener, resource, Task.Target.LOCAL);
    }

    public static void createOnServer(Context context, OperationListener<Favorite> listener, Favorite resource)
    {
        executeCreateTask(context, listener, resource, Task.Target.SERVER);
    }

    public static void createOnBoth(Context context, OperationListener<Favorite> listener, Favorite resource)
    {
        executeCreateTask(context, listener, resource, Task.Target.BOTH);
    }

    private static void executeUpdateTask(Context context, OperationListener<Favorite> listener,
                                          Favorite resource, Task.Target target)
    {
        // If another stored favorite shares this trip_id and has a positive id, the resource takes
        // over that id and is marked SYNCSTATUS__TO_UPDATE, so the update is applied under the
        // stored id. Example: the resource has id 0 and a stored favorite on the same trip has id
        // 42, so resource.id becomes 42.
        int oldValue = resource.id;
        int newValue = getMostRecentFavoriteIdForThisFavorite(context, resource);
        if (oldValue != newValue)
        {
            Log.d("Favorites", "Switching from id " + resource.id + " to "
                    + newValue);
            // This changes the caller's own object, so the caller sees the new id after the call
            // returns.
            resource.id = newValue;
            resource.syncstatus = Resource.SYNCSTATUS__TO_UPDATE;
        }


        UpdateFavorite operation = new UpdateFavorite(listener, resource);
        FavoriteDatabase database = FavoriteDatabase.getInstance(context);
        database.addLivingResource(resource);
        execute(context, operation, (listener != null ? Thread.MAX_PRIORITY
                : Thread.MIN_PRIORITY), target);
    }

    /**
     * Returns the id of the first stored favorite on the same trip when that id differs from the
     * favorite's own and is greater than zero. Otherwise it returns the favorite's own id, so a
     * match with id 0 or below never replaces it.
     */
    private static int getMostRecentFavoriteIdForThisFavorite(Context context, Favorite favorite)
    {
        Favorite similarFavorite = getFavoriteWithTripId(context, favorite.trip_id);
        if (similarFavorite != null && (similarFavorite.id != favorite.id)
                && similarFavorite.id > 0)
        {
            return similarFavorite.id;
        } else
        {
            return favorite.id;
        }
    }

    /**
     * Scans every stored favorite in order and returns the first whose trip_id equals tripId, or
     * null if none does. tripId must not be null because equals is called on it, and every stored
     * resource must be a Favorite for the cast to succeed.
     */
    private static Favorite getFavoriteWithTripId(Context context,
                                                  String tripId)
    {
        for (Resource resource : FavoriteDatabase.getInstance(context).getResources())
        {
            Favorite favorite = (Favorite) resource;
            if (tripId.equals(favorite.trip_id))
            {
                return favorite;
            }
        }
        return null;
    }



    public static void updateLocally(Context context, OperationListener<Favorite> listener, Favorite resource)
    {
        executeUpdateTask(context, listener, resource, Task.Target.LOCAL);
    }

    public static void updateOnServer(Context context, OperationListener<Favorite> listener, Favorite resource)
    {
        executeUpdateTask(context, listener, resource, Task.Target.SERVER);
    }

    public static void updateOnBoth(Context context, OperationListener<Favorite> listener, Favorite resource)
    {
        executeUpdateTask(context, listener, resource, Task.Target.BOTH);
    }

    private static void executeReadTask(Context context, OperationListener<Favorite> listener,
            int id, Task.Target target)
    {
        // Reads carry only an id, so, unlike create and update, nothing is registered with the
        // database first.
        ReadFavorite operation = new ReadFavorite(listener, id);
        execute(context, operation, (listener != null ? Thread.MAX_PRIORITY
                : Thread.MIN_PRIORITY), target);
    }

    public static void readLocally(Context context, OperationListener<Favorite> listener, int id)
    {
        executeReadTask(context, listener, id, Task.Target.LOCAL);
    }

    public static void readOnServer(Context context, OperationListener<Favorite> listener, int id)
    {
        executeReadTask(context, listener, id, Task.Target.SERVER);
    }

    public static void readOnBoth(Context context, OperationListener<Favorite> listener, int id)
    {
        executeReadTask(context, listener, id, Task.Target.BOTH);
    }




    private static void executeReadCollectionTask(Context context,
            OperationListener<Collection<Favorite>> listener, Task.Target target)
    {
        // ReadFavorites takes no filter argument, unlike the incident collection read, which is
        // given a trip id.
        ReadFavorites operation = new ReadFavorites(listener);
        execute(context, operation, (listener != null ? Thread.MAX_PRIORITY
                : Thread.MIN_PRIORITY), target);
    }

    public static void readCollectionLocally(Context context,
            OperationListener<Collection<Favorite>> listener)
    {
        executeReadCollectionTask(context, listener, Task.Target.LOCAL);
    }

    public static void readCollectionOnServer(Context context,
            OperationListener<Collection<Favorite>> listener)
    {
        executeReadCollectionTask(context, listener, Task.Target.SERVER);
    }

    public static void readCollectionOnBoth(Context context,
            OperationListener<Collection<Favorite>> listener)
    {
        executeReadCollectionTask(context, listener, Task.Target.BOTH);
    }




    private static void executeDeleteTask(Context context, OperationListener<Favorite> listener,
            int id, Task.Target target)
    {
        // Delete is keyed by id alone, so no resource is registered with the database before the
        // task runs.
        DeleteFavorite operation = new DeleteFavorite(listener, id);
        execute(context, operation, (listener != null ? Thread.MAX_PRIORITY
                : Thread.MIN_PRIORITY), target);
    }

    public static void deleteLocally(Context context, OperationListener<Favorite> listener, int id)
    {
        executeDeleteTask(context, listener, id, Task.Target.LOCAL);
    }

    public static void deleteOnServer(Context context, OperationListener<Favorite> listener, int id)
    {
        executeDeleteTask(context, listener, id, Task.Target.SERVER);
    }

    public static void deleteOnBoth(Context context, OperationListener<Favorite> listener, int id)
    {
        executeDeleteTask(context, listener, id, Task.Target.BOTH);
    }
}
