/*
 * Wraps StationDAO and turns its Stops records into StationBM objects. It serves lookups of all
 * stations, stations around a location, one station by id and the last station of a trip. Every
 * method returns its result directly instead of using a listener. A second constructor accepts a
 * StationDAO supplied from outside.
 */
package com.zenvetro.teraquitaine.alert.converters;

import android.location.Location;

import com.zenvetro.teraquitaine.alert.businesses.models.StationBM;
import com.zenvetro.teraquitaine.alert.dao.StationDAO;
import com.zenvetro.teraquitaine.alert.database.generated.Stops;

import java.util.ArrayList;
import java.util.List;

public class StationConverter {

    private StationDAO stationDAO;

    public StationConverter() {
        this.stationDAO = new StationDAO();
    }

    public StationConverter(StationDAO stationDAO) {
        this.stationDAO = stationDAO ;
    }

    public List<StationBM> loadStations() {
        return this.stationsFromStops(this.stationDAO.loadStations());
    }

    public List<StationBM> loadStationsAroundLocation(Location location) {
        return this.stationsFromStops(this.stationDAO.loadStationsAroundLocation(location));
    }

    /**
     * Never returns null: an unknown stopId yields a StationBM built from the id alone, with no
     * name or coordinates filled in here.
     */
    public StationBM loadStationWithId(String stopId) {
        Stops stop = this.stationDAO.loadStationWithId(stopId);
        if( stop != null) {
            return this.stationFromStop(stop);
        } else {
            return new StationBM(stopId);
        }
    }

    private StationBM stationFromStop(Stops stop) {
        StationBM station = new StationBM();
        station.stopId = stop.getStop_id();
        station.name = stop.getStop_name();
        station.description = stop.getStop_desc();
        // Latitude and longitude go through Double.valueOf.
        station.latitude = Double.valueOf(stop.getStop_lat());
        station.longitude = Double.valueOf(stop.getStop_lon());
        return station;
    }

    private List<StationBM> stationsFromStops(List<Stops> stops) {
        List<StationBM> stations = new ArrayList<StationBM>();
        // A null list from the DAO gives an empty list, so callers can iterate without a null
        // check.
        if(stops != null) {
            for (Stops stop : stops) {
                stations.add(this.stationFromStop(stop));
            }
        }
        return stations;
    }


    /**
     * Unlike loadStationWithId, there is no fallback here. The DAO must return a stop, because
     * stationFromStop dereferences it. IncidentConverter relies on this when it fills
     * end_stop_name.
     */
    public StationBM loadLastStationInTrip(String tripId) {
        return this.stationFromStop(this.stationDAO.loadLastStationInTrip(tripId));
    }
}
