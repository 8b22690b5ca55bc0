package com.zalveza.tkmbusiness.sync;

import com.zalveza.tkmbusiness.databases.Database;
import com.zalveza.tkmbusiness.operations.Operation;
import com.zalveza.tkmbusiness.resources.Resource;

/**
 * Container grouping all important information to synchronize a resource.
 */
public class Synchronizer {
    public Database database;
    /**
     * Any of these may be null. That status is then neither counted nor synchronized.
     */
    public Class<? extends Operation<? extends Resource>> create, delete, read, update;
    public Class<? extends Resource> resource;
}
