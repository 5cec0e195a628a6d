// Part of the server stand-in: replaces the car-pooling trip search (trips API) that the
// services screen queries, over the seeded regular trips of stubs/data/trips.json.
package com.te.scaprim.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * GET /blablacar/trips?fn&amp;tn&amp;db&amp;seats: the seeded trips leaving from fn to tn (town or
 * meeting point) on the day of db ("yyyy-MM-dd HH:mm:ss"), at or after its time, with at least
 * seats free seats, earliest first: {trips:[trip], distance (km), duration (s)}. Distance
 * and duration come from the towns' coordinates (straight line x detour, 90 km/h). A missing or
 * malformed parameter gives 400.
 */
public class CarPoolApi implements HttpHandler {

    private static final DateTimeFormatter ASKED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    private static final double SPEED_KMH = 90;
    private static final BigDecimal COMMISSION = new BigDecimal("1.18");

    private static final JsonArray TRIPS = StubServer.seed("trips.json").getAsJsonObject().getAsJsonArray("trips");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!StubServer.subPath(exchange).equals("trips")) {
            StubServer.send(exchange, 404, StubServer.error("No car-pool service at " + StubServer.subPath(exchange)));
            return;
        }
        Map<String, String> q = StubServer.query(exchange);
        String from = q.get("fn");
        String to = q.get("tn");
        LocalDateTime asked;
        int seats;
        try {
            asked = LocalDateTime.parse(q.get("db") == null ? "" : q.get("db"), ASKED);
            seats = Integer.parseInt(q.get("seats"));
        } catch (DateTimeParseException | NumberFormatException e) {
            StubServer.send(exchange, 400, StubServer.error("Invalid parameter: " + e.getMessage()));
            return;
        }
        if (from == null || from.trim().isEmpty() || to == null || to.trim().isEmpty() || seats < 1) {
            StubServer.send(exchange, 400, StubServer.error("fn, tn and a seats count of at least 1 are required"));
            return;
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : TRIPS) {
            JsonObject seed = e.getAsJsonObject();
            LocalDateTime departure = asked.toLocalDate().atTime(LocalTime.parse(seed.get("time").getAsString()));
            boolean runs = false;
            for (JsonElement day : seed.getAsJsonArray("days")) {
                runs |= day.getAsInt() == departure.getDayOfWeek().getValue();
            }
            if (runs && !departure.isBefore(asked) && seed.get("seatsLeft").getAsInt() >= seats
                    && fits(from, seed, "from") && fits(to, seed, "to")) {
                found.add(trip(seed, departure));
            }
        }
        found.sort(Comparator.comparing(t -> t.get("departure_date").getAsString()));
        JsonArray trips = new JsonArray();
        for (JsonObject t : found) {
            trips.add(t);
        }
        JsonObject answer = new JsonObject();
        answer.add("trips", trips);
        answer.addProperty("distance", found.isEmpty() ? 0 : found.get(0).getAsJsonObject("distance").get("value").getAsInt());
        answer.addProperty("duration", found.isEmpty() ? 0 : found.get(0).getAsJsonObject("duration").get("value").getAsInt());
        StubServer.send(exchange, 200, answer);
    }

    /** Whether the asked place names the trip's town (or its meeting point) at that end. */
    private static boolean fits(String asked, JsonObject seed, String end) {
        String town = seed.get(end).getAsString();
        String meeting = seed.get(end + "Meeting").getAsString();
        return Places.wordsFit(asked, town + " " + meeting)
                || (" " + Places.normalize(asked) + " ").contains(" " + Places.normalize(town) + " ");
    }

    private static JsonObject trip(JsonObject seed, LocalDateTime departure) {
        Places.Place from = Places.find(seed.get("from").getAsString());
        Places.Place to = Places.find(seed.get("to").getAsString());
        long km = Math.round(Places.distance(from, to) * TransportApi.DETOUR / 1000);
        BigDecimal price = new BigDecimal(seed.get("price").getAsString());
        JsonObject car = new JsonObject();
        car.addProperty("make", seed.get("make").getAsString());
        car.addProperty("model", seed.get("model").getAsString());
        JsonObject trip = new JsonObject();
        trip.addProperty("permanent_id", seed.get("id").getAsString() + "-" + departure.toLocalDate().toString().replace("-", ""));
        trip.addProperty("departure_date", departure.format(SHOWN));
        trip.add("departure_place", place(seed, "from", "address"));
        trip.add("arrival_place", place(seed, "to", "address"));
        trip.add("departure_meeting_point", place(seed, "from", "name"));
        trip.add("arrival_meeting_point", place(seed, "to", "name"));
        trip.add("price", price(price));
        trip.add("price_with_commission", price(price.multiply(COMMISSION).setScale(2, RoundingMode.HALF_UP)));
        trip.add("distance", value(km, "km"));
        trip.add("duration", value(Math.round(km / SPEED_KMH * 3600), "s"));
        trip.add("car", car);
        trip.addProperty("seats_left", seed.get("seatsLeft").getAsInt());
        trip.addProperty("seats", seed.get("seats").getAsInt());
        trip.addProperty("freeway", seed.get("freeway").getAsBoolean());
        return trip;
    }

    /** The trip's town at that end, with its meeting point under the given key (place or meeting point). */
    private static JsonObject place(JsonObject seed, String end, String meetingKey) {
        JsonObject o = new JsonObject();
        o.addProperty("city_name", seed.get(end).getAsString());
        o.addProperty(meetingKey, seed.get(end + "Meeting").getAsString());
        return o;
    }

    private static JsonObject price(BigDecimal value) {
        JsonObject o = new JsonObject();
        o.addProperty("string_value", String.format(Locale.FRANCE, "%.2f €", value));
        return o;
    }

    private static JsonObject value(long value, String unity) {
        JsonObject o = new JsonObject();
        o.addProperty("value", value);
        o.addProperty("unity", unity);
        return o;
    }
}
