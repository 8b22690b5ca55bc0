/*
 * Loads favorites through FavoriteBusiness and passes results, loading state and error toasts to
 * the connected FavoritesView. connect stores the view and starts a combined load at once.
 * disconnect clears it, and after that every callback checks isConnected and drops its result.
 * loadLocalFavorites reads storage only, while loadFavorites shows loading first and can deliver
 * both a local and a server result; only the server result is marked final and stops loading.
 */
package com.zenvetro.teraquitaine.alert.activities;

import com.zenvetro.teraquitaine.alert.R;
import com.zenvetro.teraquitaine.alert.businesses.FavoriteBusiness;
import com.zenvetro.teraquitaine.alert.businesses.models.FavoriteBM;
import com.zenvetro.teraquitaine.alert.listeners.BusinessListener;
import com.zenvetro.teraquitaine.alert.listeners.BusinessOnBothListener;
import com.zalveza.tkmbusiness.operations.OperationException;

import java.util.List;

public class FavoritesViewModel {

    //<editor-fold desc="Attributes">

    private FavoritesView view;
    private FavoriteBusiness favoriteBusiness;

    //</editor-fold>

    //<editor-fold desc="Constructors">

    public FavoritesViewModel() {
        favoriteBusiness = new FavoriteBusiness();
    }

    //</editor-fold>

    //<editor-fold desc="Cycle">

    private boolean isConnected() {
        // The view is the only state the callbacks share; null means disconnected.
        return view != null;
    }

    public void connect(FavoritesView v) {
        view = v;
        loadFavorites();
    }

    public void disconnect() {
        view = null;
    }

    //</editor-fold>

    //<editor-fold desc="Favorites management">

    public void loadLocalFavorites() {
        favoriteBusiness.loadFavoritesLocallyWithIncidents(new BusinessListener() {
            @Override
            public void onSuccess(Object object) {
                if (isConnected()) {
                    // Passes false so the view does not treat this as the end of a load.
                    view.refreshFavorites((List<FavoriteBM>) object, false);
                }
            }

            @Override
            public void onError(OperationException e) {
                if (isConnected()) {
                    view.stopLoading();
                    view.showAlertToast(R.string.error_server);
                }
            }

            @Override
            public void onNoConnectionError() {
                if (isConnected()) {
                    view.stopLoading();
                    view.showErrorToast(R.string.favorites_network_error);
                }
            }
        });
    }

    public void loadFavorites() {
        // When disconnected, startLoading is skipped but the load still runs, and the checks below
        // drop its results.
        if (isConnected()) {
            view.startLoading();
        }
        favoriteBusiness.loadFavoritesOnBoth(new BusinessOnBothListener() {

            @Override
            public void onServerSuccess(Object object) {
                if (isConnected()) {
                    view.refreshFavorites((List<FavoriteBM>) object, true);
                    view.stopLoading();
                }
            }

            @Override
            public void onLocalSuccess(Object object) {
                if (isConnected()) {
                    view.refreshFavorites((List<FavoriteBM>) object, false);
                }
            }

            @Override
            public void onError(OperationException e) {
                // Errors and a lost connection both stop loading before the toast, which enables
                // the refresh button again.
                if (isConnected()) {
                    view.stopLoading();
                    view.showAlertToast(R.string.error_server);
                }
            }

            @Override
            public void onNoConnectionError() {
                if (isConnected()) {
                    view.stopLoading();
                    view.showErrorToast(R.string.favorites_network_error);
                }
            }
        });
    }

    //</editor-fold>

    //<editor-fold desc="View interface">

    public interface FavoritesView {
        void refreshFavorites(List<FavoriteBM> favoritesResult, boolean onServer);
        void startLoading();
        void stopLoading();
        void showAlertToast(int messageId);
        void showErrorToast(int messageId);
    }

    //</editor-fold>

}
