package com.zenvetro.teraquitaine.alert.converters;

import com.zenvetro.teraquitaine.alert.businesses.models.FavoriteBM;
import com.zenvetro.teraquitaine.alert.businesses.models.IncidentBM;
import com.zenvetro.teraquitaine.alert.dao.FavoriteDAO;
import com.zenvetro.teraquitaine.alert.data.resources.Favorite;
import com.zenvetro.teraquitaine.alert.listeners.BaseBusinessListener;
import com.zenvetro.teraquitaine.alert.listeners.BusinessListener;
import com.zenvetro.teraquitaine.alert.listeners.BusinessOnBothListener;
import com.zenvetro.teraquitaine.alert.utils.IncidentComparator;
import com.zalveza.tkmbusiness.operations.OperationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This class is the converter used in the business layer to load favorites.
 * It has local methods and server methods.
 *
 * @see com.zenvetro.teraquitaine.alert.listeners.BusinessListener
 * @see com.zenvetro.teraquitaine.alert.listeners.BusinessOnBothListener
 */
public class FavoriteConverter {

    /**
     * Longest wait, in milliseconds, on either lock before going ahead anyway.
     */
    private static final int LOCK_MAX_TIME = 1000;

    private FavoriteDAO favoriteDAO;
    private TrainConverter trainConverter;
    private StationConverter stationConverter;
    private IncidentConverter incidentConverter;
    /**
     * lockLoadIncident paces incident requests one favorite at a time. lockLoadOnServer lets the
     * server pass wait for the local pass to finish.
     */
    private final Object lockLoadIncident = new Object();
    private final Object lockLoadOnServer = new Object();
    /**
     * Number of favorites whose incident load has not finished in the current pass. Each pass
     * counts down its own instance, so a late callback of an earlier pass can't reach a later one.
     * The local and server passes of loadFavoritesOnBothWithIncidents read it to wait for each
     * other.
     */
    private volatile AtomicInteger loadIncidentsCount = new AtomicInteger();

    /**
     * Instances the FavoriteConverter's DAO and converters used to load the data.
     */
    public FavoriteConverter() {
        this.favoriteDAO = new FavoriteDAO();
        this.trainConverter = new TrainConverter();
        this.stationConverter = new StationConverter();
        this.incidentConverter = new IncidentConverter();
    }

    /**
     * Method that load the favorites locally without the incidents.
     *
     * @param listener The listener to perform after load (result in local).
     */
    public void loadFavoritesLocally(final BusinessListener listener) {
        this.favoriteDAO.loadFavoritesLocally(buildLoadFavoritesListener(false, false, listener));
    }

    /**
     * Method that load the favorites locally with the incidents.
     *
     * @param listener The listener to perform after load (result in local).
     */
    public void loadFavoritesLocallyWithIncidents(final BusinessListener listener) {
        this.favoriteDAO.loadFavoritesLocally(buildLoadFavoritesListener(true, false, listener));
    }

    /**
     * Method that load the favorites on the server with the incidents.
     *
     * @param listener The listener to perform after load (result on server).
     */
    public void loadFavoritesOnServerWithIncidents(final BusinessListener listener) {
        this.favoriteDAO.loadFavoritesOnServer(buildLoadFavoritesListener(true, true, listener));
    }

    /**
     * Method that load the favorites locally and on the server with the incidents.
     *
     * @param listener The listener to perform after load.
     */
    public void loadFavoritesOnBothWithIncidents(final BusinessOnBothListener listener) {
        // Reset so that the first of the two results to arrive sees no pass running.
        this.loadIncidentsCount = new AtomicInteger();
        this.favoriteDAO.loadFavoritesOnBoth(new BusinessOnBothListener() {
            @Override
            public void onServerSuccess(final Object result) {
                // Runs off the callback thread because the waits below block for up to
                // LOCK_MAX_TIME per favorite.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Copied so that conversion works on its own list.
                        List<Favorite> favoriteDTOs = new ArrayList<Favorite>((List<Favorite>) result);
                        List<FavoriteBM> favorites = favoriteBMListFromFavoriteDTOList(favoriteDTOs);

                        if (!favorites.isEmpty()) {
                            // A local pass is still counting down. Wait until it finishes, or for
                            // LOCK_MAX_TIME, before starting the server pass, which starts a count
                            // of its own.
                            if (FavoriteConverter.this.loadIncidentsCount.get() > 0) {
                                synchronized (FavoriteConverter.this.lockLoadOnServer) {
                                    try {
                                        FavoriteConverter.this.lockLoadOnServer.wait(LOCK_MAX_TIME);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            FavoriteConverter.this.loadIncidentsForFavorites(favorites, true, listener);
                        } else {
                            // An empty list is reported at once, with no incident loading.
                            listener.onServerSuccess(favorites);
                        }
                    }
                }).start();
            }

            @Override
            public void onLocalSuccess(final Object result) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final List<Favorite> favoriteDTOs = new ArrayList<Favorite>((List<Favorite>) result);
                        List<FavoriteBM> favorites = favoriteBMListFromFavoriteDTOList(favoriteDTOs);

                        if (!favorites.isEmpty()) {
                            // If a pass has already started, the local result is dropped and only
                            // onServerSuccess is called.
                            if (FavoriteConverter.this.loadIncidentsCount.get() == 0) {
                                FavoriteConverter.this.loadIncidentsForFavorites(favorites, false, listener);
                            }
                        } else {
                            listener.onLocalSuccess(favorites);
                        }
                    }
                }).start();
            }

            @Override
            public void onError(final OperationException error) {
                listener.onError(error);
            }

            @Override
            public void onNoConnectionError() {
                listener.onNoConnectionError();
            }
        });
    }

    /**
     * Method that allows save locally the given favorites.
     *
     * @param favorites The favorites to save.
     */
    public void saveFavoritesLocally(final List<FavoriteBM> favorites) {
        // One DAO call per favorite. An empty list does nothing.
        for (FavoriteBM favorite : favorites) {
            this.favoriteDAO.createFavoriteLocally(favoriteDTOFromFavoriteBM(favorite));
        }
    }

    /**
     * Method that allows delete locally the given favorites.
     *
     * @param favorites The favorites to delete.
     */
    public void removeFavoritesLocally(final List<FavoriteBM> favorites) {
        for (FavoriteBM favorite : favorites) {
            this.favoriteDAO.removeFavoriteLocally(favoriteDTOFromFavoriteBM(favorite));
        }
    }

    /**
     * Method that allows delete locally the given favorite.
     *
     * @param favorite The favorite to delete.
     */
    public void removeFavoriteLocally(final FavoriteBM favorite) {
        this.favoriteDAO.removeFavoriteLocally(favoriteDTOFromFavoriteBM(favorite));
    }

    /**
     * Method that allows update locally the given favorite.
     *
     * @param favorite The favorite to update.
     * @param listener The listener to perform after it is updated.
     */
    public void updateFavoriteLocally(final FavoriteBM favorite, final BusinessListener listener) {
        this.favoriteDAO.updateFavoriteLocally(favoriteDTOFromFavoriteBM(favorite), new BusinessListener() {
            @Override
            public void onSuccess(final Object result) {
                listener.onSuccess(favoriteBMFromFavoriteDTO((Favorite) result));
            }

            @Override
            public void onError(final OperationException error) {
                listener.onError(error);
            }

            @Override
            public void onNoConnectionError() {
                listener.onNoConnectionError();
            }
        });
    }

    /**
     * When withIncidents is false or the list is empty, the converted favorites are reported
     * directly. Otherwise success is reported only after every favorite's incidents have been
     * handled.
     */
    private BusinessListener buildLoadFavoritesListener(final boolean withIncidents, final boolean onServer, final BusinessListener listener) {
        return new BusinessListener() {
            @Override
            public void onSuccess(final Object result) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<FavoriteBM> favorites = favoriteBMListFromFavoriteDTOList((List<Favorite>) result);
                        if (withIncidents && !favorites.isEmpty()) {
                            FavoriteConverter.this.loadIncidentsForFavorites(favorites, onServer, listener);
                        } else {
                            listener.onSuccess(favorites);
                        }
                    }
                }).start();
            }

            @Override
            public void onError(final OperationException error) {
                listener.onError(error);
            }

            @Override
            public void onNoConnectionError() {
                listener.onNoConnectionError();
            }
        };
    }

    /**
     * Starts a count at the number of favorites. Each favorite decrements it exactly once: valid
     * trains through their load callback, others directly. The last decrement reports the result.
     * Passes share the locks, so they run one at a time.
     */
    private synchronized void loadIncidentsForFavorites(final List<FavoriteBM> favorites, final boolean onServer, final BaseBusinessListener listener) {
        final AtomicInteger count = this.loadIncidentsCount = new AtomicInteger(favorites.size());
        for (FavoriteBM favorite : favorites) {
            if (favorite.train.isValid()) {
                final BusinessListener loadIncidentsListener = buildLoadIncidentsListener(count, favorites, favorite, onServer, listener);
                if (onServer) {
                    this.incidentConverter.loadIncidentsOnServer(loadIncidentsListener, favorite.train.tripId);
                } else {
                    this.incidentConverter.loadIncidentsLocally(loadIncidentsListener, favorite.train.tripId);
                }

                // Waits for this favorite's callback, at most LOCK_MAX_TIME, before requesting the
                // next one. Past that limit the next request starts anyway.
                synchronized (this.lockLoadIncident) {
                    try {
                        this.lockLoadIncident.wait(LOCK_MAX_TIME);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Trains without a stored number load no incidents and keep their incidents field
                // as it was.
                updateIncident(count, favorites, onServer, listener);
            }
        }
    }

    private BusinessListener buildLoadIncidentsListener(final AtomicInteger count, final List<FavoriteBM> favorites, final FavoriteBM favorite, final boolean onServer, final BaseBusinessListener listener) {
        return new BusinessListener() {
            @Override
            public void onSuccess(final Object result) {
                // Errors and a missing connection still count down, so the listener is called even
                // when some loads fail. Favorites that came from the DTO conversion keep incidents
                // null in that case.
                favorite.incidents = (List<IncidentBM>) result;
                Collections.sort(favorite.incidents, new IncidentComparator());
                unlockAndUpdateIncident(count, favorites, onServer, listener);
            }

            @Override
            public void onError(final OperationException error) {
                unlockAndUpdateIncident(count, favorites, onServer, listener);
            }

            @Override
            public void onNoConnectionError() {
                unlockAndUpdateIncident(count, favorites, onServer, listener);
            }
        };
    }

    /**
     * Counts down, then wakes the loop in loadIncidentsForFavorites.
     */
    private void unlockAndUpdateIncident(final AtomicInteger count, final List<FavoriteBM> favorites, final boolean onServer, final BaseBusinessListener listener) {
        updateIncident(count, favorites, onServer, listener);
        synchronized (this.lockLoadIncident) {
            this.lockLoadIncident.notify();
        }
    }

    private void updateIncident(final AtomicInteger count, final List<FavoriteBM> favorites, final boolean onServer, final BaseBusinessListener listener) {
        // Only the last favorite reports. After a local pass, this also releases the server thread
        // waiting on lockLoadOnServer.
        if (count.decrementAndGet() == 0) {
            callLoadFavoritesListenerSuccess(favorites, onServer, listener);
            if (!onServer) {
                synchronized (this.lockLoadOnServer) {
                    this.lockLoadOnServer.notify();
                }
            }
        }
    }

    /**
     * Listeners of any other type receive no success call.
     */
    private void callLoadFavoritesListenerSuccess(final List<FavoriteBM> favorites, final boolean onServer, final BaseBusinessListener listener) {
        if (listener instanceof BusinessListener) {
            ((BusinessListener) listener).onSuccess(favorites);
        } else if (listener instanceof BusinessOnBothListener) {
            BusinessOnBothListener onBothListener = (BusinessOnBothListener) listener;
            if (onServer) {
                onBothListener.onServerSuccess(favorites);
            } else {
                onBothListener.onLocalSuccess(favorites);
            }
        }
    }

    private List<FavoriteBM> favoriteBMListFromFavoriteDTOList(final List<Favorite> favorites) {
        final List<FavoriteBM> favoriteBMs = new ArrayList<FavoriteBM>();
        for (Favorite favorite : favorites) {
            favoriteBMs.add(favoriteBMFromFavoriteDTO(favorite));
        }

        return favoriteBMs;
    }

    /**
     * train, startStation and endStation must be non-null. Incidents are not stored.
     */
    private Favorite favoriteDTOFromFavoriteBM(final FavoriteBM favoriteBM) {
        final Favorite favoriteDTO = new Favorite();
        favoriteDTO.id = favoriteBM.tkmId;
        favoriteDTO.trip_id = favoriteBM.train.tripId;
        favoriteDTO.start_stop_id = favoriteBM.startStation.stopId;
        favoriteDTO.end_stop_id = favoriteBM.endStation.stopId;
        favoriteDTO.monday = favoriteBM.monday;
        favoriteDTO.tuesday = favoriteBM.tuesday;
        favoriteDTO.wednesday = favoriteBM.wednesday;
        favoriteDTO.thursday = favoriteBM.thursday;
        favoriteDTO.friday = favoriteBM.friday;
        favoriteDTO.saturday = favoriteBM.saturday;
        favoriteDTO.sunday = favoriteBM.sunday;
        favoriteDTO.bank_holidays_excluded = favoriteBM.bankHolidaysExcluded;
        favoriteDTO.syncstatus = favoriteBM.syncstatus;
        return favoriteDTO;
    }

    /**
     * Incidents stay null here. loadIncidentsForFavorites fills them.
     */
    private FavoriteBM favoriteBMFromFavoriteDTO(final Favorite favoriteDTO) {
        final FavoriteBM favoriteBM = new FavoriteBM();
        favoriteBM.tkmId = favoriteDTO.id;
        favoriteBM.train = this.trainConverter.loadTrainWithTripId(favoriteDTO.trip_id, favoriteDTO.start_stop_id, favoriteDTO.end_stop_id);
        favoriteBM.startStation = this.stationConverter.loadStationWithId(favoriteDTO.start_stop_id);
        favoriteBM.endStation = this.stationConverter.loadStationWithId(favoriteDTO.end_stop_id);
        favoriteBM.monday = favoriteDTO.monday;
        favoriteBM.tuesday = favoriteDTO.tuesday;
        favoriteBM.wednesday = favoriteDTO.wednesday;
        favoriteBM.thursday = favoriteDTO.thursday;
        favoriteBM.friday = favoriteDTO.friday;
        favoriteBM.saturday = favoriteDTO.saturday;
        favoriteBM.sunday = favoriteDTO.sunday;
        favoriteBM.bankHolidaysExcluded = favoriteDTO.bank_holidays_excluded;
        favoriteBM.syncstatus = favoriteDTO.syncstatus;
        return favoriteBM;
    }

}
