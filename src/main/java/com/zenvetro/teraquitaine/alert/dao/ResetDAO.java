/*
 * Wipes local data by calling clear() on the favorite, incident and user database singletons, in
 * that order. It takes no listener, so the caller receives no result or error callback.
 */
package com.zenvetro.teraquitaine.alert.dao;

import android.content.Context;

import com.zenvetro.teraquitaine.alert.ApplicationController;
import com.zenvetro.teraquitaine.alert.data.databases.FavoriteDatabase;
import com.zenvetro.teraquitaine.alert.data.databases.IncidentDatabase;
import com.zenvetro.teraquitaine.alert.data.databases.UserDatabase;

public class ResetDAO {

    public void cleanDatabase() {
        Context context = ApplicationController.getAppContext();
        FavoriteDatabase.getInstance(context).clear();
        IncidentDatabase.getInstance(context).clear();
        UserDatabase.getInstance(context).clear();
    }
}
