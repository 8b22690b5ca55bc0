/*
 * Standalone program that describes the GTFS tables to greenDAO's generator and writes the
 * generated entity and DAO classes into the generated package under ./src/main/java. It builds one
 * Schema, adds seven entities whose columns are all strings, then calls generateAll once. Classes
 * such as AgencyDao and CalendarDao are produced from these declarations, so a column change is
 * made here and the generator is run again.
 */
package com.zenvetro.teraquitaine.alert.database;

import de.greenrobot.daogenerator.DaoGenerator;
import de.greenrobot.daogenerator.Entity;
import de.greenrobot.daogenerator.Schema;

public class DaoSchema {
    public static void main(String[] args) throws Exception{
        // Becomes the schema version of the generated DaoMaster, which the open helper compares
        // with the version stored in the database file.
        int				dbVersion 		= 1;
        // The path is relative, so the generator must run with the module directory as its working
        // directory.
        String          pathToProject   = "./src/main/java";
        // The generated classes land in this package, which DaoSingleton and DatabaseOpenHelper
        // import from.
        String          daoPackage      = "com.zenvetro.teraquitaine.alert.database.generated";

        // Schema class
        Schema buildSchema = new Schema(dbVersion, daoPackage);

        // Agency class
        Entity agency = buildSchema.addEntity("Agency");
        // Making agency_id the primary key gives the generated AgencyDao a String key and a TEXT
        // PRIMARY KEY NOT NULL column.
        agency.addStringProperty("agency_id").primaryKey().notNull();
        agency.addStringProperty("agency_name");
        agency.addStringProperty("agency_url");
        agency.addStringProperty("agency_timezone");
        agency.addStringProperty("agency_lang");

        // Stops class
        Entity stops = buildSchema.addEntity("Stops");
        stops.addStringProperty("stop_id").primaryKey().notNull();
        stops.addStringProperty("stop_name");
        stops.addStringProperty("stop_desc");
        // Coordinates are stored as text like every other column, so readers parse them
        // themselves.
        stops.addStringProperty("stop_lat");
        stops.addStringProperty("stop_lon");

        // Routes class
        Entity routes = buildSchema.addEntity("Routes");
        routes.addStringProperty("route_id").primaryKey().notNull();
        routes.addStringProperty("agency_id");
        routes.addStringProperty("route_short_name");
        routes.addStringProperty("route_long_name");
        routes.addStringProperty("route_desc");
        routes.addStringProperty("route_type");
        routes.addStringProperty("route_url");
        routes.addStringProperty("route_color");
        routes.addStringProperty("route_text_color");

        // Trips class
        Entity trips = buildSchema.addEntity("Trips");
        // Column order follows declaration order, so here the key trip_id ends up third, at index
        // 2, not first.
        trips.addStringProperty("route_id");
        trips.addStringProperty("service_id");
        trips.addStringProperty("trip_id").primaryKey().notNull();
        trips.addStringProperty("trip_headsign");
        trips.addStringProperty("direction_id");
        trips.addStringProperty("block_id");
        trips.addStringProperty("shape_id");

        // Stop_times class
        Entity stopTimes = buildSchema.addEntity("Stop_times");
        // Stop_times declares no primary key; a trip has one row for each of its stops.
        stopTimes.addStringProperty("trip_id");
        stopTimes.addStringProperty("arrival_time");
        stopTimes.addStringProperty("departure_time");
        stopTimes.addStringProperty("stop_id");
        stopTimes.addStringProperty("stop_sequence");
        stopTimes.addStringProperty("stop_headsign");
        stopTimes.addStringProperty("pickup_type");
        stopTimes.addStringProperty("drop_off_type");
        stopTimes.addStringProperty("shape_dist_traveled");

        // Calendar class
        Entity calendar = buildSchema.addEntity("Calendar");
        // Trips and Calendar_dates carry the same service_id string, but no relation is declared,
        // so the link exists only by matching values.
        calendar.addStringProperty("service_id").primaryKey().notNull();
        calendar.addStringProperty("monday");
        calendar.addStringProperty("tuesday");
        calendar.addStringProperty("wednesday");
        calendar.addStringProperty("thursday");
        calendar.addStringProperty("friday");
        calendar.addStringProperty("saturday");
        calendar.addStringProperty("sunday");
        calendar.addStringProperty("start_date");
        calendar.addStringProperty("end_date");

        // Calendar_dates class
        Entity calendarDates = buildSchema.addEntity("Calendar_dates");
        // No primary key: a service_id has one row for each of its exception dates.
        calendarDates.addStringProperty("service_id").notNull();
        calendarDates.addStringProperty("date");
        calendarDates.addStringProperty("exception_type");

        // Generation
        DaoGenerator daoGenerator = new DaoGenerator();
        // Writes the generated sources under pathToProject, in folders that follow daoPackage.
        daoGenerator.generateAll(buildSchema, pathToProject);
    }
}
