// Part of the server stand-in: the two estimate calls of Uber's rides API (uber-rides RidesService),
// which the app's Uber session sends here through the uber_endpoint_host setting.
package com.te.scaprim.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Below /v1.2, with an Authorization header (401 otherwise):
 * <ul>
 * <li>GET estimates/price?start_latitude&amp;start_longitude&amp;end_latitude&amp;end_longitude:
 * {prices:[{product_id, currency_code, display_name, estimate "12-16 €", low_estimate, high_estimate,
 * surge_multiplier, duration s, distance miles}]}, the trip being the straight line x
 * {@link TransportApi#DETOUR} driven at 28 km/h, priced base + per km + per minute (at least the minimum)</li>
 * <li>GET estimates/time?start_latitude&amp;start_longitude: {times:[{product_id,
 * display_name, estimate s}]}, drivers waiting at the nearest seeded town centre (2 min + the drive)</li>
 * </ul>
 * Missing or unreadable coordinates: 422.
 */
final class UberApi implements HttpHandler {

    private static final double SPEED = 28 / 3.6;
    /** id, name, base, per km, per minute, minimum (euros). */
    private static final Object[][] PRODUCTS = {
            {"uberx", "UberX", 1.2, 1.05, 0.30, 6.0},
            {"berline", "Berline", 5.0, 1.90, 0.50, 15.0}};

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = StubServer.subPath(ex);
        Map<String, String> q = StubServer.query(ex);
        // Only the header's presence is checked: any token passes, while Uber's API answers 401 to
        // an invalid one.
        if (ex.getRequestHeaders().getFirst("Authorization") == null) {
            StubServer.send(ex, 401, StubServer.error("Invalid OAuth 2.0 credentials provided."));
            return;
        }
        Places.Place start = place(q, "start");
        Places.Place end = place(q, "end");
        if (path.equals("estimates/price") && start != null && end != null) {
            double metres = Places.distance(start, end) * TransportApi.DETOUR;
            long seconds = Math.round(metres / SPEED);
            List<Map<String, Object>> prices = new ArrayList<>();
            for (Object[] p : PRODUCTS) {
                double fare = Math.max((Double) p[5], (Double) p[2] + (Double) p[3] * metres / 1000 + (Double) p[4] * seconds / 60);
                long low = Math.round(Math.floor(fare));
                long high = Math.round(Math.ceil(fare * 1.25));
                Map<String, Object> price = product(p);
                price.put("currency_code", "EUR");
                price.put("estimate", low + "-" + high + " €");
                price.put("low_estimate", BigDecimal.valueOf(low));
                price.put("high_estimate", BigDecimal.valueOf(high));
                // Always 1.0 here; real estimates rise above 1 during surge pricing.
                price.put("surge_multiplier", 1.0);
                price.put("duration", seconds);
                price.put("distance", Math.round(metres / 16.09344) / 100.0);
                prices.add(price);
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("prices", prices);
            StubServer.send(ex, 200, answer);
        } else if (path.equals("estimates/time") && start != null) {
            double nearest = Double.MAX_VALUE;
            for (Places.Place town : Places.towns()) {
                nearest = Math.min(nearest, Places.distance(start, town) * TransportApi.DETOUR);
            }
            List<Map<String, Object>> times = new ArrayList<>();
            for (Object[] p : PRODUCTS) {
                Map<String, Object> time = product(p);
                time.put("estimate", 120 + Math.round(nearest / SPEED));
                times.add(time);
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("times", times);
            StubServer.send(ex, 200, answer);
        } else if (path.startsWith("estimates/")) {
            StubServer.send(ex, 422, StubServer.error("Invalid request: coordinates are missing"));
        } else {
            StubServer.send(ex, 404, StubServer.error("No such path " + path));
        }
    }

    private static Map<String, Object> product(Object[] p) {
        Map<String, Object> product = new LinkedHashMap<>();
        product.put("product_id", p[0]);
        product.put("display_name", p[1]);
        return product;
    }

    /** The place of the prefix_latitude and prefix_longitude parameters, or null. */
    private static Places.Place place(Map<String, String> q, String prefix) {
        try {
            return new Places.Place(prefix, Double.parseDouble(q.get(prefix + "_latitude")), Double.parseDouble(q.get(prefix + "_longitude")));
        } catch (NullPointerException | NumberFormatException e) {
            return null;
        }
    }
}
