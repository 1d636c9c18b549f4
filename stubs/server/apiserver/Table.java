/*
 * In-memory storage of the API server stand-in (see ApiServer): one table of JSON records, each
 * with a generated "pkid" (1, 2, ...), kept in the order they were added.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

public class Table {
    private final Map<Integer, JsonObject> rows = new LinkedHashMap<>();
    private int next = 1;

    /** Stores the record under a new pkid (set in the record) and returns it. */
    public synchronized JsonObject add(JsonObject row) {
        int pkid = next++;
        row.addProperty("pkid", pkid);
        rows.put(pkid, row);
        return row;
    }

    /** The record, or null. */
    public synchronized JsonObject get(int pkid) {
        return rows.get(pkid);
    }

    /** The record whose pkid the row's field names, or null. */
    public JsonObject get(JsonObject row, String key) {
        return get(num(row, key));
    }

    /** The records of the pkids in the array (those that exist; none when it is no array). */
    public synchronized JsonArray records(JsonElement ids) {
        JsonArray found = new JsonArray();
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                if (rows.containsKey(id.getAsInt())) found.add(rows.get(id.getAsInt()));
            }
        }
        return found;
    }

    /** The record, or Fail(msg). */
    public synchronized JsonObject need(int pkid, String msg) {
        JsonObject row = rows.get(pkid);
        if (row == null) throw new ApiServer.Fail(msg);
        return row;
    }

    /** Store: merges into the record the row's pkid names, else adds the row as a new record. */
    public synchronized JsonObject put(JsonObject row) {
        int pkid = num(row, "pkid");
        return rows.containsKey(pkid) ? update(pkid, row) : add(row);
    }

    /** Copies the fields of changes (but pkid) into the record; Fail when there is none. */
    public synchronized JsonObject update(int pkid, JsonObject changes) {
        JsonObject row = need(pkid, "记录不存在");
        for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
            if (!e.getKey().equals("pkid")) row.add(e.getKey(), e.getValue());
        }
        return row;
    }

    public synchronized boolean delete(int pkid) {
        return rows.remove(pkid) != null;
    }

    /** Deletes the records that pass. */
    public synchronized void removeIf(Predicate<JsonObject> test) {
        rows.values().removeIf(test);
    }

    public synchronized List<JsonObject> list() {
        return new ArrayList<>(rows.values());
    }

    public synchronized List<JsonObject> filter(Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : rows.values()) {
            if (test.test(row)) found.add(row);
        }
        return found;
    }

    /** The first record that passes, or null. */
    public synchronized JsonObject first(Predicate<JsonObject> test) {
        List<JsonObject> found = filter(test);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The field as text ("" when absent or null, or when there is no record). */
    public static String str(JsonObject row, String key) {
        JsonElement e = row == null ? null : row.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The record's pkid. */
    public static int id(JsonObject row) {
        return num(row, "pkid");
    }

    /** The field as an int (0 when absent or not a number, or when there is no record). */
    public static int num(JsonObject row, String key) {
        try {
            return Integer.parseInt(str(row, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The field as a time in ms (0 when absent or not a number, or when there is no record). */
    public static long time(JsonObject row, String key) {
        try {
            return Long.parseLong(str(row, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return array;
    }

    /** The rows, each in the shape a reply gives it. */
    public static JsonArray array(List<JsonObject> rows, Function<JsonObject, JsonObject> shape) {
        JsonArray array = new JsonArray();
        rows.forEach(row -> array.add(shape.apply(row)));
        return array;
    }
}
