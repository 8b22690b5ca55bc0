package com.zenvetro.teraquitaine.alert.businesses;

import com.zenvetro.teraquitaine.alert.businesses.models.IncidentBM;
import com.zenvetro.teraquitaine.alert.converters.IncidentConverter;
import com.zenvetro.teraquitaine.alert.listeners.BusinessListener;
import com.zenvetro.teraquitaine.alert.listeners.BusinessOnBothListener;

/**
 * Business incident
 */
public class IncidentBusiness {

	IncidentConverter	incidentConverter;

	/**
	 * Constructor
	 */
	public IncidentBusiness() {
		super();
		this.incidentConverter = new IncidentConverter();
	}

	/**
	 * Load incidents locally
	 * 
	 * @param businessListener
	 * @param favoriteId
	 */
	public void loadIncidentsLocally(BusinessListener businessListener, String favoriteId) {
		incidentConverter.loadIncidentsLocally(businessListener, favoriteId);
	}

	/**
	 * Load incidents on server
	 * 
	 * @param businessListener
	 */
	public void loadIncidentsOnServer(BusinessListener businessListener, String favoriteId) {
		incidentConverter.loadIncidentsOnServer(businessListener, favoriteId);
	}

	/**
	 * Approve Incident on server
	 * 
	 * @param businessListener
	 */
	public void approveIncidentOnServer(BusinessListener businessListener, IncidentBM incident) {
		incidentConverter.approveIncidentOnServer(businessListener, incident);
	}

	/**
	 * Disapprove Incident on server
	 * 
	 * @param businessListener
	 */
	public void disapproveIncidentOnServer(BusinessListener businessListener, IncidentBM incident) {
		incidentConverter.disapproveIncidentOnServer(businessListener, incident);
	}

	/**
	 * Save incident on server and locally
	 * 
	 * @param businessListener
	 */
	public void saveIncidentOnBoth(BusinessOnBothListener businessListener, IncidentBM incident) {
		incidentConverter.saveIncidentOnBoth(businessListener, incident);
	}

	/**
	 * Upload image on server
	 * 
	 * @param businessListener
	 * @param incidentId
	 * @param file
	 */
	public void uploadImage(BusinessListener businessListener, int incidentId, String file) {
		incidentConverter.uploadImageOnServer(businessListener, incidentId, file);
	}

	/**
	 * Save image locally
	 * 
	 * @param businessListener
	 * @param incidentId
	 * @param file
	 */
	public void saveImage(BusinessListener businessListener, int incidentId, String file) {
		incidentConverter.saveImageLocally(businessListener, incidentId, file);
	}

	/**
	 * Update incident on server and locally
	 * 
	 * @param businessListener
	 * @param incident
	 */
	public void updateIncidentOnBoth(BusinessOnBothListener businessListener, IncidentBM incident) {
		incidentConverter.updateIncidentOnBoth(businessListener, incident);
	}
}
