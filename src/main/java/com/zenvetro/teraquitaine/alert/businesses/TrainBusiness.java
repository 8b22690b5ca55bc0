package com.zenvetro.teraquitaine.alert.businesses;

import com.zenvetro.teraquitaine.alert.businesses.models.StationBM;
import com.zenvetro.teraquitaine.alert.businesses.models.TrainBM;
import com.zenvetro.teraquitaine.alert.converters.TrainConverter;

import java.util.List;

/**
 * Business train
 * 
 */
public class TrainBusiness {

	private TrainConverter	trainConverter;

	/**
	 * Constructor
	 */
	public TrainBusiness() {
		super();
		this.trainConverter = new TrainConverter();
	}

	/**
	 * Load trains given the departure and the arrival stations
	 * 
	 * @param departure
	 * @param arrival
	 * @return list of trains
	 */
	public List<TrainBM> loadTrainsBetweenStations(StationBM departure, StationBM arrival) {
		return trainConverter.loadTrainsBetweenStations(departure, arrival);
	}

}
