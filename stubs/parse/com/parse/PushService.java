/*
 * Stand-in for the Parse push SDK (no served version has setDefaultPushCallback). Push is a
 * service that is not rebuilt here: this only keeps the activity that notifications would open.
 */
package com.parse;

import android.app.Activity;
import android.content.Context;

public class PushService {

    private static Class<? extends Activity> defaultPushCallback;

    public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
        defaultPushCallback = cls;
    }

    public static Class<? extends Activity> getDefaultPushCallback() {
        return defaultPushCallback;
    }
}
