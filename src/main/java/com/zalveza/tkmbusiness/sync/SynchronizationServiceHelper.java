package com.zalveza.tkmbusiness.sync;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Helper that handles communication between user interface objects and {@link AbstractSynchronizationService}.
 * Contains methods to (un)schedule synchronization and execute it.
 */
public final class SynchronizationServiceHelper {
    public static final int SERVICE_ID = 1;
    protected static final String TAG = SynchronizationServiceHelper.class
            .getSimpleName();

    private Context context;
    private boolean boundToService;
    private AbstractSynchronizationService.SynchronizationBinder binder;
    private SynchronizationListener listener;
    private Class<? extends IntentService> syncServiceCls;

    /**
     * The listener is handed to the binder before the service is started, so it is already set
     * when started is delivered.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder binder) {
            SynchronizationServiceHelper.this.binder = (AbstractSynchronizationService.SynchronizationBinder) binder;
            SynchronizationServiceHelper.this.binder.setListener(listener);
            startService();
        }
    };

    public SynchronizationServiceHelper(Context context) {
        this.context = context;
        boundToService = false;
    }

    /**
     * Schedule synchronization process.
     * 
     * @param receiverCls
     *            Class of {@link SyncReceiver}.
     * @param interval
     *            Milliseconds between synchronizations.
     */
    public void schedule(Class<? extends SyncReceiver> receiverCls,
                         long interval) {
        final Intent receiver = new Intent(context, receiverCls);
        // A fixed request code with FLAG_CANCEL_CURRENT replaces any earlier pending intent for
        // the same receiver class. Scheduling again therefore does not stack alarms.
        final PendingIntent pending = PendingIntent.getBroadcast(context, SERVICE_ID, receiver,
                PendingIntent.FLAG_CANCEL_CURRENT);
        final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // First fires at the current time, then every interval milliseconds. RTC_WAKEUP wakes the
        // device.
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), interval, pending);
    }

    /**
     * Unschedule synchronization process.
     * 
     * @param receiverCls
     *            Class of {@link SyncReceiver}.
     */
    public void unschedule(Class<? extends SyncReceiver> receiverCls) {
        final Intent cancelServiceIntent = new Intent(context, receiverCls);
        // Must match the scheduled intent, with the same receiver class and SERVICE_ID, for cancel
        // to find the alarm.
        final PendingIntent cancelServicePendingIntent = PendingIntent.getBroadcast(context,
                SynchronizationServiceHelper.SERVICE_ID, cancelServiceIntent, 0);
        final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(cancelServicePendingIntent);
    }

    /**
     * Launch synchronization.
     * 
     * @param syncServiceCls
     *            Class of {@link AbstractSynchronizationService}.
     */
    public void synchronize(Class<? extends IntentService> syncServiceCls) {
        synchronize(syncServiceCls, null);
    }

    /**
     * Launch synchronization with a listener.
     * 
     * @param syncServiceCls
     *            Class of {@link AbstractSynchronizationService}.
     * @param listener
     *            Listener of synchronization.
     */
    public void synchronize(Class<? extends IntentService> syncServiceCls, SynchronizationListener listener) {
        this.listener = listener;
        this.syncServiceCls = syncServiceCls;

        // Binding happens only on the first call that has a listener. Later calls start the
        // service directly and hand the listener to the binder once it is connected. Calls with a
        // null listener never bind.
        if (!boundToService && listener != null) {
            boundToService = true;
            context.bindService(new Intent(context, syncServiceCls), serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            if (binder != null) {
                binder.setListener(listener);
            }
            startService();
        }
    }

    /**
     * Start the service of class {@link #syncServiceCls} making synchronization.
     */
    private void startService() {
        final Intent service = new Intent(context, syncServiceCls);
        context.startService(service);
    }

    /**
     * Unbinds to current instance.
     */
    public void unbind() {
        if (boundToService) {
            // Unbinds only if a bind was requested, so repeated calls do nothing.
            boundToService = false;
            context.unbindService(serviceConnection);
        }
    }
}
