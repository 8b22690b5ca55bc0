/*
 * Starts reads of single messages by id against the local MessageDatabase, the server or both.
 * Public read methods pick a Task.Target. executeReadTask wraps the id in a ReadMessage operation
 * with a priority derived from the listener. execute builds the task with the server URL and, when
 * a login is stored, basic authentication taken from user preferences.
 */
package com.zenvetro.teraquitaine.alert.data.providers;

import android.content.Context;

import com.zenvetro.teraquitaine.alert.data.databases.MessageDatabase;
import com.zenvetro.teraquitaine.alert.data.operations.ReadMessage;
import com.zenvetro.teraquitaine.alert.data.resources.Message;
import com.zenvetro.teraquitaine.alert.utils.Constants;
import com.zenvetro.teraquitaine.alert.utils.UserPrefUtils;
import com.zalveza.tkmbusiness.operations.Operation;
import com.zalveza.tkmbusiness.operations.listeners.OperationListener;
import com.zalveza.tkmbusiness.tasks.Task;
import com.zalveza.tkmbusiness.tasks.TaskBuilder;
import com.zalveza.tkmbusiness.tasks.improvers.BasicAuthentication;

public class MessageProvider
{
    private static void execute(Context context, Operation<?> operation, int priority, Task.Target target)
    {
        MessageDatabase database = MessageDatabase.getInstance(context);
        TaskBuilder builder =
                new TaskBuilder(Constants.serverURL("https://api.example"))
                        .setDatabase(database)
                        .setPriority(priority)
                        .setOperation(operation)
                        .setTarget(target);

        // Without a stored login the task is built and started with no credentials attached.
        if (UserPrefUtils.hasLogin(context))
            builder = builder.addRequestImprover(new BasicAuthentication(UserPrefUtils.getLogin(context), UserPrefUtils.getPassword(context)));

        builder.execute();
    }

    private static void executeReadTask(Context context, OperationListener<Message> listener,
            int id, Task.Target target)
    {
        ReadMessage operation = new ReadMessage(listener, id);
        // Example: readOnServer with a listener runs at Thread.MAX_PRIORITY (10); readLocally with
        // a null listener runs at Thread.MIN_PRIORITY (1).
        execute(context, operation, (listener != null ? Thread.MAX_PRIORITY
                : Thread.MIN_PRIORITY), target);
    }

    public static void readLocally(Context context, OperationListener<Message> listener, int id)
    {
        executeReadTask(context, listener, id, Task.Target.LOCAL);
    }

    public static void readOnServer(Context context, OperationListener<Message> listener, int id)
    {
        executeReadTask(context, listener, id, Task.Target.SERVER);
    }

    public static void readOnBoth(Context context, OperationListener<Message> listener, int id)
    {
        executeReadTask(context, listener, id, Task.Target.BOTH);
    }
}
