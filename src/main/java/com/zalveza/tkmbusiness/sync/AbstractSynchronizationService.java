package com.zalveza.tkmbusiness.sync;

import android.app.IntentService;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zalveza.tkmbusiness.databases.Database;
import com.zalveza.tkmbusiness.operations.Operation;
import com.zalveza.tkmbusiness.operations.OperationException;
import com.zalveza.tkmbusiness.operations.listeners.OperationListener;
import com.zalveza.tkmbusiness.resources.Resource;
import com.zalveza.tkmbusiness.tasks.Task;
import com.zalveza.tkmbusiness.tasks.TaskBuilder;
import com.zalveza.tkmbusiness.tasks.TaskListener;
import com.zalveza.tkmbusiness.tasks.TaskManager;
import com.zalveza.tkmbusiness.tasks.improvers.RequestImprover;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * IntentService runs onHandleIntent on one worker thread, one intent at a time. The fields below
 * persist across intents for the life of the service.
 */
public abstract class AbstractSynchronizationService extends IntentService
        implements SyncService {
    private static final Task.Target TASK_TARGET = Task.Target.BOTH;

    private static final int TASK_PRIORITY = 1;

    private static final String TAG = AbstractSynchronizationService.class
            .getSimpleName();

    /**
     * {@link SynchronizationBinder} used to communicate with components of application. May be <code>null</code>.
     */
    private IBinder binder;

    /**
     * Associated listener. May be <code>null</code>.
     */
    private WeakReference<SynchronizationListener> listener;

    /**
     * All synchronizers retrieved by calling {@link SyncService#buildSynchronizers()}.
     */
    private List<Synchronizer> synchronizers;

    /**
     * Made tasks during current synchronization process.
     */
    private List<Task> tasks;

    /**
     * Index of current synchronized resource. Used to update listener progress.
     */
    private int indexOfCurrentSynchroResource;

    /**
     * Number of resources to synchronize. Used to update listener progress.
     */
    private int numberOfResourcesToSynchro;

    public AbstractSynchronizationService() {
        super(TAG);
    }

    public AbstractSynchronizationService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Starts with an empty reference, so listener.get() has a target even before any binder
        // call. Being weak, it does not keep a bound component alive.
        listener = new WeakReference<SynchronizationListener>(null);
        binder = new SynchronizationBinder();
        // Built once per service instance and reused by every run.
        synchronizers = buildSynchronizers();
        tasks = new ArrayList<Task>();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // started and ended are posted even when the run is skipped, so a listener always receives
        // both.
        notifyStarted();

        // tasks still holds the previous run's tasks here. A run is skipped while any of them is
        // unfinished.
        if (!isAtLeastOneRunningTask()) {
            Log.v(TAG, "Synchronizing...");
            // Reset on the main thread, where progress is counted, after any progress message of
            // the previous run still queued there.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    indexOfCurrentSynchroResource = 0;
                }
            });
            // The total is a snapshot taken before any task runs.
            numberOfResourcesToSynchro = countResourcesToSynchronize();
            synchronize();
        } else {
            Log.v(TAG, "Tasks still running, abort synchronization");
        }
        
        notifyEnded();
    }

    private void notifyStarted() {
        // Callbacks are posted to the main looper so listeners run on the main thread. The
        // listener is read when the message is delivered, not when it is posted.
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);

                final SynchronizationListener l = listener.get();

                if (l != null) {
                    l.started();
                }
            }
        }.obtainMessage()
                .sendToTarget();
    }

    private void notifyEnded() {
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);

                final SynchronizationListener l = listener.get();

                if (l != null) {
                    l.ended();
                }
            }
        }.obtainMessage()
                .sendToTarget();
    }

    private void notifyProgress() {
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);

                final SynchronizationListener l = listener.get();
                // Incremented on the main thread once per started task. With 3 resources to create
                // and 2 to delete, the listener gets progress(1, 5) through progress(5, 5).
                indexOfCurrentSynchroResource++;

                if (l != null) {
                    l.progress(indexOfCurrentSynchroResource,
                            numberOfResourcesToSynchro);
                }
            }
        }.obtainMessage()
                .sendToTarget();
    }

    /**
     * Count number of resources to synchronize.
     * 
     * @return number of resources
     */
    private int countResourcesToSynchronize() {
        int total = 0;

        for (final Synchronizer s : synchronizers) {
            total += countResourcesWithStatus(s.create, s.database,
                    Resource.SYNCSTATUS__TO_CREATE);
            total += countResourcesWithStatus(s.update, s.database,
                    Resource.SYNCSTATUS__TO_UPDATE);
            total += countResourcesWithStatus(s.read, s.database,
                    Resource.SYNCSTATUS__TO_READ);
            total += countResourcesWithStatus(s.delete, s.database,
                    Resource.SYNCSTATUS__TO_DELETE);
        }

        return total;
    }

    /**
     * Count resources to synchronize. Based on database.
     * 
     * @param operationCls
     *            Class of operation.
     * @param database
     *            Database.
     * @param syncstatus
     *            Syncstatus.
     * @return Number of resources.
     */
    private int countResourcesWithStatus(
            Class<? extends Operation<? extends Resource>> operationCls,
            final Database database, final int syncstatus) {
        // A null operation class counts 0, mirroring the null checks that skip running that
        // status.
        return operationCls == null ? 0 : database
                .getResourceIDsBySyncstatus(syncstatus)
                .size();
    }

    /**
     * Launch all task needed to synchronize all objects with the server.
     */
    private void synchronize() {
        // Reached only after every task of the previous run was found finished.
        tasks.clear();

        for (final Synchronizer s : synchronizers) {
            runTasksForResourcesToSynchronize(s);
        }
    }

    /**
     * Check if one of tasks triggered by last synchronization is still running.
     * 
     * @return <code>true</code> if at least one running task, <code>false</code> otherwise.
     */
    private boolean isAtLeastOneRunningTask() {
        for (final Task task : tasks) {
            if (!task.isFinished()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Synchronize a specific {@link Synchronizer}. Loop on all status (delete, create, update, read) of
     * {@link Resource} and run tasks.
     * 
     * @param synchronizer
     *            Synchronizer.
     */
    private void runTasksForResourcesToSynchronize(Synchronizer synchronizer) throws Error {
        // Per synchronizer, the order is: deletes, then creates, updates, reads. Any reflection
        // failure becomes an Error and stops the whole run.
        try {
            if (synchronizer.delete != null) {
                runTasksForResourcesWithSyncstatus(synchronizer,
                        Resource.SYNCSTATUS__TO_DELETE);
            }

            if (synchronizer.create != null) {
                runTasksForResourcesWithSyncstatus(synchronizer,
                        Resource.SYNCSTATUS__TO_CREATE);
            }

            if (synchronizer.update != null) {
                runTasksForResourcesWithSyncstatus(synchronizer,
                        Resource.SYNCSTATUS__TO_UPDATE);
            }

            if (synchronizer.read != null) {
                runTasksForResourcesWithSyncstatus(synchronizer,
                        Resource.SYNCSTATUS__TO_READ);
            }
        } catch (InstantiationException e) {
            throw new Error("Critical: fix it!", e);
        } catch (IllegalAccessException e) {
            throw new Error("Critical: fix it!", e);
        } catch (IllegalArgumentException e) {
            throw new Error("Critical: fix it!", e);
        } catch (InvocationTargetException e) {
            throw new Error("Critical: fix it!", e);
        } catch (NoSuchMethodException e) {
            throw new Error("Critical: fix it!", e);
        } catch (InterruptedException e) {
            throw new Error("Critical: fix it!", e);
        }
    }

    /**
     * Retrieves all IDs of {@link Resource}s with given syncstatus from database and run a task on each.
     * 
     * @param synchronizer
     *            Container for everything needed to synchronize.
     * @param syncstatus
     *            Syncstatus.
     * @throws InterruptedException
     *             If tasks were interrupted.
     * @throws IllegalArgumentException
     *             If a wrong argument for operation was afforded.
     * @throws IllegalAccessException
     *             If operation cannot be accessed.
     * @throws InvocationTargetException
     *             If operation cannot be instantiated.
     * @throws InstantiationException
     *             If operation cannot be instantiated.
     * @throws NoSuchMethodException
     *             if no constructor with *expected* parameters were found
     */
    private void runTasksForResourcesWithSyncstatus(
            final Synchronizer synchronizer, final int syncstatus)
            throws InstantiationException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException,
            NoSuchMethodException, InterruptedException {
        final List<Integer> ids = synchronizer.database
                .getResourceIDsBySyncstatus(syncstatus);

        for (final Integer id : ids) {
            // Each resource gets its own latch, released by the task listener's ended callback.
            // The worker thread waits on it, so only one request runs at a time.
            final CountDownLatch counter = new CountDownLatch(1);
            final Operation<? extends Resource> operation = buildOperation(
                    synchronizer, syncstatus, id);
            final TaskListener listener = buildTaskListener(counter);
            runTask(synchronizer, operation, listener);
            counter.await(); // to have only one synchronization request at
                             // once.
        }
    }

    /**
     * Given attributes instantiate the right operation.
     * 
     * <p><b>Beware:</b> {@link NoSuchMethodException} can't be ignored, there is an error somewhere.
     * 
     * @param synchronizer
     *            Container of {@link Operation} {@link Class}.
     * @param syncstatus
     *            Syncstatus.
     * @param id
     *            Resource id.
     * @return {@link Operation} instance.
     * @throws InstantiationException
     *             If operation cannot be instantiated.
     * @throws IllegalAccessException
     *             If operation cannot be accessed.
     * @throws IllegalArgumentException
     *             If a wrong argument for operation was afforded.
     * @throws InvocationTargetException
     *             If operation cannot be instantiated.
     * @throws NoSuchMethodException
     *             If no constructor with *expected* parameters were found.
     */
    private Operation<? extends Resource> buildOperation(
            final Synchronizer synchronizer, final int syncstatus,
            final Integer id) throws InstantiationException,
            IllegalAccessException, IllegalArgumentException,
            InvocationTargetException, NoSuchMethodException {
        Operation<? extends Resource> operation;

        // Build operation with the right constructor
        switch (syncstatus) {
            // Required constructors differ by status. create takes (resource class) and gets no
            // listener. delete and read take (OperationListener, int). update takes
            // (OperationListener, resource class). Any other signature raises
            // NoSuchMethodException.
            case Resource.SYNCSTATUS__TO_CREATE:
                operation = synchronizer.create.getConstructor(
                        synchronizer.resource)
                        .newInstance(synchronizer.database.getResource(id));
                break;

            case Resource.SYNCSTATUS__TO_DELETE:
                operation = synchronizer.delete.getConstructor(
                        OperationListener.class, int.class)
                        .newInstance(buildOperationListener(synchronizer, id),
                                id);
                break;

            case Resource.SYNCSTATUS__TO_READ:
                operation = synchronizer.read.getConstructor(
                        OperationListener.class, int.class)
                        .newInstance(buildOperationListener(synchronizer, id),
                                id);
                break;

            case Resource.SYNCSTATUS__TO_UPDATE:
                operation = synchronizer.update.getConstructor(
                        OperationListener.class, synchronizer.resource)
                        .newInstance(buildOperationListener(synchronizer, id),
                                synchronizer.database.getResource(id));
                break;

            // SYNCSTATUS__UP_TO_DATE and any unlisted value end here.
            default:
                throw new Error("Unimplemented");
        }

        return operation;
    }

    /**
     * Build an operation listener.
     * 
     * @param synchronizer
     *            Synchronizer.
     * @param id
     *            Id of resource.
     * @return Operation listener instance.
     */
    private <T> OperationListener<?> buildOperationListener(
            final Synchronizer synchronizer, final Integer id) {
        return new OperationListener<T>() {
            @Override
            public void onServerSuccess(T result) {
                // nothing to do
            }

            @Override
            public void onServerError(OperationException exception) {
                // A resource the server reports as unknown is deleted locally by id. Other error
                // types are ignored here.
                if (exception.getType() == OperationException.ErrorType.RESOURCE_UNKNOWN_ERROR) {
                    synchronizer.database.delete(id.intValue());
                }
            }

            @Override
            public void onLocalSuccess(T re) {
                // nothing to do
            }
        };
    }

    /**
     * Build a task listener.
     * 
     * @param counter
     *            Counter.
     * @return Task listener instance.
     */
    private TaskListener buildTaskListener(final CountDownLatch counter) {
        return new TaskListener() {
            @Override
            public void started(Task task) {
                Log.v(TAG, "Started: " + task);
                // Progress advances when a task starts, not when it ends.
                notifyProgress();
            }

            @Override
            public void ended(Task task) {
                Log.v(TAG, "Ended: " + task);
                // Releases the latch awaited in runTasksForResourcesWithSyncstatus, letting the
                // next resource proceed.
                counter.countDown();
            }
        };
    }

    /**
     * Start task.
     * 
     * @param synchronizer
     *            Synchronizer.
     * @param operation
     *            Operation to run.
     * @param listener
     *            Listener to pass to task.
     */
    private void runTask(Synchronizer synchronizer,
            Operation<? extends Resource> operation, TaskListener listener) {
        final String url = getServerURL();
        final TaskBuilder builder = new TaskBuilder(url)
                .setDatabase(synchronizer.database)
                .setPriority(TASK_PRIORITY)
                .setOperation(operation)
                .setTarget(TASK_TARGET)
                .setListener(listener);

        // Improvers are fetched again for every task.
        for (final RequestImprover improver : getRequestImprovers()) {
            builder.addRequestImprover(improver);
        }

        final Task task = builder.build();
        TaskManager.start(task);
        // Kept so the next onHandleIntent can check for unfinished tasks.
        tasks.add(task);
    }

    /**
     * Binder linking communicator objects to {@link AbstractSynchronizationService}.
     */
    public class SynchronizationBinder extends Binder {
        /**
         * Replaces any earlier listener, and null detaches it. The listener is held weakly, so the
         * caller must keep its own reference to it.
         */
        public void setListener(SynchronizationListener listener) {
            AbstractSynchronizationService.this.listener = new WeakReference<SynchronizationListener>(
                    listener);
        }
    }
}
