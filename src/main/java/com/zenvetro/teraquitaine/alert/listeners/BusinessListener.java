/*
 * Extends the shared error callbacks with a single success callback for any result.
 */
package com.zenvetro.teraquitaine.alert.listeners;

public interface BusinessListener extends BaseBusinessListener {


    void onSuccess(Object result);

}
