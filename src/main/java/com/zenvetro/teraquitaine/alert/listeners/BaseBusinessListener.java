/*
 * Error callbacks shared by business listeners: no connection, or another operation failure.
 */
package com.zenvetro.teraquitaine.alert.listeners;

import com.zalveza.tkmbusiness.operations.OperationException;

public interface BaseBusinessListener {


    void onNoConnectionError();

    void onError(OperationException exception);

}
