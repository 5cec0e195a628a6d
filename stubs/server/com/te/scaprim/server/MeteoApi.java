package com.te.scaprim.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.text.Normalizer;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the server stand-in: the app backend's current-weather call (GET /meteo/current?q=city&units=metric),
 * in place of the backend's weather proxy. Readings come from stubs/data/weather.json (Celsius, by city).
 * Unknown city: 404.
 */
public final class MeteoApi implements HttpHandler {

    private static final Set<String> UNKNOWN = ConcurrentHashMap.newKeySet();
    private final JsonElement cities = StubServer.seed("weather.json");

    /** Test hook standing for a city the weather service does not know (404) until it is known again. */
    public static void setKnown(String city, boolean known) {
        if (known) {
            UNKNOWN.remove(plain(city));
        } else {
            UNKNOWN.add(plain(city));
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = StubServer.query(ex);
        if (!StubServer.subPath(ex).equals("current")) {
            StubServer.send(ex, 404, StubServer.error("No such path"));
            return;
        }
        String asked = q.get("q") == null ? "" : plain(q.get("q").split(",")[0]);
        for (JsonElement e : cities.getAsJsonArray()) {
            JsonObject city = e.getAsJsonObject();
            if (plain(city.get("city").getAsString()).equals(asked) && !UNKNOWN.contains(asked)) {
                Map<String, Object> meteo = new LinkedHashMap<>();
                meteo.put("ville", city.get("city").getAsString());
                meteo.put("etat", city.get("main").getAsString());
                meteo.put("description", city.get("description").getAsString());
                meteo.put("temperature", String.valueOf(city.get("celsius").getAsDouble()));
                meteo.put("icon", city.get("icon").getAsString());
                StubServer.send(ex, 200, meteo);
                return;
            }
        }
        StubServer.send(ex, 404, StubServer.error("city not found"));
    }

    /** Lower case without accents or surrounding spaces, to match city names loosely. */
    private static String plain(String s) {
        return Normalizer.normalize(s.trim(), Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
    }
}
