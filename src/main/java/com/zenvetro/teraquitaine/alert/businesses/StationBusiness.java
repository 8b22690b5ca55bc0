package com.zenvetro.teraquitaine.alert.businesses;

import android.location.Location;

import com.zenvetro.teraquitaine.alert.businesses.models.StationBM;
import com.zenvetro.teraquitaine.alert.converters.StationConverter;

import java.util.List;

/**
 * Business station
 */
public class StationBusiness {

	private StationConverter	stationConverter;

	/**
	 * Constructor
	 */
	public StationBusiness() {
		super();
		this.stationConverter = new StationConverter();
	}

	/**
	 * Load stations
	 * 
	 * @return list of stations
	 */
	public List<StationBM> loadStations() {
		return stationConverter.loadStations();
	}

	/**
	 * Load stations around location
	 * 
	 * @param location
	 * @return list of stations
	 */
	public List<StationBM> loadStationsAroundLocation(Location location) {
		return stationConverter.loadStationsAroundLocation(location);
	}

}
