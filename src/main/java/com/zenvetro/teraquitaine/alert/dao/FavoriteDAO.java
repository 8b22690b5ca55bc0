/*
 * Routes each favorite operation to a static FavoriteProvider call with the application context
 * and the caller's listener wrapped in a new DAOOperationListener. The combined read takes a
 * BusinessOnBothListener; every other method takes a BusinessListener. Each wrapper is kept in a
 * field for that operation, so calling the same method again replaces the reference to the earlier
 * wrapper, while different methods never overwrite each other's field. Removal works differently
 * from the other writes: it first finds the matching stored favorite in FavoriteDatabase and then
 * deletes by that row's id.
 */
package com.zenvetro.teraquitaine.alert.dao;

import android.content.Context;

import com.zenvetro.teraquitaine.alert.ApplicationController;
import com.zenvetro.teraquitaine.alert.data.databases.FavoriteDatabase;
import com.zenvetro.teraquitaine.alert.data.providers.FavoriteProvider;
import com.zenvetro.teraquitaine.alert.data.resources.Favorite;
import com.zenvetro.teraquitaine.alert.listeners.BusinessListener;
import com.zenvetro.teraquitaine.alert.listeners.BusinessOnBothListener;
import com.zenvetro.teraquitaine.alert.listeners.DAOOperationListener;
import com.zalveza.tkmbusiness.operations.listeners.OperationListener;

import java.util.Collection;

public class FavoriteDAO {
    private OperationListener<Collection<Favorite>> loadFavoritesLocallyListener;
    private OperationListener<Collection<Favorite>> loadFavoritesOnServerListener;
    private OperationListener<Collection<Favorite>> loadFavoritesOnBothListener;
    private OperationListener<Favorite> createFavoriteLocallyListener;
    private OperationListener<Favorite> removeFavoriteLocallyListener;
    private OperationListener<Favorite> updateFavoriteLocallyListener;
    private OperationListener<Favorite> createFavoriteOnServerListener;

    public void loadFavoritesLocally(BusinessListener listener) {
        loadFavoritesLocallyListener = new DAOOperationListener<>(listener);
        FavoriteProvider.readCollectionLocally(ApplicationController.getAppContext(), loadFavoritesLocallyListener);
    }

    public void loadFavoritesOnServer(BusinessListener listener) {
        loadFavoritesOnServerListener = new DAOOperationListener<>(listener);
        FavoriteProvider.readCollectionOnServer(ApplicationController.getAppContext(), loadFavoritesOnServerListener);
    }

    public void loadFavoritesOnBoth(BusinessOnBothListener listener) {
        loadFavoritesOnBothListener = new DAOOperationListener<>(listener);
        FavoriteProvider.readCollectionOnBoth(ApplicationController.getAppContext(), loadFavoritesOnBothListener);
    }

    /**
     * Shortcut for callers that need no callback: it hands null as the listener to the
     * two-argument overload below.
     */
    public void createFavoriteLocally(Favorite favorite) {
        createFavoriteLocally(favorite, null);
    }

    public void createFavoriteLocally(Favorite favorite, BusinessListener listener) {
        createFavoriteLocallyListener = new DAOOperationListener<>(listener);
        FavoriteProvider.createLocally(ApplicationController.getAppContext(), createFavoriteLocallyListener, favorite);
    }

    public void removeFavoriteLocally(Favorite favorite) {
        removeFavoriteLocally(favorite, null);
    }

    /**
     * Only trip_id, start_stop_id and end_stop_id of the given favorite are used to find the row,
     * so its own id may be missing. If no stored favorite matches those three values, nothing is
     * deleted and the listener is never called, so a caller waiting for a callback gets none.
     */
    public void removeFavoriteLocally(Favorite favorite, BusinessListener listener) {
        Context context = ApplicationController.getAppContext();
        FavoriteDatabase db = FavoriteDatabase.getInstance(context);
        Favorite dbFavorite = (Favorite) db.getFavoriteWithTripIdAndStops(favorite.trip_id, favorite.start_stop_id, favorite.end_stop_id);
        if (dbFavorite != null) {
            removeFavoriteLocallyListener = new DAOOperationListener<>(listener);
            // Deletes by the id of the row read from the database, not by the id of the object the
            // caller passed in.
            FavoriteProvider.deleteLocally(context, removeFavoriteLocallyListener, dbFavorite.id);
        }
    }

    public void updateFavoriteLocally(Favorite favorite, BusinessListener listener) {
        updateFavoriteLocallyListener = new DAOOperationListener<>(listener);
        FavoriteProvider.updateLocally(ApplicationController.getAppContext(), updateFavoriteLocallyListener, favorite);
    }
}
