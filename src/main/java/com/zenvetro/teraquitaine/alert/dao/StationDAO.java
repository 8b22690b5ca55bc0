/*
 * Reads stops from the generated greenDAO schema through DaoSingleton. Query builders cover all
 * stops, one stop by id and the stops nearest to a location, while raw SQL over stops, stop_times
 * and trips finds a trip's final stop.
 */
package com.zenvetro.teraquitaine.alert.dao;

import android.database.Cursor;
import android.location.Location;

import com.zenvetro.teraquitaine.alert.database.DaoSingleton;
import com.zenvetro.teraquitaine.alert.database.generated.Stops;
import com.zenvetro.teraquitaine.alert.database.generated.StopsDao;

import java.util.List;
import java.util.Locale;

public class StationDAO {

    private static final int STATIONS_AROUND_LOCATION_LIMIT = 8;

    public List<Stops> loadStations() {

        return DaoSingleton.getInstance().getDaoSession().getStopsDao().queryBuilder()
                .orderAsc(StopsDao.Properties.Stop_desc).list();
    }

    /**
     * Returns null when no stop has this id.
     */
    public Stops loadStationWithId(String stopId) {

        return DaoSingleton.getInstance().getDaoSession().getStopsDao().queryBuilder()
                .where(StopsDao.Properties.Stop_id.eq(stopId)).unique();
    }

    public List<Stops> loadStationsAroundLocation(Location location) {

        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        // Squared distance, with the longitude term scaled by cos²(latitude) because a degree of
        // longitude shrinks by cos(latitude) away from the equator; at 45° the factor is 0.5. No
        // square root is taken since only the ordering matters.
        double fudge = Math.pow(Math.cos(Math.toRadians(latitude)), 2);
        // Locale.ENGLISH keeps a dot as the decimal separator in %f. The text holds only ORDER BY
        // and LIMIT because queryRaw appends it after its own SELECT from the stops table.
        String where = String.format(Locale.ENGLISH, "ORDER BY ((%1$f - %4$s) * (%1$f - %4$s) + (%2$f - %5$s) * (%2$f - %5$s) * %3$f) LIMIT %6$d", latitude, longitude, fudge, StopsDao.Properties.Stop_lat.columnName, StopsDao.Properties.Stop_lon.columnName, STATIONS_AROUND_LOCATION_LIMIT);

       return DaoSingleton.getInstance().getDaoSession().getStopsDao().queryRaw(where);
    }


    public Stops loadLastStationInTrip(String tripId) {
        Stops station = null;

        String query = "SELECT stops.stop_id, stops.stop_desc, stops.stop_name, stops.stop_lat, stops.stop_lon " +
                "FROM stops " +
                "INNER JOIN stop_times ON stop_times.stop_id = stops.stop_id " +
                "INNER JOIN trips ON trips.trip_id = stop_times.trip_id " +
                "WHERE trips.trip_id LIKE ? " +
                "ORDER BY stop_times.stop_sequence DESC " +
                "LIMIT 1;";

        Cursor cursor = DaoSingleton.getInstance().getDatabase().rawQuery(query, new String[]{String.valueOf(tripId)});
        // Only the first row, the stop with the highest stop_sequence, is read; when the trip has
        // no stops the method returns null.
        if (cursor.moveToNext()) {
            station = stopFromCursor(cursor);
        }
        cursor.close();
        return station;
    }

    private Stops stopFromCursor(Cursor c) {
        Stops s = new Stops();
        s.setStop_id(c.getString(0));
        s.setStop_desc(c.getString(1));
        s.setStop_name(c.getString(2));
        s.setStop_lat(c.getString(3));
        s.setStop_lon(c.getString(4));
        return s;
    }
}
