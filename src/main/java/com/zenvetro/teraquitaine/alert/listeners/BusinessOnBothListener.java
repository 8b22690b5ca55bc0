/*
 * Extends the shared error callbacks with separate success callbacks for local and server results.
 */
package com.zenvetro.teraquitaine.alert.listeners;

public interface BusinessOnBothListener extends BaseBusinessListener {


    void onLocalSuccess(Object result);

    void onServerSuccess(Object result);

}
