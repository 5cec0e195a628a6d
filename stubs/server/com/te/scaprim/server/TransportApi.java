// Part of the server stand-in: replaces the map services the transport screens call (place
// autocomplete, directions) and the open-data records of the bike and car-share stations.
package com.te.scaprim.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

/**
 * Below /transport:
 * <ul>
 * <li>GET place/autocomplete/json?input&amp;components: {predictions:[{description}], status OK|ZERO_RESULTS}</li>
 * <li>GET directions/json?origin&amp;destination&amp;mode: {status, routes:[{legs:[leg]}]}, status NOT_FOUND
 * when an end can't be placed (see {@link Places#find}); distance = straight line x {@link #DETOUR},
 * duration from a speed per mode</li>
 * <li>GET records/1.0/search/?dataset=velib-disponibilite-en-temps-reel | autolib-disponibilite-temps-reel:
 * {records:[{fields}]} from stubs/data/stations.json (500 while
 * {@link #STATIONS_DOWN} is set)</li>
 * </ul>
 */
public class TransportApi implements HttpHandler {

    static final double DETOUR = 1.3;
    /** Walk to and from the stations of a transit trip, in metres; shorter trips are walked. */
    private static final double TRANSIT_WALK = 400;
    private static final int TRANSIT_WAIT = 240;

    /** Test switch: while this system property is "true", the station records answer 500. */
    public static final String STATIONS_DOWN = "stubs.stations.down";

    private static final JsonObject STATIONS = StubServer.seed("stations.json").getAsJsonObject();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = StubServer.subPath(exchange);
        Map<String, String> query = StubServer.query(exchange);
        if (path.equals("place/autocomplete/json")) {
            StubServer.send(exchange, 200, autocomplete(query.get("input")));
        } else if (path.equals("directions/json")) {
            StubServer.send(exchange, 200, directions(query.get("origin"), query.get("destination"), query.get("mode")));
        } else if (path.equals("records/1.0/search")) {
            String dataset = query.get("dataset");
            if (Boolean.getBoolean(STATIONS_DOWN)) {
                StubServer.send(exchange, 500, StubServer.error("Station records unavailable"));
            } else if ("velib-disponibilite-en-temps-reel".equals(dataset)) {
                StubServer.send(exchange, 200, records(STATIONS.getAsJsonArray("velib"), true));
            } else if ("autolib-disponibilite-temps-reel".equals(dataset)) {
                StubServer.send(exchange, 200, records(STATIONS.getAsJsonArray("autolib"), false));
            } else {
                StubServer.send(exchange, 404, StubServer.error("Unknown dataset: " + dataset));
            }
        } else {
            StubServer.send(exchange, 404, StubServer.error("No transport service at " + path));
        }
    }

    /** Predictions within France, the only country the app asks for. */
    private static JsonObject autocomplete(String input) {
        JsonArray predictions = new JsonArray();
        if (input != null) {
            // The components parameter is never read, so predictions are not limited by country as
            // the Places Autocomplete API limits them; at most five come from the seeded places.
            for (String description : Places.suggest(input, 5)) {
                JsonObject prediction = new JsonObject();
                prediction.addProperty("description", description);
                predictions.add(prediction);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("predictions", predictions);
        answer.addProperty("status", predictions.size() == 0 ? "ZERO_RESULTS" : "OK");
        return answer;
    }

    /** Speed in km/h of a mode (TransportType ids), or 0 for an unknown one. */
    private static double speed(String mode) {
        switch (mode) {
            case "transit":
                return 22;
            case "driving":
                return 28;
            case "bicycling":
                return 15;
            case "walking":
                return 5;
            default:
                return 0;
        }
    }

    private static JsonObject directions(String origin, String destination, String mode) {
        JsonObject answer = new JsonObject();
        answer.add("routes", new JsonArray());
        String m = mode == null || mode.isEmpty() ? "driving" : mode.toLowerCase(Locale.ROOT);
        if (origin == null || origin.trim().isEmpty() || destination == null || destination.trim().isEmpty() || speed(m) == 0) {
            answer.addProperty("status", "INVALID_REQUEST");
            return answer;
        }
        Places.Place from = Places.find(origin);
        Places.Place to = Places.find(destination);
        if (from == null || to == null) {
            answer.addProperty("status", "NOT_FOUND");
            return answer;
        }
        // Distance is Places.distance scaled by DETOUR, not measured along roads as the Directions
        // API measures it; for example, 10000 m gives 13000 m.
        long metres = Math.round(Places.distance(from, to) * DETOUR);
        JsonArray steps = new JsonArray();
        // Transit always becomes walk, ride, walk, with fixed 400 m walks and a 240 s wait, not
        // real lines or timetables. A trip of at most 1200 m comes back as a single WALKING step
        // instead.
        if (m.equals("transit") && metres > 3 * TRANSIT_WALK) {
            long ride = metres - 2 * Math.round(TRANSIT_WALK);
            steps.add(step("WALKING", seconds(TRANSIT_WALK, "walking")));
            steps.add(step("TRANSIT", seconds(ride, m) + TRANSIT_WAIT));
            steps.add(step("WALKING", seconds(TRANSIT_WALK, "walking")));
        } else {
            String stepMode = m.equals("transit") ? "walking" : m;
            steps.add(step(stepMode.toUpperCase(Locale.ROOT), seconds(metres, stepMode)));
        }
        long total = 0;
        for (JsonElement s : steps) {
            total += s.getAsJsonObject().getAsJsonObject("duration").get("value").getAsLong();
        }
        JsonObject leg = new JsonObject();
        leg.add("distance", distanceValue(metres));
        leg.add("duration", durationValue(total));
        leg.addProperty("start_address", from.description);
        leg.addProperty("end_address", to.description);
        leg.add("start_location", location(from));
        leg.add("end_location", location(to));
        leg.add("steps", steps);
        JsonArray legs = new JsonArray();
        legs.add(leg);
        JsonObject route = new JsonObject();
        route.add("legs", legs);
        answer.getAsJsonArray("routes").add(route);
        answer.addProperty("status", "OK");
        return answer;
    }

    private static long seconds(double metres, String mode) {
        return Math.round(metres / (speed(mode) / 3.6));
    }

    /**
     * Steps carry only travel_mode and duration, without the distance, instructions, locations and
     * polyline that Directions API steps have.
     */
    private static JsonObject step(String travelMode, long seconds) {
        JsonObject step = new JsonObject();
        step.addProperty("travel_mode", travelMode);
        step.add("duration", durationValue(seconds));
        return step;
    }

    private static JsonObject location(Places.Place place) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", place.lat);
        o.addProperty("lng", place.lng);
        return o;
    }

    /** "850 m" or "12,4 km". */
    private static JsonObject distanceValue(long metres) {
        JsonObject o = new JsonObject();
        o.addProperty("text", metres < 1000 ? metres + " m" : String.format(Locale.FRANCE, "%.1f km", metres / 1000.0));
        o.addProperty("value", metres);
        return o;
    }

    /** "7 min" or "1 h 05 min" (whole minutes, at least 1). */
    private static JsonObject durationValue(long seconds) {
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        JsonObject o = new JsonObject();
        o.addProperty("text", minutes < 60 ? minutes + " min" : String.format(Locale.FRANCE, "%d h %02d min", minutes / 60, minutes % 60));
        o.addProperty("value", seconds);
        return o;
    }

    /** Open-data records of the seeded stations. Bike stations get their free stands from their stands and bikes. */
    private static JsonObject records(JsonArray stations, boolean bikes) {
        JsonArray records = new JsonArray();
        for (JsonElement e : stations) {
            JsonObject fields = e.getAsJsonObject().deepCopy();
            if (bikes) {
                fields.addProperty("available_bike_stands", fields.get("bike_stands").getAsInt() - fields.get("available_bikes").getAsInt());
            }
            JsonObject record = new JsonObject();
            record.add("fields", fields);
            records.add(record);
        }
        JsonObject answer = new JsonObject();
        answer.add("records", records);
        return answer;
    }
}
