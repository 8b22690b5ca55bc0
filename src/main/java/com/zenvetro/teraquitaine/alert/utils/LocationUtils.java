/*
 * Obtains a single location fix from the network provider. Registering installs a listener that
 * reports the first non-null location and then removes itself. One static listener is kept across
 * calls, so a new registration removes the previous one, and unregistering removes whichever
 * listener was installed last. Both use the location service of the application context.
 */
package com.zenvetro.teraquitaine.alert.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.zenvetro.teraquitaine.alert.ApplicationController;
import com.zenvetro.teraquitaine.alert.listeners.RetrieveLocationListener;

public class LocationUtils {

    /**
     * Zero time and zero distance ask for updates as often as the provider delivers them.
     */
    private static final int LOCATION_UPDATES_MIN_TIME = 0;
    private static final int LOCATION_UPDATES_MIN_DISTANCE = 0;

    /**
     * Shared by register and unregister; it stays set even after the listener has removed itself.
     */
    private static LocationListener locationListener;

    public static boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) ApplicationController.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static void registerLocationListener(final RetrieveLocationListener listener) {
        final LocationManager locationManager = (LocationManager) ApplicationController.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        // A listener still waiting for its first location is replaced, not left running.
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Null locations are skipped, and the listener keeps waiting for a real fix.
                if (location != null) {
                    listener.onLocationRetrieved(location);
                    // Removes itself after the first fix, so the callback runs once per
                    // registration.
                    locationManager.removeUpdates(this);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };

        // Without a present and enabled network provider, nothing is requested and the caller's
        // listener is never called.
        if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER) && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, LOCATION_UPDATES_MIN_TIME, LOCATION_UPDATES_MIN_DISTANCE, locationListener);
        }
    }

    public static void unregisterLocationListener() {
        LocationManager locationManager = (LocationManager) ApplicationController.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        // Stops whichever listener the last registration installed, whether or not it has already
        // fired.
        locationManager.removeUpdates(locationListener);
    }
}
