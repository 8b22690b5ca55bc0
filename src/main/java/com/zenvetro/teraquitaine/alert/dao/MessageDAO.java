/*
 * Requests the message resource from the server through MessageProvider, with the caller's
 * listener wrapped in a DAOOperationListener and kept in a field that each call overwrites;
 * Integer.MAX_VALUE goes to the provider as its third argument.
 */
package com.zenvetro.teraquitaine.alert.dao;

import com.zenvetro.teraquitaine.alert.ApplicationController;
import com.zenvetro.teraquitaine.alert.data.providers.MessageProvider;
import com.zenvetro.teraquitaine.alert.data.resources.Message;
import com.zenvetro.teraquitaine.alert.listeners.BusinessListener;
import com.zenvetro.teraquitaine.alert.listeners.DAOOperationListener;
import com.zalveza.tkmbusiness.operations.listeners.OperationListener;

public class MessageDAO {
    private OperationListener<Message> loadMessageListener;

    public void loadMessageOnServer(BusinessListener listener) {
        loadMessageListener = new DAOOperationListener<>(listener);
        MessageProvider.readOnServer(ApplicationController.getAppContext(), loadMessageListener, Integer.MAX_VALUE);
    }

}
