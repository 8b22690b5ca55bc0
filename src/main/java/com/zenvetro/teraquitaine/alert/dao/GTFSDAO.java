/*
 * Starts a server read of the GTFS resource through GTFSProvider, with the caller's listener
 * wrapped in a DAOOperationListener and kept in a field that each new call overwrites;
 * Integer.MAX_VALUE is passed to the provider unchanged as its third argument.
 */
package com.zenvetro.teraquitaine.alert.dao;

import com.zenvetro.teraquitaine.alert.ApplicationController;
import com.zenvetro.teraquitaine.alert.data.providers.GTFSProvider;
import com.zenvetro.teraquitaine.alert.data.resources.GTFS;
import com.zenvetro.teraquitaine.alert.listeners.BusinessListener;
import com.zenvetro.teraquitaine.alert.listeners.DAOOperationListener;
import com.zalveza.tkmbusiness.operations.listeners.OperationListener;

public class GTFSDAO {
    private OperationListener<GTFS> loadGTFSListener;

    public void loadGTFS(BusinessListener listener) {
        loadGTFSListener = new DAOOperationListener<>(listener);
        GTFSProvider.readOnServer(ApplicationController.getAppContext(), loadGTFSListener, Integer.MAX_VALUE);
    }
}
