package com.zalveza.tkmbusiness.sync;

import com.zalveza.tkmbusiness.tasks.improvers.RequestImprover;

import java.util.List;

/**
 * Service used to run tasks for synchronization. Affiliated with specific strategy of on both sides: client and server relies
 * on same strategy. All classes, relative to the strategy, extends this one.
 */
public interface SyncService {
    /**
     * Given subclass of {@link AbstractSynchronizationService} builds list of {@link Synchronizer}.
     * 
     * <p><b>Beware:</b> This method is called in some different places, don't follow usual convention of complete
     * instantiation in constructor
     * 
     * @return List of synchronizers.
     */
    List<Synchronizer> buildSynchronizers();

    /**
     * Gives the URL of server.
     * 
     * @return URL.
     */
    String getServerURL();
    
    /**
     * Given subclass of {@link AbstractSynchronizationService} gives a list of request improvers.
     * 
     * <p><b>Beware:</b> This method is called in some different places, don't follow usual convention of complete
     * instantiation in constructor
     * 
     * @return List of request improvers.
     */
    List<RequestImprover> getRequestImprovers();
}
