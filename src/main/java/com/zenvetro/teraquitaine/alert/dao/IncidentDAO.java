/*
 * Forwards incident and photo operations to IncidentProvider and PhotoProvider, each time wrapping
 * the caller's listener in a new DAOOperationListener and storing it in a field for that operation
 * before the provider call. Reads, approval and disapproval target either the server or the local
 * store, while creation and update use the combined OnBoth provider calls and take a
 * BusinessOnBothListener. Photo upload and local photo save go through PhotoProvider and share no
 * state with the incident methods. Since each method has its own field, calls of different methods
 * never replace each other's wrapper; only a repeat call of the same method does.
 */
package com.zenvetro.teraquitaine.alert.dao;

import com.zenvetro.teraquitaine.alert.ApplicationController;
import com.zenvetro.teraquitaine.alert.data.providers.IncidentProvider;
import com.zenvetro.teraquitaine.alert.data.providers.PhotoProvider;
import com.zenvetro.teraquitaine.alert.data.resources.Incident;
import com.zenvetro.teraquitaine.alert.data.resources.Photo;
import com.zenvetro.teraquitaine.alert.listeners.BusinessListener;
import com.zenvetro.teraquitaine.alert.listeners.BusinessOnBothListener;
import com.zenvetro.teraquitaine.alert.listeners.DAOOperationListener;
import com.zalveza.tkmbusiness.operations.listeners.OperationListener;

import java.util.Collection;

public class IncidentDAO {
    private OperationListener<Collection<Incident>> loadIncidentsLocallyListener;
    private OperationListener<Collection<Incident>> loadIncidentsOnServerListener;
    private OperationListener<Incident> approveIncidentOnServerListener;
    private OperationListener<Incident> disapproveIncidentOnServerListener;
    private OperationListener<Incident> createIncidentOnServerListener;
    private OperationListener<Incident> updateIncidentOnBothListener;
    private OperationListener<Photo> uploadPhotoOnServerListener;
    private OperationListener<Photo> savePhotoLocallyListener;

    /**
     * tripId is passed straight to the provider to select which incidents are read; the server
     * variant below takes the same argument in the same position.
     */
    public void loadIncidentsLocally(BusinessListener listener, String tripId) {
        loadIncidentsLocallyListener = new DAOOperationListener<>(listener);
        IncidentProvider.readCollectionLocally(ApplicationController.getAppContext(), loadIncidentsLocallyListener, tripId);
    }

    public void loadIncidentsOnServer(BusinessListener listener, String tripId) {
        loadIncidentsOnServerListener = new DAOOperationListener<>(listener);
        IncidentProvider.readCollectionOnServer(ApplicationController.getAppContext(), loadIncidentsOnServerListener, tripId);
    }

    /**
     * Approval and disapproval both pass the whole Incident to the provider but keep separate
     * listener fields, so an approval wrapper and a disapproval wrapper can be held at the same
     * time.
     */
    public void approveIncidentOnServer(BusinessListener listener, Incident res) {
        approveIncidentOnServerListener = new DAOOperationListener<>(listener);
        IncidentProvider.approveOnServer(ApplicationController.getAppContext(), approveIncidentOnServerListener, res);
    }

    public void disapproveIncidentOnServer(BusinessListener listener, Incident res) {
        disapproveIncidentOnServerListener = new DAOOperationListener<>(listener);
        IncidentProvider.disapproveOnServer(ApplicationController.getAppContext(), disapproveIncidentOnServerListener, res);
    }

    /**
     * The wrapper is stored in createIncidentOnServerListener, although the provider call it
     * serves is the combined createOnBoth.
     */
    public void createIncidentOnBoth(BusinessOnBothListener listener, Incident incident) {
        createIncidentOnServerListener = new DAOOperationListener<>(listener);
        IncidentProvider.createOnBoth(ApplicationController.getAppContext(), createIncidentOnServerListener, incident);
    }

    public void uploadImageOnServer(BusinessListener listener, Photo photo) {
        uploadPhotoOnServerListener = new DAOOperationListener<>(listener);
        PhotoProvider.createOnServer(ApplicationController.getAppContext(), uploadPhotoOnServerListener, photo);
    }

    public void saveImageLocally(BusinessListener listener, Photo photo) {
        savePhotoLocallyListener = new DAOOperationListener<>(listener);
        PhotoProvider.createLocally(ApplicationController.getAppContext(), savePhotoLocallyListener, photo);
    }

    public void updateIncidentOnBoth(BusinessOnBothListener listener, Incident incident) {
        updateIncidentOnBothListener = new DAOOperationListener<>(listener);
        IncidentProvider.updateOnBoth(ApplicationController.getAppContext(), updateIncidentOnBothListener, incident);
    }
}
