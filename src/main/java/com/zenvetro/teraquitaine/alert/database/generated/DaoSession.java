/*
 * Builds and holds one DAO for each of seven transit tables, all bound to the single
 * SQLiteDatabase passed to the constructor. Each DAO gets its own copy of its config from the
 * shared map, and the requested identity scope type is set up on that copy, so the entity caches
 * belong to this session alone. The DAOs are registered with the base session by entity class, so
 * its generic calls can find the right DAO. clear() empties every cache without touching the
 * database.
 */
package com.zenvetro.teraquitaine.alert.database.generated;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configs; each holds the identity scope its DAO uses and that
     * clear() empties.
     */
    private final DaoConfig agencyDaoConfig;
    private final DaoConfig stopsDaoConfig;
    private final DaoConfig routesDaoConfig;
    private final DaoConfig tripsDaoConfig;
    private final DaoConfig stop_timesDaoConfig;
    private final DaoConfig calendarDaoConfig;
    private final DaoConfig calendar_datesDaoConfig;

    private final AgencyDao agencyDao;
    private final StopsDao stopsDao;
    private final RoutesDao routesDao;
    private final TripsDao tripsDao;
    private final Stop_timesDao stop_timesDao;
    private final CalendarDao calendarDao;
    private final Calendar_datesDao calendar_datesDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope keeps the scope off the map's shared config, so two
        // sessions built from one map don't share cached entities. If the map lacks any of the
        // seven DAO classes, get returns null and the clone call throws.
        agencyDaoConfig = daoConfigMap.get(AgencyDao.class).clone();
        agencyDaoConfig.initIdentityScope(type);

        stopsDaoConfig = daoConfigMap.get(StopsDao.class).clone();
        stopsDaoConfig.initIdentityScope(type);

        routesDaoConfig = daoConfigMap.get(RoutesDao.class).clone();
        routesDaoConfig.initIdentityScope(type);

        tripsDaoConfig = daoConfigMap.get(TripsDao.class).clone();
        tripsDaoConfig.initIdentityScope(type);

        stop_timesDaoConfig = daoConfigMap.get(Stop_timesDao.class).clone();
        stop_timesDaoConfig.initIdentityScope(type);

        calendarDaoConfig = daoConfigMap.get(CalendarDao.class).clone();
        calendarDaoConfig.initIdentityScope(type);

        calendar_datesDaoConfig = daoConfigMap.get(Calendar_datesDao.class).clone();
        calendar_datesDaoConfig.initIdentityScope(type);

        // Each DAO is built on the config prepared above for its own table, so it works with that
        // config's identity scope.
        agencyDao = new AgencyDao(agencyDaoConfig, this);
        stopsDao = new StopsDao(stopsDaoConfig, this);
        routesDao = new RoutesDao(routesDaoConfig, this);
        tripsDao = new TripsDao(tripsDaoConfig, this);
        stop_timesDao = new Stop_timesDao(stop_timesDaoConfig, this);
        calendarDao = new CalendarDao(calendarDaoConfig, this);
        calendar_datesDao = new Calendar_datesDao(calendar_datesDaoConfig, this);

        // Registration maps each entity class to its DAO in the base session, so generic calls
        // given an entity reach the matching table.
        registerDao(Agency.class, agencyDao);
        registerDao(Stops.class, stopsDao);
        registerDao(Routes.class, routesDao);
        registerDao(Trips.class, tripsDao);
        registerDao(Stop_times.class, stop_timesDao);
        registerDao(Calendar.class, calendarDao);
        registerDao(Calendar_dates.class, calendar_datesDao);
    }
    
    /**
     * Forgets the cached entities in all seven scopes; database rows are untouched, and later
     * loads build fresh objects.
     */
    public void clear() {
        agencyDaoConfig.getIdentityScope().clear();
        stopsDaoConfig.getIdentityScope().clear();
        routesDaoConfig.getIdentityScope().clear();
        tripsDaoConfig.getIdentityScope().clear();
        stop_timesDaoConfig.getIdentityScope().clear();
        calendarDaoConfig.getIdentityScope().clear();
        calendar_datesDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the same DAO instance that the constructor made, for the life of this
     * session.
     */
    public AgencyDao getAgencyDao() {
        return agencyDao;
    }

    public StopsDao getStopsDao() {
        return stopsDao;
    }

    public RoutesDao getRoutesDao() {
        return routesDao;
    }

    public TripsDao getTripsDao() {
        return tripsDao;
    }

    public Stop_timesDao getStop_timesDao() {
        return stop_timesDao;
    }

    public CalendarDao getCalendarDao() {
        return calendarDao;
    }

    public Calendar_datesDao getCalendar_datesDao() {
        return calendar_datesDao;
    }

}
