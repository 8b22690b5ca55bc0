package com.zenvetro.teraquitaine.alert.data.sync;

import android.app.IntentService;

import com.zalveza.tkmbusiness.sync.AbstractSynchronizationReceiver;

/** This class is a broadcast receiver to trigger the synchronization. */
public class SynchronizationReceiver extends AbstractSynchronizationReceiver {

    /**
     * Tells the base receiver which service to start, so it must name SynchronizationService.
     */
    @Override
    public Class<? extends IntentService> getSynchroServiceClass() {
        return SynchronizationService.class;
    }
}
