/*
 * Stand-in for the Uber Android SDK (not served by any registry here): holds the default
 * session configuration (uber-core's SessionConfiguration) given at application start.
 */
package com.uber.sdk.android.core;

import com.uber.sdk.core.client.SessionConfiguration;

public final class UberSdk {

    private static SessionConfiguration sessionConfiguration;

    private UberSdk() {
    }

    public static synchronized void initialize(SessionConfiguration configuration) {
        sessionConfiguration = configuration;
    }

    public static synchronized SessionConfiguration getDefaultSessionConfiguration() {
        if (sessionConfiguration == null) {
            throw new IllegalStateException("UberSdk.initialize(SessionConfiguration) has not been called");
        }
        return sessionConfiguration;
    }
}
