/*
 * Sets up the process-wide services when Android creates the application. It keeps the context and
 * the instance, starts DBFlow, builds the Contentful delivery client from string resources, sets
 * Uber's default session and creates one instance of each manager. All of these sit in static
 * fields behind static getters, so any code can reach them without holding a reference to this
 * object. Android runs onCreate before any activity, service or receiver of the process, which is
 * why screens can read the getters; read any earlier, each getter returns null.
 */
package com.te.scaprim;

import android.app.Application;
import android.content.Context;

import com.contentful.java.cda.CDAClient;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.te.scaprim.business.managers.AppreciationManager;
import com.te.scaprim.business.managers.MeteoManager;
import com.te.scaprim.business.managers.NotationManager;
import com.te.scaprim.business.managers.ProfileInfoManager;
import com.te.scaprim.business.managers.ServicePlusManager;
import com.te.scaprim.business.managers.SessionManager;
import com.te.scaprim.business.managers.SodexoManager;
import com.te.scaprim.business.managers.TransportManager;
import com.uber.sdk.android.core.UberSdk;
import com.uber.sdk.core.client.SessionConfiguration;

/**
 * Application entry point. Holds the application context, the managers and the Contentful client
 * as statics, so every screen reaches them through this class.
 */
public class ApplicationController extends Application {

    /**
     * Set once in onCreate; Android makes a single Application object per process, so this stays
     * the same object for the life of the process.
     */
    private static ApplicationController instance;
    private static Context appContext;

    private static SessionManager sessionManager;
    private static ProfileInfoManager profileManager;
    private static SodexoManager sodexoManager;
    private static TransportManager transportManager;
    private static MeteoManager meteoManager;
    private static AppreciationManager appreciationManager;
    private static NotationManager notationManager;
    private static ServicePlusManager servicePlusManager;

    /**
     * Contentful delivery client whose endpoint, space and token all come from string resources,
     * so pointing it at another space means editing those resources, not this code.
     */
    private static CDAClient client;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: enums and static fields read resources through it while they load.
        appContext = getApplicationContext();
        instance = this;

        // DBFlow has to be initialised before any of its tables, such as those of AppDatabase, are
        // read or written.
        FlowManager.init(new FlowConfig.Builder(this).build());

        client = CDAClient.builder()
                .setEndpoint(getString(R.string.contentful_endpoint))
                .setSpace(getString(R.string.contentful_space))
                .setToken(getString(R.string.contentful_token))
                .build();

        // The Uber ride request and estimates read this default configuration.
        UberSdk.initialize(new SessionConfiguration.Builder()
                .setClientId(getString(R.string.uber_client_id))
                .setServerToken(getString(R.string.uber_server_token))
                .build());

        // The session manager comes first: the profile manager reads the stored session when it is
        // built.
        sessionManager = new SessionManager();
        profileManager = new ProfileInfoManager();
        sodexoManager = new SodexoManager();
        transportManager = new TransportManager();
        meteoManager = new MeteoManager();
        appreciationManager = new AppreciationManager();
        notationManager = new NotationManager();
        servicePlusManager = new ServicePlusManager();
    }

    /**
     * Application context rather than an activity's, so keeping it in a static field does not keep
     * any screen alive.
     */
    public static Context getAppContext() {
        return appContext;
    }

    public static ApplicationController getInstance() {
        return instance;
    }

    public static CDAClient getClient() {
        return client;
    }

    /**
     * Returns the one shared instance built in onCreate; every other manager getter works the same
     * way.
     */
    public static SessionManager getSessionManager() {
        return sessionManager;
    }

    public static ProfileInfoManager getProfileManager() {
        return profileManager;
    }

    public static SodexoManager getSodexoManager() {
        return sodexoManager;
    }

    public static TransportManager getTransportManager() {
        return transportManager;
    }

    public static MeteoManager getMeteoManager() {
        return meteoManager;
    }

    public static AppreciationManager getAppreciationManager() {
        return appreciationManager;
    }

    public static NotationManager getNotationManager() {
        return notationManager;
    }

    public static ServicePlusManager getServicePlusManager() {
        return servicePlusManager;
    }
}
