// Stand-in for the app's backend server (not the real service): the generic in-memory store.
package com.ixnoro.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Named collections of JSON items. What the app posts is kept here, and what it lists comes from
 * here, filtered by the fields it sends. Start data is loaded from the data file.
 */
public final class Store {

    /** Page number and page size names the app's calls use; 1 is the first page (the app's beginNum too). */
    static final List<String> PAGE = Arrays.asList("currentPage", "page", "pageNum", "pageNo", "curPage", "beginNum");
    static final List<String> SIZE = Arrays.asList("pageSize", "size", "limit", "rows", "limitNum");
    /** Offset names (0 is the first item). */
    static final List<String> OFFSET = Arrays.asList("offset", "start");

    private final Map<String, List<JsonObject>> collections = new LinkedHashMap<>();
    private int nextId = 1000;

    synchronized void clear() {
        collections.clear();
        nextId = 1000;
    }

    public synchronized List<JsonObject> all(String collection) {
        return new ArrayList<>(items(collection));
    }

    private List<JsonObject> items(String collection) {
        return collections.computeIfAbsent(collection, k -> new ArrayList<>());
    }

    /** Keeps an item; it gets an id (and a createTime) when it has none. */
    public synchronized JsonObject add(String collection, JsonObject item) {
        if (!item.has("id")) {
            item.addProperty("id", nextId++);
        } else if (item.get("id").isJsonPrimitive() && item.get("id").getAsJsonPrimitive().isNumber()) {
            nextId = Math.max(nextId, item.get("id").getAsInt() + 1);
        }
        if (!item.has("createTime")) {
            item.addProperty("createTime", now());
        }
        items(collection).add(item);
        return item;
    }

    public synchronized JsonObject find(String collection, String field, String value) {
        for (JsonObject o : items(collection)) {
            if (value != null && value.equals(text(o.get(field)))) {
                return o;
            }
        }
        return null;
    }

    /** Sets the given fields on the item whose field equals value; null when there is none. */
    public synchronized JsonObject update(String collection, String field, String value, Map<String, String> changes) {
        JsonObject o = find(collection, field, value);
        if (o != null) {
            for (Map.Entry<String, String> e : changes.entrySet()) {
                if (!e.getKey().equals(field)) {
                    o.add(e.getKey(), typed(o.get(e.getKey()), e.getValue()));
                }
            }
        }
        return o;
    }

    public synchronized boolean delete(String collection, String field, String value) {
        return items(collection).removeIf(o -> value != null && value.equals(text(o.get(field))));
    }

    /**
     * Items whose fields equal the request's fields of the same name (fields an item doesn't have,
     * paging fields and the ignored names don't filter), then the requested page.
     */
    public synchronized List<JsonObject> query(String collection, Map<String, String> params, Set<String> ignore) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items(collection)) {
            boolean match = true;
            for (Map.Entry<String, String> p : params.entrySet()) {
                String k = p.getKey();
                if (ignore.contains(k) || PAGE.contains(k) || SIZE.contains(k) || OFFSET.contains(k)
                        || p.getValue().isEmpty() || !o.has(k)) {
                    continue;
                }
                if (!p.getValue().equals(text(o.get(k)))) {
                    match = false;
                    break;
                }
            }
            if (match) {
                out.add(o);
            }
        }
        return page(out, params);
    }

    static List<JsonObject> page(List<JsonObject> list, Map<String, String> params) {
        int size = firstInt(params, SIZE, -1);
        if (size <= 0) {
            return list;
        }
        int from = firstInt(params, OFFSET, -1);
        if (from < 0) {
            from = (Math.max(1, firstInt(params, PAGE, 1)) - 1) * size;
        }
        if (from >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private static int firstInt(Map<String, String> params, List<String> names, int dflt) {
        for (String n : names) {
            String v = params.get(n);
            if (v != null && !v.isEmpty()) {
                try {
                    return Integer.parseInt(v.trim());
                } catch (NumberFormatException ignored) {
                    return dflt;
                }
            }
        }
        return dflt;
    }

    /** Loads every array of the data file's top-level object as a collection. */
    synchronized void load(JsonObject data) {
        for (Map.Entry<String, JsonElement> e : data.entrySet()) {
            if (e.getValue().isJsonArray()) {
                for (JsonElement item : e.getValue().getAsJsonArray()) {
                    if (item.isJsonObject()) {
                        add(e.getKey(), item.getAsJsonObject().deepCopy());
                    }
                }
            }
        }
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        return a;
    }

    static String text(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A posted text value, kept as a number when the stored field is a number. */
    static JsonElement typed(JsonElement old, String value) {
        if (old != null && old.isJsonPrimitive() && old.getAsJsonPrimitive().isNumber()) {
            try {
                return new JsonPrimitive(Long.parseLong(value.trim()));
            } catch (NumberFormatException e) {
                try {
                    return new JsonPrimitive(Double.parseDouble(value.trim()));
                } catch (NumberFormatException ignored) {
                    // kept as text below
                }
            }
        }
        return new JsonPrimitive(value);
    }

    static JsonObject fromParams(Map<String, String> params) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : params.entrySet()) {
            o.addProperty(e.getKey(), e.getValue());
        }
        return o;
    }

    static Set<String> set(String... names) {
        return new HashSet<>(Arrays.asList(names));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
