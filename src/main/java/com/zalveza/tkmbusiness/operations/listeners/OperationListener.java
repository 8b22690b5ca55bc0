package com.zalveza.tkmbusiness.operations.listeners;

import com.zalveza.tkmbusiness.operations.OperationException;

/**
 * Interface for object listening to the result of an {@link Operation}.
 * 
 * <p><b>Beware:</b> One or another method will be called for each
 * execution of operation, i.e at least twice. See documentation of
 * each method for details.
 * 
 * @param <T>
 *            Type of result.
 */
public interface OperationListener<T> {
    /**
     * Called when operation has succeeded locally, after mapping, db manipulation, ...
     * but before server reception.
     * 
     * <p><b>Beware:</b> this method may be called several times.
     */
    void onLocalSuccess(T re);

    /**
     * Called when operation sent to server succeeded.
     * 
     * <p><b>Beware:</b> this method may be called several times.
     */
    void onServerSuccess(T result);

    /**
     * Called when operation sent to server fails.
     * 
     * <p><b>Beware:</b> this method may be called several times.
     */
    void onServerError(OperationException ex);
}
