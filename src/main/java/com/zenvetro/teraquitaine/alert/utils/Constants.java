/*
 * Application-wide constants: the package name, the French locale, input validation patterns,
 * limits, and trip id affixes. It also provides a server URL lookup that a system property can
 * override.
 */
package com.zenvetro.teraquitaine.alert.utils;

import com.zenvetro.teraquitaine.alert.ApplicationController;

import java.util.Locale;

public class Constants {

    /**
     * Derived from the ApplicationController class, so it always follows that class's package.
     */
    public static final String APP_PACKAGE = ApplicationController.class.getPackage().getName();
    public static final Locale APP_LOCALE = Locale.FRANCE;

    public static final String REGEX_NAME_SURNAME = "[a-zA-ZÀ-ÿ '.\\-]{2,20}";
    /**
     * Anchored at both ends: ten digits starting with 06 or 07, and nothing else.
     */
    public static final String REGEX_FRENCH_MOBILE = "^(06|07)[0-9]{8}$";
    /**
     * Exactly four digits; unlike REGEX_FRENCH_MOBILE, this pattern has no anchors.
     */
    public static final String REGEX_PASSWORD = "[0-9]{4}";

    public static final int DETAIL_DESC_MAX_CHAR = 200;

    public static final int READ_DEFAULT_ID = Integer.MAX_VALUE;

    public static final String TRIP_ID_PREFIX = "OCESN";
    public static final String TRIP_ID_SUFFIX = "F";

    /**
     * Base URL of the server: the system property server.url when it is set, else the given one.
     */
    public static String serverURL(String defaultURL) {
        return System.getProperty("server.url", defaultURL);
    }
}
