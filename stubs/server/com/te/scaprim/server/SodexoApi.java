// Part of the server stand-in: replaces the canteen operator's badge and menu web services (portal
// sign-in, badge user, balance, operations, restaurant wait levels and menus).
package com.te.scaprim.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Below /sodexo (query parameters): connectToClient?badgeCode&amp;password&amp;clientId&amp;origin,
 * resetPassword?badgeCode&amp;origin, getUser|getSolde|getHistorique?token, getHistoriqueFromDate?token&amp;date
 * (dd/MM/yyyy), getFluiditeOpen?clientId&amp;origin&amp;siteId, getMenusLightOpen?clientId&amp;origin.
 * Every answer is {success, exceptionMessage, data}; refusals are success=false with a message. Seed:
 * stubs/data/sodexo.json. The balance changes only through {@link #credit} (the payment page is
 * not part of this server).
 */
public class SodexoApi implements HttpHandler {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");
    private static final DateTimeFormatter RAW = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private static final class Operation {
        final LocalDateTime date;
        final BigDecimal amount;
        final boolean finished;
        final String ticketId;

        Operation(LocalDateTime date, BigDecimal amount, boolean finished, String ticketId) {
            this.date = date;
            this.amount = amount;
            this.finished = finished;
            this.ticketId = ticketId;
        }
    }

    private static final class Account {
        final JsonObject seed;
        BigDecimal balance;
        /** Newest first. */
        final List<Operation> operations = new ArrayList<>();

        Account(JsonObject seed) {
            this.seed = seed;
        }
    }

    private static final JsonObject SEED = StubServer.seed("sodexo.json").getAsJsonObject();
    private static final Map<String, Account> ACCOUNTS = new LinkedHashMap<>();
    private static final Map<String, Account> TOKENS = new LinkedHashMap<>();
    private static int tickets = 0;
    /** Test hook standing for an outage of the open services: while set, they answer success=false with it. */
    public static volatile String outage;

    static {
        LocalDate today = LocalDate.now();
        for (JsonElement e : SEED.getAsJsonArray("accounts")) {
            JsonObject seed = e.getAsJsonObject();
            Account account = new Account(seed);
            account.balance = new BigDecimal(seed.get("balance").getAsString());
            for (JsonElement h : seed.getAsJsonArray("history")) {
                JsonObject op = h.getAsJsonObject();
                LocalDateTime date = today.minusDays(op.get("daysAgo").getAsInt()).atTime(LocalTime.parse(op.get("time").getAsString()));
                account.operations.add(new Operation(date, new BigDecimal(op.get("amount").getAsString()),
                        !op.has("finished") || op.get("finished").getAsBoolean(), nextTicket()));
            }
            ACCOUNTS.put(key(seed.get("login").getAsString()), account);
        }
    }

    private static String key(String login) {
        return login == null ? "" : login.trim().toLowerCase(Locale.ROOT);
    }

    private static String nextTicket() {
        tickets++;
        return String.format(Locale.ROOT, "TK%06d", tickets);
    }

    /**
     * Test hook standing for a paid top-up: adds the amount to the badge of that login and records
     * a finished credit operation now. Returns the new balance as the service shows it.
     */
    public static synchronized String credit(String badge, double amount) {
        Account account = ACCOUNTS.get(key(badge));
        if (account == null) {
            throw new IllegalArgumentException("no badge account " + badge);
        }
        BigDecimal value = BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP);
        account.balance = account.balance.add(value);
        account.operations.add(0, new Operation(LocalDateTime.now().withNano(0), value, true, nextTicket()));
        return money(account.balance);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = StubServer.query(exchange);
        String call = StubServer.subPath(exchange);
        JsonObject answer;
        synchronized (SodexoApi.class) {
            switch (call) {
                case "connectToClient":
                    answer = connect(q.get("badgeCode"), q.get("password"), q.get("clientId"));
                    break;
                case "resetPassword":
                    answer = ACCOUNTS.containsKey(key(q.get("badgeCode"))) ? success(null)
                            : failure("Aucun compte n'est associé à l'identifiant " + q.get("badgeCode") + ".");
                    break;
                case "getUser":
                case "getSolde":
                case "getHistorique":
                case "getHistoriqueFromDate":
                    Account account = TOKENS.get(q.get("token"));
                    answer = account == null ? failure("Votre session a expiré, veuillez vous reconnecter.")
                            : badgeCall(call, account, q.get("date"));
                    break;
                case "getFluiditeOpen":
                case "getMenusLightOpen":
                    answer = outage != null ? failure(outage)
                            : !String.valueOf(SEED.get("clientId").getAsInt()).equals(q.get("clientId"))
                            ? failure("Client inconnu : " + q.get("clientId") + ".")
                            : call.equals("getFluiditeOpen") ? fluidity(q.get("siteId")) : menus();
                    break;
                default:
                    StubServer.send(exchange, 404, StubServer.error("No service " + call));
                    return;
            }
        }
        StubServer.send(exchange, 200, answer);
    }

    private static JsonObject success(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private static JsonObject failure(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("exceptionMessage", message);
        return o;
    }

    private static JsonObject connect(String login, String password, String clientId) {
        if (!String.valueOf(SEED.get("clientId").getAsInt()).equals(clientId)) {
            return failure("Client inconnu : " + clientId + ".");
        }
        Account account = ACCOUNTS.get(key(login));
        if (account == null || !account.seed.get("password").getAsString().equals(password)) {
            return failure("Identifiant ou mot de passe incorrect.");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, account);
        JsonObject data = badge(account.seed);
        data.addProperty("t", token);
        data.addProperty("cid", SEED.get("clientId").getAsInt());
        data.addProperty("uid", account.seed.get("userId").getAsInt());
        data.addProperty("cn", SEED.get("clientName").getAsString());
        return success(data);
    }

    private static JsonObject badge(JsonObject seed) {
        JsonObject b = new JsonObject();
        b.addProperty("bn", seed.get("badgeName").getAsString());
        b.addProperty("bnu", seed.get("badgeNumber").getAsString());
        b.addProperty("biv", seed.get("valid").getAsBoolean());
        b.addProperty("bive", seed.get("verified").getAsBoolean());
        return b;
    }

    private static JsonObject badgeCall(String call, Account account, String date) {
        JsonObject seed = account.seed;
        if (call.equals("getUser")) {
            JsonObject company = new JsonObject();
            company.addProperty("cid", seed.get("companyId").getAsInt());
            company.addProperty("cn", seed.get("companyName").getAsString());
            JsonObject user = new JsonObject();
            user.addProperty("uid", seed.get("userId").getAsInt());
            user.addProperty("ufn", seed.get("firstName").getAsString());
            user.addProperty("uln", seed.get("lastName").getAsString());
            user.addProperty("up", seed.get("phone").getAsString());
            user.addProperty("um", seed.get("login").getAsString());
            user.add("b", badge(seed));
            user.add("c", company);
            return success(user);
        }
        if (call.equals("getSolde")) {
            JsonObject solde = new JsonObject();
            solde.addProperty("sm", money(account.balance));
            return success(solde);
        }
        LocalDateTime from = LocalDateTime.MIN;
        if (call.equals("getHistoriqueFromDate")) {
            try {
                from = LocalDate.parse(date == null ? "" : date, DAY).atStartOfDay();
            } catch (DateTimeParseException e) {
                return failure("Date invalide : " + date + ".");
            }
        }
        JsonArray list = new JsonArray();
        for (Operation op : account.operations) {
            if (!op.date.isBefore(from)) {
                list.add(operation(op));
            }
        }
        return success(list);
    }

    private static JsonObject operation(Operation op) {
        boolean credit = op.amount.signum() > 0;
        JsonObject o = new JsonObject();
        o.addProperty("d", op.date.format(RAW));
        o.addProperty("dfmt", op.date.format(SHOWN));
        o.addProperty("c", credit ? op.amount.floatValue() : 0f);
        o.addProperty("de", credit ? 0f : op.amount.negate().floatValue());
        o.addProperty("m", op.amount.floatValue());
        o.addProperty("mfmt", (credit ? "+" : "") + money(op.amount) + " €");
        o.addProperty("slv", op.finished ? "TERMINEE" : "EN_COURS");
        o.addProperty("iof", op.finished);
        o.addProperty("tid", op.ticketId);
        return o;
    }

    /** "23,40" (two decimals, decimal comma, no currency). */
    private static String money(BigDecimal amount) {
        return String.format(Locale.FRANCE, "%.2f", amount);
    }

    private static JsonObject zone(String siteId) {
        for (JsonElement e : SEED.getAsJsonArray("zones")) {
            if (String.valueOf(e.getAsJsonObject().get("id").getAsInt()).equals(siteId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject fluidity(String siteId) {
        JsonObject zone = zone(siteId);
        if (zone == null) {
            return failure("Zone de restauration inconnue : " + siteId + ".");
        }
        JsonObject data = new JsonObject();
        data.addProperty("fv", zone.get("fluidity").getAsString());
        return success(data);
    }

    /**
     * Each zone's menus for today and the four next days; a zone serves its seeded menus in turn,
     * one a day.
     */
    private static JsonObject menus() {
        JsonArray zones = new JsonArray();
        LocalDate today = LocalDate.now();
        for (JsonElement e : SEED.getAsJsonArray("zones")) {
            JsonObject seed = e.getAsJsonObject();
            JsonArray rotation = seed.getAsJsonArray("menus");
            JsonArray dates = new JsonArray();
            for (int i = 0; i < 5; i++) {
                LocalDate day = today.plusDays(i);
                JsonObject menuSeed = rotation.get((int) (day.toEpochDay() % rotation.size())).getAsJsonObject();
                JsonArray components = new JsonArray();
                for (JsonElement c : menuSeed.getAsJsonArray("components")) {
                    JsonArray recipes = new JsonArray();
                    for (JsonElement r : c.getAsJsonObject().getAsJsonArray("recipes")) {
                        JsonObject recipe = new JsonObject();
                        recipe.addProperty("rlc", r.getAsJsonObject().get("label").getAsString());
                        recipe.addProperty("c", r.getAsJsonObject().get("calories").getAsFloat());
                        recipe.addProperty("alic", r.getAsJsonObject().get("allergens").getAsString());
                        recipes.add(recipe);
                    }
                    JsonObject component = new JsonObject();
                    component.addProperty("crid", c.getAsJsonObject().get("id").getAsString());
                    component.addProperty("crn", c.getAsJsonObject().get("name").getAsString());
                    component.add("r", recipes);
                    components.add(component);
                }
                JsonObject menu = new JsonObject();
                menu.addProperty("mn", menuSeed.get("name").getAsString());
                menu.add("co", components);
                JsonArray menuList = new JsonArray();
                menuList.add(menu);
                JsonObject date = new JsonObject();
                date.addProperty("mdfmt", day.format(DAY) + " 00:00");
                date.add("m", menuList);
                dates.add(date);
            }
            JsonObject zone = new JsonObject();
            zone.addProperty("zrid", seed.get("id").getAsInt());
            zone.add("d", dates);
            zones.add(zone);
        }
        JsonObject data = new JsonObject();
        data.add("azr", zones);
        return success(data);
    }
}
