package com.te.scaprim.server;

import com.sun.net.httpserver.HttpHandler;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The stand-in server's contexts: each path prefix and the handler that answers below it.
 */
final class Routes {

    private Routes() {
    }

    static Map<String, HttpHandler> all() {
        Map<String, HttpHandler> routes = new LinkedHashMap<>();
        // filled by the handler classes as they are written
        routes.put("/account", new AccountApi());
        routes.put("/meteo", new MeteoApi());
        ContentfulApi contentful = new ContentfulApi();
        routes.put("/spaces", contentful);
        routes.put("/assets", contentful);
        routes.put("/sodexo", new SodexoApi());
        routes.put("/transport", new TransportApi());
        routes.put("/blablacar", new CarPoolApi());
        routes.put("/v1.2", new UberApi());
        return routes;
    }
}
