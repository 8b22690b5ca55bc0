package com.zenvetro.teraquitaine.alert.data.resources.webservicesResources;

import com.zenvetro.teraquitaine.alert.data.resources.Favorite;

/** This class represents a Favorite creation payload sent to the web service. */
public class CreateFavoriteWS extends FavoriteWS {
    public String start_stop_id;
    public String end_stop_id;
    public String trip_id;

    /**
     * Adds the stop and trip ids to the day flags. FavoriteWS on its own carries only the days.
     */
    public CreateFavoriteWS(Favorite favorite) {
        super(favorite);
        this.trip_id = favorite.trip_id;
        this.start_stop_id = favorite.start_stop_id;
        this.end_stop_id = favorite.end_stop_id;
    }
}
