package com.zenvetro.teraquitaine.alert;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.zenvetro.teraquitaine.alert.data.sync.SynchronizationReceiver;
import com.zalveza.tkmbusiness.sync.SynchronizationServiceHelper;

/**
 * The application: gives the process-wide context and schedules the background synchronization.
 */
public class ApplicationController extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        new SynchronizationServiceHelper(this).schedule(SynchronizationReceiver.class,
                AlarmManager.INTERVAL_FIFTEEN_MINUTES);
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Id of the resource called name in the given R class (R.string.class, R.drawable.class...),
     * or 0 when there is none.
     */
    public static int getResourceId(String name, Class<?> resourceClass) {
        try {
            return resourceClass.getField(name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }
}
