package com.zalveza.tkmbusiness.sync;

import android.app.IntentService;

/**
 * Receiver used to synchronize application. Should contain human strategy judgment such as who, when etc...
 */
public interface SyncReceiver {
    /**
     * Gives implementation of {@link AbstractSynchronizationService} the {@link SyncReceiver} relies on.
     * 
     * @return Implementation of {@link AbstractSynchronizationService}.
     */
    Class<? extends IntentService> getSynchroServiceClass();
}
