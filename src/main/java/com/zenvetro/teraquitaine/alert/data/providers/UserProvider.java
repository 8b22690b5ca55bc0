/*
 * Static entry points for User work: each public method fixes a target (local, server or both) and
 * passes it to a private helper. The helper builds the matching operation (create, update, read
 * one, read all, delete or lost password) and derives a thread priority from whether a listener
 * was given. It then hands both to execute, which assembles a TaskBuilder with the user database,
 * the server URL, the priority, the operation and the target, and runs it. Create and update also
 * register the passed User through addLivingResource before the task is started.
 */
package com.zenvetro.teraquitaine.alert.data.providers;

import android.content.Context;

import com.zenvetro.teraquitaine.alert.data.databases.UserDatabase;
import com.zenvetro.teraquitaine.alert.data.operations.CreateUser;
import com.zenvetro.teraquitaine.alert.data.operations.DeleteUser;
import com.zenvetro.teraquitaine.alert.data.operations.LostPassword;
import com.zenvetro.teraquitaine.alert.data.operations.ReadUser;
import com.zenvetro.teraquitaine.alert.data.operations.ReadUsers;
import com.zenvetro.teraquitaine.alert.data.operations.UpdateUser;
import com.zenvetro.teraquitaine.alert.data.resources.User;
import com.zenvetro.teraquitaine.alert.utils.Constants;
import com.zenvetro.teraquitaine.alert.utils.UserPrefUtils;
import com.zalveza.tkmbusiness.operations.Operation;
import com.zalveza.tkmbusiness.operations.listeners.OperationListener;
import com.zalveza.tkmbusiness.tasks.Task;
import com.zalveza.tkmbusiness.tasks.TaskBuilder;
import com.zalveza.tkmbusiness.tasks.improvers.BasicAuthentication;

import java.util.Collection;

/** This class is a provider for {@link User} <code>Resources</code>. */
public class UserProvider {

    // -----------------------------------------------------------------------------------------------------------------
    // PRIVATE METHODS
    // -----------------------------------------------------------------------------------------------------------------

    private static void execute(Context context, Operation<?> op, int priority, Task.Target target) {
        // The task is tied to the database from this context; create and update have already
        // fetched it themselves to register the resource.
        UserDatabase db = UserDatabase.getInstance(context);
        // Every task gets the server base URL, even one whose target is LOCAL, because the builder
        // is always constructed from it.
        TaskBuilder taskBuilder = new TaskBuilder(Constants.serverURL("https://api.example"))
                .setDatabase(db)
                .setPriority(priority)
                .setOperation(op)
                .setTarget(target);
        // Credentials are read from preferences on each call, so a login stored or changed after
        // an earlier task applies to the next one; with no stored login the task runs without any
        // authentication improver.
        if (UserPrefUtils.hasLogin(context)) {
            taskBuilder = taskBuilder.addRequestImprover(
                    new BasicAuthentication(UserPrefUtils.getLogin(context), UserPrefUtils.getPassword(context)));
        }
        // Nothing is returned to the caller; a result can only come back through the listener
        // handed to the operation's constructor.
        taskBuilder.execute();
    }

    // -----------------------------------------------------------------------------------------------------------------
    // CREATE
    // -----------------------------------------------------------------------------------------------------------------

    private static void executeCreateTask(Context context, OperationListener<User> listener,
                                          User resource, Task.Target target) {
        // The listener and the resource go into the operation itself; the provider keeps no
        // reference to either.
        CreateUser op = new CreateUser(listener, resource);
        UserDatabase db = UserDatabase.getInstance(context);
        // Registration happens before execute is reached, so the resource is already known to the
        // database when the task is built.
        db.addLivingResource(resource);
        // Work with a listener waiting on it is ranked highest: a null listener gives
        // Thread.MIN_PRIORITY (1), any non-null listener gives Thread.MAX_PRIORITY (10).
        int priority = listener == null ? Thread.MIN_PRIORITY : Thread.MAX_PRIORITY;
        execute(context, op, priority, target);
    }

    /**
     * LOCAL, SERVER and BOTH are the only differences between the three create variants; each goes
     * through the same helper.
     */
    public static void createLocally(Context context, OperationListener<User> listener, User resource) {
        executeCreateTask(context, listener, resource, Task.Target.LOCAL);
    }

    public static void createOnServer(Context context, OperationListener<User> listener, User resource) {
        executeCreateTask(context, listener, resource, Task.Target.SERVER);
    }

    public static void createOnBoth(Context context, OperationListener<User> listener, User resource) {
        executeCreateTask(context, listener, resource, Task.Target.BOTH);
    }

    // -----------------------------------------------------------------------------------------------------------------
    // UPDATE
    // -----------------------------------------------------------------------------------------------------------------

    private static void executeUpdateTask(Context context, OperationListener<User> listener,
                                          User resource, Task.Target target) {
        // Mirrors executeCreateTask step for step, with UpdateUser as the operation; the resource
        // is again registered before the task is queued.
        UpdateUser op = new UpdateUser(listener, resource);
        UserDatabase db = UserDatabase.getInstance(context);
        db.addLivingResource(resource);
        int priority = listener == null ? Thread.MIN_PRIORITY : Thread.MAX_PRIORITY;
        execute(context, op, priority, target);
    }

    public static void updateLocally(Context context, OperationListener<User> listener, User resource) {
        executeUpdateTask(context, listener, resource, Task.Target.LOCAL);
    }

    public static void updateOnServer(Context context, OperationListener<User> listener, User resource) {
        executeUpdateTask(context, listener, resource, Task.Target.SERVER);
    }

    public static void updateOnBoth(Context context, OperationListener<User> listener, User resource) {
        executeUpdateTask(context, listener, resource, Task.Target.BOTH);
    }

    // -----------------------------------------------------------------------------------------------------------------
    // READ
    // -----------------------------------------------------------------------------------------------------------------

    private static void executeReadTask(Context context, OperationListener<User> listener, int id, Task.Target target) {
        // A read needs only the id, so unlike create and update no resource is registered with the
        // database here.
        ReadUser op = new ReadUser(listener, id);
        int priority = listener == null ? Thread.MIN_PRIORITY : Thread.MAX_PRIORITY;
        execute(context, op, priority, target);
    }

    public static void readLocally(Context context, OperationListener<User> listener, int id) {
        executeReadTask(context, listener, id, Task.Target.LOCAL);
    }

    public static void readOnServer(Context context, OperationListener<User> listener, int id) {
        executeReadTask(context, listener, id, Task.Target.SERVER);
    }

    public static void readOnBoth(Context context, OperationListener<User> listener, int id) {
        executeReadTask(context, listener, id, Task.Target.BOTH);
    }

    // -----------------------------------------------------------------------------------------------------------------
    // READ COLLECTION
    // -----------------------------------------------------------------------------------------------------------------

    private static void executeReadCollectionTask(Context context, OperationListener<Collection<User>> listener, Task.Target target) {
        // ReadUsers takes no id and its listener is typed for a Collection of User rather than a
        // single one.
        ReadUsers op = new ReadUsers(listener);
        int priority = listener == null ? Thread.MIN_PRIORITY : Thread.MAX_PRIORITY;
        execute(context, op, priority, target);
    }

    public static void readCollectionLocally(Context context, OperationListener<Collection<User>> listener) {
        executeReadCollectionTask(context, listener, Task.Target.LOCAL);
    }

    public static void readCollectionOnServer(Context context, OperationListener<Collection<User>> listener) {
        executeReadCollectionTask(context, listener, Task.Target.SERVER);
    }

    public static void readCollectionOnBoth(Context context, OperationListener<Collection<User>> listener) {
        executeReadCollectionTask(context, listener, Task.Target.BOTH);
    }

    // -----------------------------------------------------------------------------------------------------------------
    // DELETE
    // -----------------------------------------------------------------------------------------------------------------

    private static void executeDeleteTask(Context context, OperationListener<User> listener, int id, Task.Target target) {
        // Deletion goes by id alone and, like reads, does not touch addLivingResource.
        DeleteUser op = new DeleteUser(listener, id);
        int priority = listener == null ? Thread.MIN_PRIORITY : Thread.MAX_PRIORITY;
        execute(context, op, priority, target);
    }

    public static void deleteLocally(Context context, OperationListener<User> listener, int id) {
        executeDeleteTask(context, listener, id, Task.Target.LOCAL);
    }

    public static void deleteOnServer(Context context, OperationListener<User> listener, int id) {
        executeDeleteTask(context, listener, id, Task.Target.SERVER);
    }

    public static void deleteOnBoth(Context context, OperationListener<User> listener, int id) {
        executeDeleteTask(context, listener, id, Task.Target.BOTH);
    }

    // -----------------------------------------------------------------------------------------------------------------
    // OTHERS
    // -----------------------------------------------------------------------------------------------------------------

    private static void executeLostPasswordTask(Context context, OperationListener<User> listener, String email, Task.Target target) {
        // LostPassword takes the email first and the listener second, the reverse of the other
        // operations' argument order.
        LostPassword op = new LostPassword(email, listener);
        int priority = listener == null ? Thread.MIN_PRIORITY : Thread.MAX_PRIORITY;
        execute(context, op, priority, target);
    }

    /**
     * Only a server variant exists for this operation; the target is fixed to SERVER.
     */
    public static void lostPasswordOnServer(Context context, OperationListener<User> listener, String email) {
        executeLostPasswordTask(context, listener, email, Task.Target.SERVER);
    }
}
