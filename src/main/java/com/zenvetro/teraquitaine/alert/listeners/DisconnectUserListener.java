/*
 * Callback contract with one method, for a user being disconnected.
 */
package com.zenvetro.teraquitaine.alert.listeners;

public interface DisconnectUserListener {


    void onUserDisconnected();

}
