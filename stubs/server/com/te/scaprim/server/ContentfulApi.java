/*
 * Serves the seeded content in Contentful delivery form but honours only content_type, a single
 * order key and include. The real delivery API also applies the query parameters that are ignored
 * here, such as skip, limit and field filters, while this stub returns every matching item in one
 * response.
 */
package com.te.scaprim.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Part of the server stand-in: the Contentful content delivery API as java-sdk 7.4.0 calls it
 * (GET /spaces/{space}, /spaces/{space}/content_types, /spaces/{space}/entries with content_type, order and
 * include), in place of cdn.contentful.com, plus /assets/{id}.png (on the TLS port too, see StubServer)
 * with the assets' pictures (a plain square in the asset's colour) in place of the Contentful images host.
 * Content comes from stubs/data/contentful.json: field types per content type ("Asset", "Entry", "Entry[]"
 * mark link fields, whose seed values are asset or entry ids), assets and entries. A wrong delivery token
 * gives 401, another space 404, as the real API does.
 */
final class ContentfulApi implements HttpHandler {

    private final JsonObject seed = StubServer.seed("contentful.json").getAsJsonObject();
    private final String space = seed.get("space").getAsString();
    private final String locale = seed.get("locale").getAsString();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = StubServer.subPath(ex);
        if (ex.getHttpContext().getPath().equals("/assets")) {
            picture(ex, path.replaceAll("\\.png$", ""));
            return;
        }
        Map<String, String> q = StubServer.query(ex);
        // Only the Authorization header is checked. Contentful also accepts the token as an
        // access_token query parameter, which gets 401 here.
        if (!("Bearer " + seed.get("token").getAsString()).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            StubServer.send(ex, 401, error("AccessTokenInvalid", "The access token you sent could not be found or is invalid."));
            return;
        }
        String[] parts = path.split("/");
        if (!parts[0].equals(space) || parts.length > 2) {
            StubServer.send(ex, 404, error("NotFound", "The resource could not be found."));
        } else if (parts.length == 1) {
            JsonObject result = new JsonObject();
            result.add("sys", sys("Space", space));
            result.addProperty("name", space);
            JsonObject defaultLocale = new JsonObject();
            defaultLocale.addProperty("code", locale);
            defaultLocale.addProperty("name", locale);
            defaultLocale.addProperty("default", true);
            JsonArray locales = new JsonArray();
            locales.add(defaultLocale);
            result.add("locales", locales);
            StubServer.send(ex, 200, result);
        } else if (parts[1].equals("content_types")) {
            List<JsonObject> types = new ArrayList<>();
            for (Map.Entry<String, JsonElement> type : seed.getAsJsonObject("contentTypes").entrySet()) {
                types.add(contentType(type.getKey(), type.getValue().getAsJsonObject()));
            }
            StubServer.send(ex, 200, array(types, q, null));
        } else if (parts[1].equals("entries")) {
            List<JsonObject> entries = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("entries")) {
                entries.add(entry(e.getAsJsonObject()));
            }
            StubServer.send(ex, 200, array(select(entries, q), q, ex));
        } else {
            StubServer.send(ex, 404, error("NotFound", "The resource could not be found."));
        }
    }

    /** The entries of the query's content type, sorted by its order key ("sys.createdAt", "-" first for descending). */
    private static List<JsonObject> select(List<JsonObject> all, Map<String, String> q) {
        List<JsonObject> selected = new ArrayList<>();
        for (JsonObject item : all) {
            if (!q.containsKey("content_type") || at(item, "sys.contentType.sys.id").getAsString().equals(q.get("content_type"))) {
                selected.add(item);
            }
        }
        if (q.containsKey("order")) {
            boolean reverse = q.get("order").startsWith("-");
            String key = q.get("order").substring(reverse ? 1 : 0);
            // Contentful accepts several comma-separated order keys. Here the whole value is read
            // as one dotted path.
            selected.sort((a, b) -> (reverse ? -1 : 1) * at(a, key).getAsString().compareTo(at(b, key).getAsString()));
        }
        return selected;
    }

    /** The value at a dotted path such as "sys.createdAt" or "fields.name", or null. */
    private static JsonElement at(JsonObject o, String path) {
        JsonElement e = o;
        for (String part : path.split("\\.")) {
            if (e == null || !e.isJsonObject()) {
                return null;
            }
            e = e.getAsJsonObject().get(part);
        }
        return e;
    }

    /**
     * A Contentful array of all the items; for entries (ex given), the assets and entries they link to,
     * down to the include depth (1 when not asked), go in "includes".
     */
    private JsonObject array(List<JsonObject> page, Map<String, String> q, HttpExchange ex) {
        JsonObject result = new JsonObject();
        result.add("sys", sys("Array", null));
        result.addProperty("total", page.size());
        // skip is always 0 and limit equals the item count. Contentful pages its results with a
        // default limit of 100, and its total counts every match, not just the page.
        result.addProperty("skip", 0);
        result.addProperty("limit", page.size());
        JsonArray array = new JsonArray();
        for (JsonObject item : page) {
            array.add(item);
        }
        result.add("items", array);
        if (ex != null) {
            Map<String, JsonObject> assets = new LinkedHashMap<>();
            Map<String, JsonObject> entries = new LinkedHashMap<>();
            for (JsonObject item : page) {
                entries.put(item.getAsJsonObject("sys").get("id").getAsString(), null);
            }
            List<JsonObject> level = page;
            // The include depth is used as given, while Contentful caps it at 10.
            int depth = q.containsKey("include") ? Integer.parseInt(q.get("include")) : 1;
            for (int i = 0; i < depth && !level.isEmpty(); i++) {
                List<JsonObject> next = new ArrayList<>();
                for (JsonObject item : level) {
                    for (Map.Entry<String, JsonElement> field : item.getAsJsonObject("fields").entrySet()) {
                        JsonArray links = field.getValue().isJsonArray() ? field.getValue().getAsJsonArray() : new JsonArray();
                        if (field.getValue().isJsonObject()) {
                            links.add(field.getValue());
                        }
                        for (JsonElement link : links) {
                            JsonElement linkType = link.isJsonObject() ? at(link.getAsJsonObject(), "sys.linkType") : null;
                            String id = linkType == null ? null : at(link.getAsJsonObject(), "sys.id").getAsString();
                            if (id == null) {
                                continue;
                            }
                            if (linkType.getAsString().equals("Asset") && !assets.containsKey(id)) {
                                assets.put(id, asset(id, ex));
                            } else if (linkType.getAsString().equals("Entry") && !entries.containsKey(id)) {
                                JsonObject linked = entry(id);
                                entries.put(id, linked);
                                if (linked != null) {
                                    next.add(linked);
                                }
                            }
                        }
                    }
                }
                level = next;
            }
            JsonObject includes = new JsonObject();
            JsonArray includedAssets = new JsonArray();
            for (JsonObject asset : assets.values()) {
                if (asset != null) {
                    includedAssets.add(asset);
                }
            }
            JsonArray includedEntries = new JsonArray();
            for (JsonObject entry : entries.values()) {
                if (entry != null) {
                    includedEntries.add(entry);
                }
            }
            includes.add("Asset", includedAssets);
            includes.add("Entry", includedEntries);
            result.add("includes", includes);
        }
        return result;
    }

    private JsonObject contentType(String id, JsonObject type) {
        JsonObject result = new JsonObject();
        result.add("sys", sys("ContentType", id));
        result.addProperty("name", type.get("name").getAsString());
        JsonArray fields = new JsonArray();
        for (Map.Entry<String, JsonElement> f : type.getAsJsonObject("fields").entrySet()) {
            if (!result.has("displayField")) {
                result.addProperty("displayField", f.getKey());
            }
            String kind = f.getValue().getAsString();
            boolean many = kind.endsWith("[]");
            JsonObject field = new JsonObject();
            field.addProperty("id", f.getKey());
            field.addProperty("name", f.getKey());
            JsonObject items = many ? new JsonObject() : field;
            kind = kind.replace("[]", "");
            if (kind.equals("Asset") || kind.equals("Entry")) {
                items.addProperty("type", "Link");
                items.addProperty("linkType", kind);
            } else {
                items.addProperty("type", kind);
            }
            if (many) {
                field.addProperty("type", "Array");
                field.add("items", items);
            }
            fields.add(field);
        }
        result.add("fields", fields);
        return result;
    }

    private JsonObject entry(String id) {
        for (JsonElement e : seed.getAsJsonArray("entries")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return entry(e.getAsJsonObject());
            }
        }
        return null;
    }

    /** An entry of the seed in delivery form; link fields become Link objects. */
    private JsonObject entry(JsonObject seedEntry) {
        String type = seedEntry.get("type").getAsString();
        JsonObject sys = sys("Entry", seedEntry.get("id").getAsString());
        sys.addProperty("locale", locale);
        sys.addProperty("createdAt", seedEntry.get("createdAt").getAsString());
        // updatedAt repeats createdAt, so seeded entries never look republished, unlike
        // Contentful, where it moves with each publish.
        sys.addProperty("updatedAt", seedEntry.get("createdAt").getAsString());
        sys.add("space", link("Space", space));
        sys.add("contentType", link("ContentType", type));
        JsonObject kinds = seed.getAsJsonObject("contentTypes").getAsJsonObject(type).getAsJsonObject("fields");
        JsonObject fields = new JsonObject();
        for (Map.Entry<String, JsonElement> f : seedEntry.getAsJsonObject("fields").entrySet()) {
            String kind = kinds.get(f.getKey()).getAsString().replace("[]", "");
            JsonElement value = f.getValue();
            if (kind.equals("Asset") || kind.equals("Entry")) {
                if (value.isJsonArray()) {
                    JsonArray links = new JsonArray();
                    for (JsonElement id : value.getAsJsonArray()) {
                        links.add(link(kind, id.getAsString()));
                    }
                    value = links;
                } else {
                    value = link(kind, value.getAsString());
                }
            }
            fields.add(f.getKey(), value);
        }
        JsonObject entry = new JsonObject();
        entry.add("sys", sys);
        entry.add("fields", fields);
        return entry;
    }

    /** An asset of the seed in delivery form; its URL has no scheme and points at this server's /assets on the TLS port. */
    private JsonObject asset(String id, HttpExchange ex) {
        JsonObject seedAsset = seed.getAsJsonObject("assets").getAsJsonObject(id);
        if (seedAsset == null) {
            return null;
        }
        JsonObject sys = sys("Asset", id);
        sys.addProperty("locale", locale);
        JsonObject file = new JsonObject();
        String host = ex.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
        file.addProperty("url", "//" + host + ":" + StubServer.TLS_PORT + "/assets/" + id + ".png");
        file.addProperty("fileName", id + ".png");
        file.addProperty("contentType", "image/png");
        JsonObject fields = new JsonObject();
        fields.addProperty("title", seedAsset.get("title").getAsString());
        fields.add("file", file);
        JsonObject asset = new JsonObject();
        asset.add("sys", sys);
        asset.add("fields", fields);
        return asset;
    }

    /** The picture of an asset: a 64-pixel square of its seed colour. */
    private void picture(HttpExchange ex, String id) throws IOException {
        JsonObject seedAsset = seed.getAsJsonObject("assets").getAsJsonObject(id);
        if (seedAsset == null) {
            StubServer.send(ex, 404, StubServer.error("No asset " + id));
            return;
        }
        // Every picture is a fixed 64-pixel square whatever the query. The Contentful images API
        // resizes and converts through query parameters such as w, h and fm.
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.decode(seedAsset.get("color").getAsString());
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream out = ex.getResponseBody()) {
            png.writeTo(out);
        }
    }

    private static JsonObject sys(String type, String id) {
        JsonObject sys = new JsonObject();
        sys.addProperty("type", type);
        if (id != null) {
            sys.addProperty("id", id);
        }
        return sys;
    }

    private static JsonObject link(String linkType, String id) {
        JsonObject sys = sys("Link", id);
        sys.addProperty("linkType", linkType);
        JsonObject link = new JsonObject();
        link.add("sys", sys);
        return link;
    }

    private static JsonObject error(String id, String message) {
        JsonObject error = new JsonObject();
        error.add("sys", sys("Error", id));
        error.addProperty("message", message);
        return error;
    }
}
