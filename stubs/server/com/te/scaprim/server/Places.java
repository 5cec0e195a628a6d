// Part of the server stand-in: the geocoding that the map services (place autocomplete, directions)
// and the car-pool search do on their side, over the seeded addresses and towns of stubs/data/addresses.json.
package com.te.scaprim.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Places known to the stand-in: street addresses with coordinates, and towns (name, postal codes,
 * centre) for addresses that are only known down to the town.
 */
final class Places {

    /** A placed address: its formatted description and its coordinates. */
    static final class Place {
        final String description;
        final double lat;
        final double lng;

        Place(String description, double lat, double lng) {
            this.description = description;
            this.lat = lat;
            this.lng = lng;
        }
    }

    private static final List<Place> ADDRESSES = new ArrayList<>();
    private static final List<JsonObject> ADDRESS_SEEDS = new ArrayList<>();
    private static final List<JsonObject> TOWNS = new ArrayList<>();

    static {
        JsonObject seed = StubServer.seed("addresses.json").getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("addresses")) {
            JsonObject a = e.getAsJsonObject();
            ADDRESS_SEEDS.add(a);
            ADDRESSES.add(new Place(text(a, "name", ", ") + text(a, "number", " ") + a.get("street").getAsString() + ", "
                    + a.get("zip").getAsString() + " " + a.get("town").getAsString() + ", France",
                    a.get("lat").getAsDouble(), a.get("lng").getAsDouble()));
        }
        for (JsonElement e : seed.getAsJsonArray("towns")) {
            TOWNS.add(e.getAsJsonObject());
        }
    }

    private static String text(JsonObject o, String key, String separator) {
        return o.has(key) ? o.get(key).getAsString() + separator : "";
    }

    private Places() {
    }

    /** Lower case, no accents, words separated by single spaces. */
    static String normalize(String s) {
        String plain = Normalizer.normalize(s == null ? "" : s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return plain.toLowerCase(Locale.FRANCE).replaceAll("[^a-z0-9]+", " ").trim();
    }

    /** Whether every word of the input starts a word of the text ("parvis def" fits "1 Parvis de la Défense"). */
    static boolean wordsFit(String input, String text) {
        String wanted = normalize(input);
        String haystack = " " + normalize(text) + " ";
        if (wanted.isEmpty()) {
            return false;
        }
        for (String word : wanted.split(" ")) {
            if (!haystack.contains(" " + word)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Autocomplete: seeded addresses, then towns ("Town, France"), that hold the input as it is,
     * then those whose words the input starts.
     */
    static List<String> suggest(String input, int max) {
        List<String> descriptions = new ArrayList<>();
        for (Place p : ADDRESSES) {
            descriptions.add(p.description);
        }
        for (JsonObject town : TOWNS) {
            descriptions.add(town.get("name").getAsString() + ", France");
        }
        String wanted = normalize(input);
        List<String> found = new ArrayList<>();
        for (String description : descriptions) {
            if (found.size() < max && !wanted.isEmpty() && normalize(description).contains(wanted)) {
                found.add(description);
            }
        }
        for (String description : descriptions) {
            if (found.size() < max && !found.contains(description) && wordsFit(input, description)) {
                found.add(description);
            }
        }
        return found;
    }

    /**
     * Geocodes a free-text address: a seeded address whose description it is up to one of its
     * commas, or whose street (without number) or name it holds together with its postal code or
     * town; otherwise the centre of a town whose postal code or name it holds (the text itself is
     * then the formatted address); null when nothing fits.
     */
    static Place find(String query) {
        String q = normalize(query);
        if (q.isEmpty()) {
            return null;
        }
        for (Place p : ADDRESSES) {
            String prefix = "";
            for (String part : p.description.split(",")) {
                prefix = normalize(prefix + " " + part);
                if (prefix.equals(q)) {
                    return p;
                }
            }
        }
        String padded = " " + q + " ";
        for (int i = 0; i < ADDRESSES.size(); i++) {
            JsonObject a = ADDRESS_SEEDS.get(i);
            boolean town = padded.contains(" " + a.get("zip").getAsString() + " ")
                    || padded.contains(" " + normalize(a.get("town").getAsString()) + " ");
            boolean street = padded.contains(" " + normalize(a.get("street").getAsString()) + " ")
                    || a.has("name") && padded.contains(" " + normalize(a.get("name").getAsString()) + " ");
            if (town && street) {
                return ADDRESSES.get(i);
            }
        }
        JsonObject byName = null;
        for (JsonObject town : TOWNS) {
            for (JsonElement zip : town.getAsJsonArray("zips")) {
                if (padded.contains(" " + zip.getAsString() + " ")) {
                    return townPlace(query, town);
                }
            }
            if (byName == null && padded.contains(" " + normalize(town.get("name").getAsString()) + " ")) {
                byName = town;
            }
        }
        return byName == null ? null : townPlace(query, byName);
    }

    private static Place townPlace(String query, JsonObject town) {
        String text = query.trim();
        if (normalize(text).equals(normalize(town.get("name").getAsString()))) {
            text = town.get("name").getAsString() + ", France";
        }
        return new Place(text, town.get("lat").getAsDouble(), town.get("lng").getAsDouble());
    }

    /** The centres of the seeded towns. */
    static List<Place> towns() {
        List<Place> centres = new ArrayList<>();
        for (JsonObject town : TOWNS) {
            centres.add(new Place(town.get("name").getAsString(), town.get("lat").getAsDouble(), town.get("lng").getAsDouble()));
        }
        return centres;
    }

    /** Great-circle distance in metres. */
    static double distance(Place a, Place b) {
        double dLat = Math.toRadians(b.lat - a.lat);
        double dLng = Math.toRadians(b.lng - a.lng);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
