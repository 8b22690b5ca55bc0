/*
 * Stand-in for the Parse installation of this device: an installation id made once, at random,
 * for the life of the process.
 */
package com.parse;

import java.util.UUID;

public class ParseInstallation {

    private static ParseInstallation currentInstallation;

    private final String installationId = UUID.randomUUID().toString();

    public static synchronized ParseInstallation getCurrentInstallation() {
        if (currentInstallation == null) {
            currentInstallation = new ParseInstallation();
        }
        return currentInstallation;
    }

    public String getInstallationId() {
        return installationId;
    }
}
