/*
 * Serializable favorite journey resource: start and end stop ids, a trip id, one flag per weekday
 * and a bank-holiday exclusion flag.
 */
package com.zenvetro.teraquitaine.alert.data.resources;

import com.zalveza.tkmbusiness.resources.Resource;

public class Favorite extends Resource {
    private static final long serialVersionUID = 1L;

    public String start_stop_id;
    public String end_stop_id;
    public String trip_id;

    public boolean monday;
    public boolean tuesday;
    public boolean wednesday;
    public boolean thursday;
    public boolean friday;
    public boolean saturday;
    public boolean sunday;
    public boolean bank_holidays_excluded;
}
