/*
 * Single callback that receives an android Location once one is retrieved.
 */
package com.zenvetro.teraquitaine.alert.listeners;

import android.location.Location;

public interface RetrieveLocationListener {


    void onLocationRetrieved(Location location);

}
