/*
 * Callbacks for approving, disapproving, or opening the detail of an IncidentBM.
 */
package com.zenvetro.teraquitaine.alert.listeners;

import com.zenvetro.teraquitaine.alert.businesses.models.IncidentBM;

public interface IncidentListener {


    void onApproveIncident(IncidentBM incident);

    void onDisapproveIncident(IncidentBM incident);

    void onIncidentDetailClicked(IncidentBM incident);

}
