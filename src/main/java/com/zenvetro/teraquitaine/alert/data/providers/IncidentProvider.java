/*
 * Static entry points for every incident operation (create, update, read by id, read by trip,
 * delete, approve and disapprove), each offered for the local database, the server or both. Public
 * methods only fix a Task.Target. A private execute*Task helper builds the operation, and execute
 * starts it on the IncidentDatabase singleton with the server URL and, when a login is stored,
 * basic authentication. Create and update register the incident with the database before starting
 * the task; the other operations do not. Priority follows the listener: maximum when one is given,
 * minimum when it is null.
 */
package com.zenvetro.teraquitaine.alert.data.providers;

import android.content.Context;

import com.zenvetro.teraquitaine.alert.data.databases.IncidentDatabase;
import com.zenvetro.teraquitaine.alert.data.operations.ApproveIncident;
import com.zenvetro.teraquitaine.alert.data.operations.CreateIncident;
import com.zenvetro.teraquitaine.alert.data.operations.DeleteIncident;
import com.zenvetro.teraquitaine.alert.data.operations.DisapproveIncident;
import com.zenvetro.teraquitaine.alert.data.operations.ReadIncident;
import com.zenvetro.teraquitaine.alert.data.operations.ReadIncidents;
import com.zenvetro.teraquitaine.alert.data.operations.UpdateIncident;
import com.zenvetro.teraquitaine.alert.data.resources.Incident;
import com.zenvetro.teraquitaine.alert.utils.Constants;
import com.zenvetro.teraquitaine.alert.utils.UserPrefUtils;
import com.zalveza.tkmbusiness.operations.Operation;
import com.zalveza.tkmbusiness.operations.listeners.OperationListener;
import com.zalveza.tkmbusiness.tasks.Task;
import com.zalveza.tkmbusiness.tasks.TaskBuilder;
import com.zalveza.tkmbusiness.tasks.improvers.BasicAuthentication;

import java.util.Collection;

public class IncidentProvider
{
    /**
     * Credentials come from user preferences at call time, so each task uses whatever login is
     * saved when it is started.
     */
    private static void execute(Context context, Operation<?> operation, int priority, Task.Target target)
    {
        // The IncidentDatabase singleton is fetched on each call and attached to the task as its
        // database.
        IncidentDatabase database = IncidentDatabase.getInstance(context);
        TaskBuilder builder =
                new TaskBuilder(Constants.serverURL("https://api.example"))
                        .setDatabase(database)
                        .setPriority(priority)
                        .setOperation(operation)
                        .setTarget(target);

        // The improver is added only when a login exists; otherwise the request carries no basic
        // authentication.
        if (UserPrefUtils.hasLogin(context))
            builder = builder.addRequestImprover(new BasicAuthentication(UserPrefUtils.getLogin(context), UserPrefUtils.getPassword(context)));

        builder.execute();
    }


    private static void executeCreateTask(Context context, OperationListener<Incident> listener,
                                          Incident resource, Task.Target target)
    {
        CreateIncident operation = new CreateIncident(listener, resource);
        IncidentDatabase database = IncidentDatabase.getInstance(context);
        // The incident is registered on the calling thread before the task is started, and the
        // same Incident object is the one handed to the operation.
        database.addLivingResource(resource);
        execute(context, operation, (listener != null ? Thread.MAX_PRIORITY
                : Thread.MIN_PRIORITY), target);
    }

    /**
     * createOnServer and createOnBoth differ from this method only in the Task.Target passed down.
     */
    public static void createLocally(Context context, OperationListener<Incident> listener, Incident resource)
    {
        executeCreateTask(context, listener, resource, Task.Target.LOCAL);
    }

    public static void createOnServer(Context context, OperationListener<Incident> listener, Incident resource)
    {
        executeCreateTask(context, listener, resource, Task.Target.SERVER);
    }

    public static void createOnBoth(Context context, OperationListener<Incident> listener, Incident resource)
    {
        executeCreateTask(context, listener, resource, Task.Target.BOTH);
    }

    private static void executeUpdateTask(Context context, OperationListener<Incident> listener,
                                          Incident resource, Task.Target target)
    {
        // Unlike the favorite update, the id is not compared with stored incidents before sending.
        // After the call, UpdateIncident's post-success step re-points photos to a changed id and
        // drops no-delay delay incidents from the local database.
        UpdateIncident operation = new UpdateIncident(listener, resource);
        IncidentDatabase database = IncidentDatabase.getInstance(context);
        database.addLivingResource(resource);
        execute(context, operation, (listener != null ? Thread.MAX_PRIORITY
                : Thread.MIN_PRIORITY), target);
    }

    public static void updateLocally(Context context, OperationListener<Incident> listener, Incident resource)
    {
        executeUpdateTask(context, listener, resource, Task.Target.LOCAL);
    }

    public static void updateOnServer(Context context, OperationListener<Incident> listener, Incident resource)
    {
        executeUpdateTask(context, listener, resource, Task.Target.SERVER);
    }

    public static void updateOnBoth(Context context, OperationListener<Incident> listener, Incident resource)
    {
        executeUpdateTask(context, listener, resource, Task.Target.BOTH);
    }

    private static void executeReadTask(Context context, OperationListener<Incident> listener,
            int id, Task.Target target)
    {
        // Read by id builds only the operation; nothing is registered with the database.
        ReadIncident operation = new ReadIncident(listener, id);
        execute(context, operation, (listener != null ? Thread.MAX_PRIORITY
                : Thread.MIN_PRIORITY), target);
    }

    public static void readLocally(Context context, OperationListener<Incident> listener, int id)
    {
        executeReadTask(context, listener, id, Task.Target.LOCAL);
    }

    public static void readOnServer(Context context, OperationListener<Incident> listener, int id)
    {
        executeReadTask(context, listener, id, Task.Target.SERVER);
    }

    public static void readOnBoth(Context context, OperationListener<Incident> listener, int id)
    {
        executeReadTask(context, listener, id, Task.Target.BOTH);
    }




    private static void executeReadCollectionTask(Context context,
            OperationListener<Collection<Incident>> listener, Task.Target target, String tripId)
    {
        // tripId is handed unchanged to ReadIncidents; this provider does no filtering itself.
        ReadIncidents operation = new ReadIncidents(listener, tripId);
        execute(context, operation, (listener != null ? Thread.MAX_PRIORITY
                : Thread.MIN_PRIORITY), target);
    }

    public static void readCollectionLocally(Context context,
            OperationListener<Collection<Incident>> listener, String tripId)
    {
        executeReadCollectionTask(context, listener, Task.Target.LOCAL, tripId);
    }

    public static void readCollectionOnServer(Context context,
            OperationListener<Collection<Incident>> listener, String tripId)
    {
        executeReadCollectionTask(context, listener, Task.Target.SERVER, tripId);
    }

    public static void readCollectionOnBoth(Context context,
            OperationListener<Collection<Incident>> listener, String tripId)
    {
        executeReadCollectionTask(context, listener, Task.Target.BOTH, tripId);
    }




    private static void executeDeleteTask(Context context, OperationListener<Incident> listener,
            int id, Task.Target target)
    {
        // Deletion is by id only, with no resource object to register first.
        DeleteIncident operation = new DeleteIncident(listener, id);
        execute(context, operation, (listener != null ? Thread.MAX_PRIORITY
                : Thread.MIN_PRIORITY), target);
    }

    public static void deleteLocally(Context context, OperationListener<Incident> listener, int id)
    {
        executeDeleteTask(context, listener, id, Task.Target.LOCAL);
    }

    public static void deleteOnServer(Context context, OperationListener<Incident> listener, int id)
    {
        executeDeleteTask(context, listener, id, Task.Target.SERVER);
    }

    public static void deleteOnBoth(Context context, OperationListener<Incident> listener, int id)
    {
        executeDeleteTask(context, listener, id, Task.Target.BOTH);
    }




    private static void executeApproveTask(Context context, OperationListener<Incident> listener,
                                          Incident res, Task.Target target)
    {
        // Approve and disapprove take the whole Incident but, unlike create and update, do not
        // register it with the database before the task starts.
        ApproveIncident operation = new ApproveIncident(listener, res);
        execute(context, operation, (listener != null ? Thread.MAX_PRIORITY
                : Thread.MIN_PRIORITY), target);
    }

    public static void approveLocally(Context context, OperationListener<Incident> listener, Incident res)
    {
        executeApproveTask(context, listener, res, Task.Target.LOCAL);
    }

    public static void approveOnServer(Context context, OperationListener<Incident> listener, Incident res)
    {
        executeApproveTask(context, listener, res, Task.Target.SERVER);
    }

    public static void approveOnBoth(Context context, OperationListener<Incident> listener, Incident res)
    {
        executeApproveTask(context, listener, res, Task.Target.BOTH);
    }


    private static void executeDisapproveTask(Context context, OperationListener<Incident> listener,
                                           Incident res, Task.Target target)
    {
        // Matches executeApproveTask with DisapproveIncident in place of ApproveIncident; priority
        // and target handling are the same.
        DisapproveIncident operation = new DisapproveIncident(listener, res);
        execute(context, operation, (listener != null ? Thread.MAX_PRIORITY
                : Thread.MIN_PRIORITY), target);
    }

    public static void disapproveLocally(Context context, OperationListener<Incident> listener, Incident res)
    {
        executeDisapproveTask(context, listener, res, Task.Target.LOCAL);
    }

    public static void disapproveOnServer(Context context, OperationListener<Incident> listener, Incident res)
    {
        executeDisapproveTask(context, listener, res, Task.Target.SERVER);
    }

    public static void disapproveOnBoth(Context context, OperationListener<Incident> listener, Incident res)
    {
        executeDisapproveTask(context, listener, res, Task.Target.BOTH);
    }
}
