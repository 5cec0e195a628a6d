package com.te.scaprim.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server stand-in: the app backend's likes (appreciations) and ratings (notations) per content
 * item, in place of the app's own REST backend. Called by {@link AccountApi} for an authenticated account;
 * each account holds at most one like/dislike and one rating per item id, in memory.
 */
final class Feedback {

    /** One content item and each account's mark on it (Boolean like, or Float rating), by account id. */
    private static final class Item {
        final int contentId;
        final String itemId;
        final Map<Integer, Mark> marks = new LinkedHashMap<>();

        Item(int contentId, String itemId) {
            this.contentId = contentId;
            this.itemId = itemId;
        }
    }

    private static final class Mark {
        final int id;
        final AccountApi.Account account;
        Object value;
        String date;

        Mark(int id, AccountApi.Account account) {
            this.id = id;
            this.account = account;
        }
    }

    private final Map<String, Item> likes = new LinkedHashMap<>();
    private final Map<String, Item> ratings = new LinkedHashMap<>();
    private int lastId;

    /** Answers the path if it is an appreciation or rating path; false when it is neither. */
    boolean handle(HttpExchange ex, String method, String path, Map<String, String> q, AccountApi.Account account)
            throws IOException {
        String id = q.get("id");
        boolean like = path.contains("appreciation") || path.endsWith("like");
        Map<String, Item> items = like ? likes : ratings;
        switch (method + " " + path) {
            case "POST user/like":
            case "POST user/dislike":
            case "POST user/rate":
                Object value = like ? (Object) path.equals("user/like") : rating(q.get("value"));
                if (id == null || value == null) {
                    StubServer.send(ex, 400, StubServer.error("id and a numeric value are required"));
                    return true;
                }
                Item item = items.get(id);
                if (item == null) {
                    item = new Item(++lastId, id);
                    items.put(id, item);
                }
                Mark mark = item.marks.get(account.id);
                if (mark == null) {
                    mark = new Mark(++lastId, account);
                    item.marks.put(account.id, mark);
                }
                mark.value = value;
                mark.date = LocalDateTime.now().format(AccountApi.DATE);
                send(ex, id, own(item, like, account));
                return true;
            case "GET user/appreciations":
            case "GET user/ratings":
                List<Object> all = new ArrayList<>();
                for (Item each : items.values()) {
                    addIfNotNull(all, own(each, like, account));
                }
                StubServer.send(ex, 200, all);
                return true;
            case "GET user/appreciation/item":
            case "GET user/rating/item":
                send(ex, id, own(items.get(id), like, account));
                return true;
            case "GET user/appreciation/items":
            case "GET user/rating/items":
            case "GET appreciations/items":
            case "GET ratings/items":
                List<Object> found = new ArrayList<>();
                for (String itemId : StubServer.queryAll(ex, "id")) {
                    Item each = items.get(itemId);
                    addIfNotNull(found, path.startsWith("user/") ? own(each, like, account) : summary(each, like));
                }
                StubServer.send(ex, 200, found);
                return true;
            case "GET appreciations/item":
            case "GET ratings/item":
                send(ex, id, summary(items.get(id), like));
                return true;
            case "DELETE user/appreciation/item":
            case "DELETE user/rating":
                boolean removed = items.containsKey(id) && items.get(id).marks.remove(account.id) != null;
                StubServer.send(ex, removed ? 200 : 404, null);
                return true;
            default:
                return false;
        }
    }

    private static Float rating(String value) {
        try {
            return value == null ? null : Float.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static void send(HttpExchange ex, String id, Object body) throws IOException {
        if (body == null) {
            StubServer.send(ex, 404, StubServer.error("Nothing for item " + id));
        } else {
            StubServer.send(ex, 200, body);
        }
    }

    private static Map<String, Object> content(Item item) {
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("id", item.contentId);
        content.put("itemId", item.itemId);
        return content;
    }

    /** This account's like or rating of the item (AppreciationDTO / NotationDTO), or null if it has none. */
    private static Map<String, Object> own(Item item, boolean like, AccountApi.Account account) {
        Mark mark = item == null ? null : item.marks.get(account.id);
        if (mark == null) {
            return null;
        }
        Map<String, Object> own = new LinkedHashMap<>();
        own.put("id", mark.id);
        own.put("content", content(item));
        own.put(like ? "like" : "rating", mark.value);
        own.put("date", mark.date);
        return own;
    }

    /** Every account's likes or ratings of the item (AppreciationsDTO / NotationsDTO), or null if none. */
    private static Map<String, Object> summary(Item item, boolean like) {
        if (item == null || item.marks.isEmpty()) {
            return null;
        }
        int liked = 0;
        float sum = 0;
        List<Object> users = new ArrayList<>();
        for (Mark mark : item.marks.values()) {
            if (like) {
                liked += Boolean.TRUE.equals(mark.value) ? 1 : 0;
            } else {
                sum += (Float) mark.value;
            }
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("id", mark.account.id);
            user.put("email", mark.account.email);
            user.put("firstName", mark.account.firstName);
            user.put("lastName", mark.account.lastName);
            user.put(like ? "like" : "rating", mark.value);
            user.put(like ? "appreciationDate" : "ratingDate", mark.date);
            users.add(user);
        }
        Map<String, Object> summary = new LinkedHashMap<>();
        summary.put("content", content(item));
        if (like) {
            summary.put("totalLikes", liked);
            summary.put("totalDislikes", item.marks.size() - liked);
        } else {
            summary.put("total", item.marks.size());
            summary.put("rating", sum / item.marks.size());
        }
        summary.put("users", users);
        return summary;
    }

    private static void addIfNotNull(List<Object> list, Object o) {
        if (o != null) {
            list.add(o);
        }
    }
}
