/*
 * Web-service payload holding a Favorite's seven weekday flags and bank-holiday flag;
 * CreateFavoriteWS extends it with the stop and trip ids.
 */
package com.zenvetro.teraquitaine.alert.data.resources.webservicesResources;

import com.zenvetro.teraquitaine.alert.data.resources.Favorite;

//Use to send favorite to webserver
public class FavoriteWS {

    public boolean monday;
    public boolean tuesday;
    public boolean wednesday;
    public boolean thursday;
    public boolean friday;
    public boolean saturday;
    public boolean sunday;
    public boolean bank_holidays_excluded;

    /**
     * Values are copied at construction, so later edits to the Favorite are not reflected; a null
     * favorite throws NullPointerException.
     */
    public FavoriteWS(Favorite favorite)
    {
        this.monday = favorite.monday;
        this.tuesday = favorite.tuesday;
        this.wednesday = favorite.wednesday;
        this.thursday = favorite.thursday;
        this.friday = favorite.friday;
        this.saturday = favorite.saturday;
        this.sunday = favorite.sunday;
        this.bank_holidays_excluded = favorite.bank_holidays_excluded;
    }
}
