package com.zenvetro.teraquitaine.alert;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zenvetro.teraquitaine.alert.database.DatabaseOpenHelper;

import org.robolectric.Robolectric;

import java.io.File;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the app keeps process-wide singletons that Robolectric does not recreate between
 * tests, and its background work answers through the main looper.
 */
public final class AppTestSupport {

    private static final String[] SINGLETONS = {
            "com.zenvetro.teraquitaine.alert.data.databases.FavoriteDatabase",
            "com.zenvetro.teraquitaine.alert.data.databases.IncidentDatabase",
            "com.zenvetro.teraquitaine.alert.data.databases.UserDatabase",
            "com.zenvetro.teraquitaine.alert.data.databases.PhotoDatabase",
            "com.zenvetro.teraquitaine.alert.data.databases.MessageDatabase",
            "com.zenvetro.teraquitaine.alert.data.databases.GTFSDatabase",
            "com.zenvetro.teraquitaine.alert.database.DatabaseOpenHelper",
            "com.zenvetro.teraquitaine.alert.database.DaoSingleton",
    };

    private AppTestSupport() {
    }

    /** Forgets the singletons made for an earlier test's application. */
    public static void resetSingletons() throws Exception {
        for (String name : SINGLETONS) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getName().equals("instance")) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Sets the device's clock, which Robolectric starts at 1970, to the real time. */
    public static void setDeviceClockToNow() {
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    /** Imports the timetable that the server stand-in builds from stubs/gtfs. */
    public static void importTimetable() throws Exception {
        File file = stub.GtfsFile.build(new File("stubs/gtfs"));
        if (!DatabaseOpenHelper.getInstance().importDatabase(file.getAbsolutePath())) {
            throw new AssertionError("timetable not imported");
        }
    }

    /** Creates, starts and resumes the activity that the intent names, as the host does. */
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Runs the intent service that the intent names as the host does: created on the main thread,
     * its intent handled on a worker thread.
     */
    public static void runIntentService(Intent intent) throws Exception {
        Class<? extends android.app.IntentService> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.IntentService.class);
        handleOnWorkerThread(Robolectric.buildIntentService(cls, intent).create().get(), intent);
    }

    /** Handles the intent on a worker thread, as an intent service does once started. */
    public static void handleOnWorkerThread(android.app.IntentService service, Intent intent) throws Exception {
        java.lang.reflect.Method handle = android.app.IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        new Thread(() -> {
            try {
                handle.invoke(service, intent);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }).start();
    }

    /** Runs the main looper for 3 s, so that the screen settles. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The message of the alert dialog on screen, or null. */
    public static String dialogMessage() {
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        CharSequence message = shadowOf(dialog).getMessage();
        return message == null ? null : message.toString();
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
