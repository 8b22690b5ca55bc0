/*
 * Adapts an OperationListener to a BaseBusinessListener. Server and local successes go to
 * onSuccess for a BusinessListener, or to the matching callback for a BusinessOnBothListener.
 * Server errors split into a no-connection callback and a general error callback. A null listener
 * makes every callback do nothing.
 */
package com.zenvetro.teraquitaine.alert.listeners;

import com.zalveza.tkmbusiness.operations.OperationException;
import com.zalveza.tkmbusiness.operations.listeners.OperationListener;

public class DAOOperationListener<T> implements OperationListener<T> {

    private BaseBusinessListener listener;

    public DAOOperationListener(BaseBusinessListener listener) {
        this.listener = listener;
    }

    @Override
    public void onServerSuccess(T object) {
        if (listener != null) {
            // A listener that implements neither subinterface receives no success callback at all.
            if (listener instanceof BusinessListener) {
                ((BusinessListener) listener).onSuccess(object);
            } else if (listener instanceof BusinessOnBothListener) {
                ((BusinessOnBothListener) listener).onServerSuccess(object);
            }
        }
    }

    @Override
    public void onServerError(OperationException e) {
        if (listener != null) {
            // Only NETWORK_ERROR maps to onNoConnectionError; every other error type passes the
            // exception through unchanged.
            if (e.getType() == OperationException.ErrorType.NETWORK_ERROR) {
                listener.onNoConnectionError();
            } else {
                listener.onError(e);
            }
        }
    }

    @Override
    public void onLocalSuccess(T object) {
        if (listener != null) {
            if (listener instanceof BusinessListener) {
                ((BusinessListener) listener).onSuccess(object);
            } else if (listener instanceof BusinessOnBothListener) {
                ((BusinessOnBothListener) listener).onLocalSuccess(object);
            }
        }
    }
}
