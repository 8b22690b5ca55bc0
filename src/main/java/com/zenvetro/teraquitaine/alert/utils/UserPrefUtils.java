/*
 * Keeps the login, the password, and per-incident confirmation flags in one private preferences
 * file, written synchronously with commit. Incident flags use keys formed from the prefix and the
 * id, such as incident42. clearUser wipes the whole file, so it removes the confirmations as well
 * as the credentials.
 */
package com.zenvetro.teraquitaine.alert.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvetro.teraquitaine.alert.businesses.models.IncidentBM;

public class UserPrefUtils {

	private static final String LOGIN = "login";
	private static final String PASSWORD = "password";
	/**
	 * A fixed name, unlike the package-derived file in PreferencesUtils; the two files never share
	 * keys.
	 */
	private static final String PREFS_NAME = "com.zalveza.tkmbusiness.PREFERENCES";
	private static final String INCIDENT_PREFIX = "incident";

	/**
	 * Suppression des préférences partagées associées à l'utilisateur.
	 */
	public static void clearUser(Context context) {
		SharedPreferences prefsUser = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editUser = prefsUser.edit();
		editUser.clear();
		editUser.commit();
	}

	public static String getLogin(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return prefs.getString(LOGIN, null);
	}

	public static String getPassword(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return prefs.getString(PASSWORD, null);
	}

	public static void save(Context context, String login, String password) {

		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(LOGIN, login);
		edit.putString(PASSWORD, password);
		// Overwrites both keys in one commit, so they are stored together.
		edit.commit();
	}

	public static void save(Context context, String login) {

		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		// Leaves any stored password in place.
		edit.putString(LOGIN, login);
		edit.commit();
	}

	public static boolean hasLogin(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Both login and password must be present; a login saved alone answers false.
		return prefs.getString(LOGIN, null) != null && prefs.getString(PASSWORD, null) != null;

	}

	public static void saveIncidentConfirmation(Context context, int idIncident) {

		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		// The key is the prefix followed directly by the id, for example incident7 for id 7.
		edit.putBoolean(INCIDENT_PREFIX + idIncident,true);
		edit.commit();
	}

	public static boolean hasIncidentAlreadyBeenConfirmed(Context context, IncidentBM incidentBM) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Checks only whether the key is present; the stored value is never read.
		return prefs.contains(INCIDENT_PREFIX+incidentBM.id);
	}
}
