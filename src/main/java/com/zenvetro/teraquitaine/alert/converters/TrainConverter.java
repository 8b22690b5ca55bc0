/*
 * Thin layer over TrainDAO, which already returns TrainBM, so nothing is converted. A second
 * constructor accepts the DAO from outside.
 */
package com.zenvetro.teraquitaine.alert.converters;

import com.zenvetro.teraquitaine.alert.businesses.models.StationBM;
import com.zenvetro.teraquitaine.alert.businesses.models.TrainBM;
import com.zenvetro.teraquitaine.alert.dao.TrainDAO;

import java.util.List;

public class TrainConverter {

    private TrainDAO trainDAO;

    public TrainConverter() {
        this.trainDAO = new TrainDAO();
    }

    public TrainConverter(TrainDAO trainDAO) {
        this.trainDAO = trainDAO;
    }

    /**
     * Both stations must be non-null, and only their stopId values reach the DAO.
     */
    public List<TrainBM> loadTrainsBetweenStations(StationBM departure, StationBM arrival) {
        return this.trainDAO.loadTrainsBetweenStations(departure.stopId, arrival.stopId);
    }

    public TrainBM loadTrainWithTripId(String tripId, String startStopId, String endStopId) {
        // A null result from the DAO is replaced by a TrainBM built from the trip id alone, so
        // callers never get null.
        TrainBM toReturn = this.trainDAO.loadTrainWithTripId(tripId, startStopId, endStopId);
        if( toReturn != null) {
            return toReturn;
        } else {
            return new TrainBM(tripId);
        }
    }
}
