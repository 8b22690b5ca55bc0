package com.zalveza.tkmbusiness.tasks.improvers;

import android.util.Base64;

/**
 * Adds the HTTP Basic Authorization header built from a login and a password.
 */
public class BasicAuthentication extends AbstractRequestImprover {

	public BasicAuthentication(String login, String password) {
		String credentials = login + ":" + password;
		addHeader("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP));
	}
}
