/*
 * Orders favourites by trip description. Within the same start and end stations, it orders them by
 * train departure time, with missing times last and equal times by descending tkmId.
 */
package com.zenvetro.teraquitaine.alert.utils;

import com.zenvetro.teraquitaine.alert.businesses.models.FavoriteBM;
import com.zenvetro.teraquitaine.alert.businesses.models.StationBM;

import java.util.Comparator;

public class FavoriteComparator implements Comparator<FavoriteBM> {

    @Override
    public int compare(FavoriteBM lhs, FavoriteBM rhs) {
        int compare;
        StationBM startLeft = lhs.startStation;
        StationBM endLeft = lhs.endStation;
        StationBM startRight = rhs.startStation;
        StationBM endRight = rhs.endStation;
        // Only identical station pairs reach the time comparison; any other pair is ordered by
        // description alone.
        if (startLeft.equals(startRight) && endLeft.equals(endRight)) {
            if (lhs.train.departureTime == null && rhs.train.departureTime == null) {
                compare = 0;
            } else if (lhs.train.departureTime == null) {
                compare = 1;
            } else if (rhs.train.departureTime == null) {
                compare = -1;
            } else if (lhs.train.departureTime.equals(rhs.train.departureTime)) {
                // Higher tkmId comes first: 7 against 3 gives 3 - 7 = -4, so lhs sorts before rhs.
                compare = rhs.tkmId - lhs.tkmId;
            } else {
                // Compares times as strings, so "09:05" sorts before "10:00" only because both are
                // zero-padded.
                compare = lhs.train.departureTime.compareTo(rhs.train.departureTime);
            }
        } else {
            // Different station pairs fall back to the text of their trip descriptions.
            compare = lhs.getTripDescription().compareTo(rhs.getTripDescription());
        }
        return compare;
    }
}
