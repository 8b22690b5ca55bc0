/*
 * Builds TrainBM values from raw SQL over the GTFS tables stop_times, trips, calendar and
 * calendar_dates, read through DaoSingleton's database. loadTrainsBetweenStations lists trains
 * that run today and reach the start stop before the end stop. loadTrainWithTripId fetches the row
 * for one known trip between two stops. Both methods share trainFromCursor, which depends on the
 * eleven selected columns appearing in the same order in every query.
 */
package com.zenvetro.teraquitaine.alert.dao;

import android.database.Cursor;

import com.zenvetro.teraquitaine.alert.businesses.models.TrainBM;
import com.zenvetro.teraquitaine.alert.database.DaoSingleton;

import java.util.ArrayList;
import java.util.List;

public class TrainDAO {

    /**
     * Matches the GTFS calendar_dates exception_type for service added on a date; it is joined
     * into the SQL as a quoted text literal.
     */
    private static final int DAY_SELECTED_VALUE = 1;

    public List<TrainBM> loadTrainsBetweenStations(String startStopId, String endStopId) {

        // The first branch takes trips whose regular calendar range includes today. The second
        // takes trips added today through calendar_dates, with NULL weekday columns. stop_sequence
        // a < b keeps only trips that run from start to end. strftime with 'now' and 'localtime'
        // gives the device's date as yyyymmdd. UNION drops duplicate rows, and the ORDER BY sorts
        // the whole union by departure_time as text.
        String query = "SELECT a.departure_time, b.arrival_time, a.trip_id, trips.trip_headsign as train_number, calendar.monday, calendar.tuesday, calendar.wednesday, calendar.thursday, calendar.friday, calendar.saturday, calendar.sunday " +
                "FROM stop_times a " +
                "INNER JOIN stop_times b ON a.trip_id = b.trip_id " +
                "INNER JOIN trips ON a.trip_id=trips.trip_id " +
                "INNER JOIN calendar ON trips.service_id = calendar.service_id " +
                "WHERE a.stop_id LIKE ? " +
                "AND b.stop_id LIKE ? " +
                "AND a.stop_sequence < b.stop_sequence " +
                "AND calendar.start_date <= strftime('%Y%m%d', 'now', 'localtime') " +
                "AND calendar.end_date >= strftime('%Y%m%d', 'now', 'localtime') " +
                "UNION " +
                "SELECT a.departure_time, b.arrival_time, a.trip_id, trips.trip_headsign as train_number, NULL as monday, NULL as tuesday, NULL as wednesday, NULL as thursday, NULL as friday, NULL as saturday, NULL as sunday " +
                "FROM stop_times a " +
                "INNER JOIN stop_times b ON a.trip_id = b.trip_id " +
                "INNER JOIN trips ON a.trip_id=trips.trip_id " +
                "INNER JOIN calendar_dates ON trips.service_id = calendar_dates.service_id " +
                "WHERE a.stop_id LIKE ? " +
                "AND b.stop_id LIKE ? " +
                "AND a.stop_sequence < b.stop_sequence " +
                "AND calendar_dates.date = strftime('%Y%m%d', 'now', 'localtime') " +
                "AND calendar_dates.exception_type = '" + DAY_SELECTED_VALUE + "' " +
                "ORDER BY a.departure_time;";

        // Four arguments because each UNION branch has two placeholders; the order start, end,
        // start, end follows the placeholders from top to bottom. String.valueOf turns a null id
        // into the text "null", not a SQL NULL.
        String[] args = {String.valueOf(startStopId), String.valueOf(endStopId),
                String.valueOf(startStopId), String.valueOf(endStopId)};

        List<TrainBM> trains = new ArrayList<>();
        Cursor cursor = DaoSingleton.getInstance().getDatabase().rawQuery(query, args);

        // Every row is converted, so an empty cursor yields an empty list, never null.
        while (cursor.moveToNext()) {
            trains.add(trainFromCursor(cursor));
        }
        cursor.close();
        return trains;
    }

    public TrainBM loadTrainWithTripId(String tripId, String startStopId, String endStopId) {

        // Unlike the list query, this one has no stop_sequence check and no date filter, and it
        // joins only calendar. A trip listed only through calendar_dates therefore yields null,
        // and if several rows match, the first one is returned.
        String query = "SELECT a.departure_time, b.arrival_time, a.trip_id, trips.trip_headsign as train_number, calendar.monday, calendar.tuesday, calendar.wednesday, calendar.thursday, calendar.friday, calendar.saturday, calendar.sunday " +
                "FROM stop_times a " +
                "INNER JOIN stop_times b ON a.trip_id = b.trip_id " +
                "INNER JOIN trips ON a.trip_id=trips.trip_id " +
                "INNER JOIN calendar ON trips.service_id = calendar.service_id " +
                "WHERE a.stop_id LIKE ? " +
                "AND b.stop_id LIKE ? " +
                "AND trips.trip_id = ?;";

        String[] args = {String.valueOf(startStopId), String.valueOf(endStopId), String.valueOf(tripId)};

        TrainBM res = null;
        Cursor cursor = DaoSingleton.getInstance().getDatabase().rawQuery(query, args);

        if (cursor.moveToNext()) {
            res = trainFromCursor(cursor);
        }
        cursor.close();
        return res;
    }

    private TrainBM trainFromCursor(Cursor cursor) {
        TrainBM train = new TrainBM();
        train.departureTime = cursor.getString(0);
        train.arrivalTime = cursor.getString(1);
        train.tripId = cursor.getString(2);
        train.trainNumber = cursor.getString(3);
        // Each weekday flag is true only where its column reads exactly as 1. Rows from the second
        // UNION branch carry NULL in all seven weekday columns.
        train.monday = cursor.getInt(4) == 1;
        train.tuesday = cursor.getInt(5) == 1;
        train.wednesday = cursor.getInt(6) == 1;
        train.thursday = cursor.getInt(7) == 1;
        train.friday = cursor.getInt(8) == 1;
        train.saturday = cursor.getInt(9) == 1;
        train.sunday = cursor.getInt(10) == 1;
        return train;
    }
}
