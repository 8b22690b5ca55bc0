package com.zenvetro.teraquitaine.alert.data.resources.webservicesResources;

import com.zenvetro.teraquitaine.alert.data.resources.Incident;

/** This class represents an Incident payload sent to the web service. */
public class IncidentWS {
    public Integer type;
    public Integer sub_type;
    public String trip_id;
    public String train_number;
    public String description;
    public String platform_number;
    public String end_stop_name;
    public Integer reason;

    /**
     * Copies only the fields sent to the web service; counts, media, owner and timestamps stay
     * local. type is boxed but never null, since Incident.type is an int.
     */
    public IncidentWS(Incident incident) {
        this.type = incident.type;
        // a sub_type of -1 means none and is sent as null
        this.sub_type = incident.sub_type != -1 ? incident.sub_type : null;
        this.trip_id = incident.trip_id;
        this.train_number = incident.train_number;
        this.description = incident.description;
        this.platform_number = incident.platform_number;
        this.end_stop_name = incident.end_stop_name;
        this.reason = incident.reason;
    }
}
