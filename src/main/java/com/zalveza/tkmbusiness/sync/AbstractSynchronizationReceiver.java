/*
 * Starts the synchronization service class returned by getSynchroServiceClass whenever a broadcast
 * arrives while Wi-Fi or mobile data is connected.
 */
package com.zalveza.tkmbusiness.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalveza.tkmbusiness.utils.NetworkUtils;

public abstract class AbstractSynchronizationReceiver extends BroadcastReceiver
        implements SyncReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final boolean isWifiConnected = NetworkUtils.isWifiConnected(context);
        final boolean isMobileConnected = NetworkUtils
                .isMobileConnected(context);

        // With neither network connected, the broadcast is ignored and the service is not started.
        if (isWifiConnected || isMobileConnected) {
            context.startService(new Intent(context, getSynchroServiceClass()));
        }
    }
}
