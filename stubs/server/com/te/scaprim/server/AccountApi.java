package com.te.scaprim.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the server stand-in: the app backend's account API (sign-up, log-in, password reset, profile,
 * preferences, address) under /account, in place of the app's own REST backend. Accounts made by sign-up,
 * tokens, preferences and addresses live in memory; stubs/data/accounts.json seeds a demo account. Every
 * call but registration, auth and resetpassword needs a known X-Auth-Token (401 otherwise); the
 * appreciation and rating paths go on to {@link Feedback}.
 */
final class AccountApi implements HttpHandler {

    static final class Account {
        final int id;
        final String email;
        String password;
        String firstName;
        String lastName;
        Long dateOfBirth;
        /** Preferences by "type/name", in the order they were made. */
        final Map<String, Map<String, Object>> preferences = new LinkedHashMap<>();
        Map<String, String> address;

        Account(int id, String email, String password) {
            this.id = id;
            this.email = email;
            this.password = password;
        }
    }

    private static final String[] ADDRESS_KEYS = {"name", "type", "number", "address1", "zipCode", "city", "country"};
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Feedback feedback = new Feedback();
    private int lastId;
    private int lastPreferenceId;

    AccountApi() {
        for (JsonElement e : StubServer.seed("accounts.json").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Account account = add(o.get("email").getAsString(), o.get("password").getAsString());
            account.firstName = o.get("firstName").getAsString();
            account.lastName = o.get("lastName").getAsString();
            account.dateOfBirth = birthDate(o.get("dateOfBirth").getAsString());
        }
    }

    private Account add(String email, String password) {
        Account account = new Account(++lastId, email, password);
        accounts.put(email.toLowerCase(), account);
        return account;
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = StubServer.subPath(ex);
        String method = ex.getRequestMethod();
        Map<String, String> q = StubServer.query(ex);
        switch (method + " " + path) {
            case "POST registration":
                register(ex, StubServer.form(ex));
                return;
            case "POST auth":
                JsonElement body = StubServer.body(ex);
                JsonObject credentials = body == null ? new JsonObject() : body.getAsJsonObject();
                Account known = credentials.has("username")
                        ? accounts.get(credentials.get("username").getAsString().toLowerCase()) : null;
                if (known == null || !credentials.has("password")
                        || !known.password.equals(credentials.get("password").getAsString())) {
                    StubServer.send(ex, 401, StubServer.error("Bad credentials"));
                } else {
                    StubServer.send(ex, 200, session(known));
                }
                return;
            case "POST resetpassword":
                if (q.get("email") == null || !accounts.containsKey(q.get("email").toLowerCase())) {
                    StubServer.send(ex, 404, StubServer.error("Unknown user " + q.get("email")));
                } else {
                    StubServer.send(ex, 200, null);
                }
                return;
            default:
                break;
        }
        String token = ex.getRequestHeaders().getFirst("X-Auth-Token");
        Account account = token == null ? null : tokens.get(token);
        if (account == null) {
            StubServer.send(ex, 401, StubServer.error("Missing or unknown X-Auth-Token"));
            return;
        }
        if (path.equals("auth/refresh") && method.equals("GET")) {
            tokens.remove(token);
            StubServer.send(ex, 200, session(account));
        } else if (path.equals("user")) {
            user(ex, method, q, account);
        } else if (path.equals("user/preferences") || path.equals("user/preference")) {
            preferences(ex, method, path.endsWith("s"), q, account);
        } else if (path.equals("user/address")) {
            address(ex, method, q, account);
        } else if (!feedback.handle(ex, method, path, q, account)) {
            StubServer.send(ex, 404, StubServer.error("No such path " + path));
        }
    }

    private void register(HttpExchange ex, Map<String, String> q) throws IOException {
        String email = q.get("email");
        String password = q.get("password");
        if (email == null || email.isEmpty() || password == null || !password.equals(q.get("matchingPassword"))) {
            StubServer.send(ex, 400, StubServer.error("email, password and the same matchingPassword are required"));
        } else if (accounts.containsKey(email.toLowerCase())) {
            StubServer.send(ex, 409, StubServer.error("An account already exists for " + email));
        } else {
            add(email, password);
            StubServer.send(ex, 201, null);
        }
    }

    private Map<String, Object> session(Account account) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        Map<String, Object> session = new LinkedHashMap<>();
        session.put("token", token);
        session.put("expiration", LocalDateTime.now().plusDays(1).format(DATE));
        return session;
    }

    private void user(HttpExchange ex, String method, Map<String, String> q, Account account) throws IOException {
        if (method.equals("POST") || method.equals("PUT")) {
            if (q.containsKey("firstName")) {
                account.firstName = q.get("firstName");
            }
            if (q.containsKey("lastName")) {
                account.lastName = q.get("lastName");
            }
            if (q.containsKey("dateOfBirth")) {
                account.dateOfBirth = birthDate(q.get("dateOfBirth"));
                if (account.dateOfBirth == null) {
                    StubServer.send(ex, 400, StubServer.error("dateOfBirth must read month/day/year"));
                    return;
                }
            }
        } else if (!method.equals("GET")) {
            StubServer.send(ex, 405, null);
            return;
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", account.id);
        user.put("firstName", account.firstName);
        user.put("lastName", account.lastName);
        user.put("dateOfBirth", account.dateOfBirth);
        StubServer.send(ex, 200, user);
    }

    /**
     * Epoch millis of a "M/d/yyyy" date at midnight in this JVM's zone (the app reads it back in its own);
     * epoch millis are kept as they are.
     */
    private static Long birthDate(String text) {
        if (text.matches("-?\\d+")) {
            return Long.valueOf(text);
        }
        SimpleDateFormat format = new SimpleDateFormat("M/d/yyyy");
        format.setLenient(false);
        try {
            return format.parse(text).getTime();
        } catch (ParseException e) {
            return null;
        }
    }

    private void preferences(HttpExchange ex, String method, boolean plural, Map<String, String> q, Account account)
            throws IOException {
        String key = q.get("type") + "/" + q.get("name");
        Map<String, Object> existing = account.preferences.get(key);
        if (plural && method.equals("GET")) {
            StubServer.send(ex, 200, new ArrayList<>(account.preferences.values()));
        } else if (plural && method.equals("DELETE")) {
            StubServer.send(ex, account.preferences.remove(key) == null ? 404 : 200, null);
        } else if (plural && (method.equals("POST") || method.equals("PUT"))) {
            // Bulk form: {"preferences":[{"type":..,"items":[{"name":..,"value":..}]}]}, each item saved or replaced.
            List<Map<String, Object>> saved = new ArrayList<>();
            JsonElement body = StubServer.body(ex);
            if (body != null && body.getAsJsonObject().has("preferences")) {
                for (JsonElement group : body.getAsJsonObject().getAsJsonArray("preferences")) {
                    String type = group.getAsJsonObject().get("type").getAsString();
                    if (!group.getAsJsonObject().has("items")) {
                        continue;
                    }
                    for (JsonElement item : group.getAsJsonObject().getAsJsonArray("items")) {
                        JsonObject o = item.getAsJsonObject();
                        String value = o.has("value") ? o.get("value").getAsString() : null;
                        saved.add(putPreference(account, type, o.get("name").getAsString(), value));
                    }
                }
            }
            StubServer.send(ex, 200, saved);
        } else if (!plural && method.equals("POST") && existing != null) {
            StubServer.send(ex, 409, StubServer.error("Preference " + key + " already exists"));
        } else if (!plural && method.equals("PUT") && existing == null) {
            StubServer.send(ex, 404, StubServer.error("No preference " + key));
        } else if (!plural && (method.equals("POST") || method.equals("PUT"))) {
            if (q.get("type") == null || q.get("name") == null) {
                StubServer.send(ex, 400, StubServer.error("type and name are required"));
                return;
            }
            StubServer.send(ex, 200, putPreference(account, q.get("type"), q.get("name"), q.get("value")));
        } else {
            StubServer.send(ex, 405, null);
        }
    }

    private Map<String, Object> putPreference(Account account, String type, String name, String value) {
        Map<String, Object> preference = account.preferences.get(type + "/" + name);
        if (preference == null) {
            preference = new LinkedHashMap<>();
            preference.put("id", ++lastPreferenceId);
            preference.put("type", type);
            preference.put("name", name);
            account.preferences.put(type + "/" + name, preference);
        }
        preference.put("value", value);
        return preference;
    }

    private void address(HttpExchange ex, String method, Map<String, String> q, Account account) throws IOException {
        if (method.equals("GET")) {
            if (account.address == null) {
                StubServer.send(ex, 404, StubServer.error("No address"));
            } else {
                StubServer.send(ex, 200, account.address);
            }
        } else if (method.equals("POST") && account.address != null) {
            StubServer.send(ex, 409, StubServer.error("The address already exists"));
        } else if (method.equals("PUT") && account.address == null) {
            StubServer.send(ex, 404, StubServer.error("No address"));
        } else if (method.equals("POST") || method.equals("PUT")) {
            Map<String, String> address = new LinkedHashMap<>();
            for (String k : ADDRESS_KEYS) {
                address.put(k, q.get(k));
            }
            account.address = address;
            StubServer.send(ex, 200, address);
        } else {
            StubServer.send(ex, 405, null);
        }
    }
}
