/*
 * Stores the GTFS version and a first-launch flag in a private preferences file named after the
 * application package.
 */
package com.zenvetro.teraquitaine.alert.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {

    /**
     * Built from Constants.APP_PACKAGE, so renaming that package changes the file, and previously
     * saved values are no longer found.
     */
    private static final String PREFS_NAME = Constants.APP_PACKAGE + ".PREFERENCES";

    private static final String FIRST_LAUNCH = "first_launch";
    private static final String GTFS_VERSION = "gtfs_version";

    public static void saveGTFSVersion(Context context, String version) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =  preferences.edit();
        editor.putString(GTFS_VERSION, version);
        // apply writes asynchronously, unlike the commit calls in UserPrefUtils.
        editor.apply();
    }

    public static String getGTFSVersion(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns null until a version has been saved.
        return preferences.getString(GTFS_VERSION, null);
    }

    public static void firstLaunchDone(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =  preferences.edit();
        editor.putBoolean(FIRST_LAUNCH, false);
        editor.apply();
    }

    public static boolean isFirstLaunch(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns true until firstLaunchDone stores false; clearing the app data makes it true
        // again.
        return preferences.getBoolean(FIRST_LAUNCH, true);
    }
}
