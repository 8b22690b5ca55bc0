/*
 * Converts incidents between the business model IncidentBM and the data resource Incident, so that
 * callers of IncidentDAO only ever deal in IncidentBM. Outgoing calls turn an IncidentBM into an
 * Incident before the DAO sees it. Loads, saves and updates hand the DAO a wrapper listener that
 * converts each returned Incident, or list of them, back to IncidentBM before calling the caller's
 * listener. Errors and no-connection signals go through unchanged. Photo calls instead build a
 * Photo from an incident id and image path, and approve, disapprove and photo calls pass the
 * caller's listener straight to the DAO, so their results arrive unconverted.
 */
package com.zenvetro.teraquitaine.alert.converters;

import com.zenvetro.teraquitaine.alert.businesses.models.IncidentBM;
import com.zenvetro.teraquitaine.alert.businesses.models.IncidentType;
import com.zenvetro.teraquitaine.alert.businesses.models.StationBM;
import com.zenvetro.teraquitaine.alert.dao.IncidentDAO;
import com.zenvetro.teraquitaine.alert.data.resources.Incident;
import com.zenvetro.teraquitaine.alert.data.resources.Photo;
import com.zenvetro.teraquitaine.alert.listeners.BusinessListener;
import com.zenvetro.teraquitaine.alert.listeners.BusinessOnBothListener;
import com.zalveza.tkmbusiness.operations.OperationException;

import java.util.ArrayList;
import java.util.List;

public class IncidentConverter {

    /**
     * Created once in the constructor and shared by every call on this instance.
     */
    private IncidentDAO incidentDAO;

    public IncidentConverter() {
        this.incidentDAO = new IncidentDAO();
    }

    /**
     * Local and server loads share one wrapper, so in both cases the caller's onSuccess receives a
     * List<IncidentBM> rather than Incident objects.
     */
    public void loadIncidentsLocally(BusinessListener listener, String tripId) {
        this.incidentDAO.loadIncidentsLocally(this.buildLoadIncidentsListener(listener), tripId);
    }


    public void loadIncidentsOnServer(BusinessListener listener, String tripId) {
        this.incidentDAO.loadIncidentsOnServer(this.buildLoadIncidentsListener(listener), tripId);
    }
    /**
     * The caller's listener goes to the DAO as is, so whatever onSuccess gets here is not
     * converted to IncidentBM.
     */
    public void approveIncidentOnServer(BusinessListener listener, IncidentBM res) {
        Incident incident = this.incidentFromIncidentBM(res);
        this.incidentDAO.approveIncidentOnServer(listener,incident);
    }

    public void disapproveIncidentOnServer(BusinessListener listener, IncidentBM res) {
        Incident incident = this.incidentFromIncidentBM(res);
        this.incidentDAO.disapproveIncidentOnServer(listener, incident);
    }

    /**
     * The on-both wrapper converts both the local and the server success result, so each success
     * callback the caller receives gets an IncidentBM.
     */
    public void saveIncidentOnBoth(final BusinessOnBothListener listener, final IncidentBM incident) {
        this.incidentDAO.createIncidentOnBoth(this.buildOnBothListener(listener), this.incidentFromIncidentBM(incident));
    }
    public void uploadImageOnServer(BusinessListener listener,int incidentId, String imagePath) {
        this.incidentDAO.uploadImageOnServer(listener,buildIncidentPhoto(incidentId,imagePath));
    }



    public void saveImageLocally(BusinessListener listener,int incidentId, String imagePath) {
        this.incidentDAO.saveImageLocally(listener, buildIncidentPhoto(incidentId,imagePath));
    }

    public void updateIncidentOnBoth(BusinessOnBothListener listener, IncidentBM incident) {
        this.incidentDAO.updateIncidentOnBoth(this.buildOnBothListener(listener), this.incidentFromIncidentBM(incident));
    }

    private BusinessListener buildLoadIncidentsListener(final BusinessListener listener) {
        return new BusinessListener() {
            @Override
            public void onSuccess(Object result) {
                // The result must be a List<Incident>: any other type fails this cast, and a null
                // list throws NullPointerException in the loop below.
                List<Incident> incidents = (List<Incident>) result;
                List<IncidentBM> incidentsBMToReturn = new ArrayList<IncidentBM>();
                for (Incident inc : incidents) {
                    incidentsBMToReturn.add(incidentBMFromIncident(inc));
                }
                listener.onSuccess(incidentsBMToReturn);
            }

            @Override
            public void onError(OperationException error) {
                listener.onError(error);
            }

            @Override
            public void onNoConnectionError() {
                listener.onNoConnectionError();
            }
        };
    }

    private BusinessOnBothListener buildOnBothListener(final BusinessOnBothListener listener) {
        return new BusinessOnBothListener() {
            @Override
            public void onServerSuccess(Object result) {
                listener.onServerSuccess(incidentBMFromIncident((Incident) result));
            }

            @Override
            public void onLocalSuccess(Object result) {
                listener.onLocalSuccess(incidentBMFromIncident((Incident) result));
            }

            @Override
            public void onError(OperationException error) {
                listener.onError(error);
            }

            @Override
            public void onNoConnectionError() {
                listener.onNoConnectionError();
            }
        };
    }

    /**
     * incidentBM.type must not be null because its id is read. Each call also does a station
     * lookup for the trip's last stop, so converting an incident touches station data.
     */
    private Incident incidentFromIncidentBM(IncidentBM incidentBM) {
        Incident toReturn = new Incident();
        toReturn.id = incidentBM.id;
        toReturn.type = incidentBM.type.id;
        // A missing subtype is sent as -1 instead of an id.
        toReturn.sub_type = incidentBM.subType != null ? incidentBM.subType.id : -1;
        toReturn.train_number = incidentBM.trainNumber;
        toReturn.trip_id = incidentBM.tripId;
        toReturn.description = incidentBM.desc;
        toReturn.photo = incidentBM.photo;
        toReturn.video = incidentBM.video;
        toReturn.approved_count = incidentBM.approvedCount;
        toReturn.disapproved_count = incidentBM.disapprovedCount;
        toReturn.created_at = incidentBM.createdAt;
        toReturn.updated_at = incidentBM.updatedAt;

        // A fresh StationConverter, and with it a fresh StationDAO, is built on every conversion.
        // end_stop_name takes the last station's description, not its name.
        StationConverter stationConverter = new StationConverter();
        StationBM endStation = stationConverter.loadLastStationInTrip(incidentBM.tripId);
        toReturn.end_stop_name = endStation.description;
        toReturn.platform_number = incidentBM.platformNumber;
        toReturn.reason = incidentBM.reason != null && incidentBM.reason != IncidentBM.Reason.NO_REASON ? incidentBM.reason.ordinal() : null;
        return toReturn;
    }

    /**
     * This is the reverse mapping. end_stop_name is not read back, and the subtype is resolved
     * against the already resolved type.
     */
    private IncidentBM incidentBMFromIncident(Incident incident) {
        IncidentBM toReturn = new IncidentBM();
        toReturn.id = incident.id;
        toReturn.type = IncidentType.getIncidentType(incident.type);
        toReturn.subType = IncidentType.getIncidentSubType(toReturn.type, incident.sub_type);
        toReturn.tripId = incident.trip_id;
        toReturn.trainNumber = incident.train_number;
        toReturn.desc = incident.description;
        toReturn.photo = incident.photo;
        toReturn.video = incident.video;
        toReturn.approvedCount = incident.approved_count;
        toReturn.disapprovedCount = incident.disapproved_count;
        toReturn.createdAt = incident.created_at;
        toReturn.updatedAt = incident.updated_at;
        toReturn.platformNumber = incident.platform_number;
        // Null maps to NO_REASON. Any other value must be a valid index into Reason.values(), or
        // the array lookup throws ArrayIndexOutOfBoundsException.
        toReturn.reason = incident.reason != null ? IncidentBM.Reason.values()[incident.reason] : IncidentBM.Reason.NO_REASON;
        return toReturn;
    }
    private Photo buildIncidentPhoto(int incidentId,String photo){
        Photo image=new Photo();
        image.incident=incidentId;
        image.photo=photo;
        return image;
    }
}
