package com.zalveza.tkmbusiness.sync;

/**
 * Listener for synchronization process, get informed of progression.
 */
public interface SynchronizationListener {
    /**
     * Notified synchronization process has started.
     */
    void started();

    /**
     * Notified synchronization process has ended.
     */
    void ended();

    /**
     * Notified that progress has changed.
     * 
     * @param current
     *            Current resource index.
     * @param total
     *            Total number of resources to synchronize.
     */
    void progress(int current, int total);
}
