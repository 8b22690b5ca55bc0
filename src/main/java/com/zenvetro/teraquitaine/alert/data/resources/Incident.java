/*
 * Serializable incident report resource holding type codes, trip and train details, media
 * references, string timestamps and approval counters.
 */
package com.zenvetro.teraquitaine.alert.data.resources;

import com.zalveza.tkmbusiness.resources.Resource;

public class Incident extends Resource {

    private static final long serialVersionUID = 1L;

    //Content
    public int type;
    public int sub_type;
    public String video;
    public String photo;
    public String description;
    public String end_stop_name;
    public String platform_number;
    public String train_number;
    public String created_at;
    public String updated_at;
    public int approved_count;//Approve or disapprove feature
    public int disapproved_count;//Approve or disapprove feature
    public String owner_name;
    /**
     * Boxed, so it can be null, unlike the int fields; IncidentWS copies it unchanged.
     */
    public Integer reason;
    public String trip_id;
}
