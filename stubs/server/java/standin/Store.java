// Part of the stand-in for the app's backend (which can't be had): seed data and the in-memory tables.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class Store {
    /** All seed *.json files, top-level keys merged. Read-only by convention. */
    public final JSONObject seed;

    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private final Map<String, Integer> ids = new HashMap<>();

    public Store(JSONObject seed) {
        this.seed = seed;
    }

    /** The named table (records written by earlier calls); created empty on first use. */
    public synchronized List<JSONObject> list(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Next id for records of the named table: 1, 2, 3... */
    public synchronized int nextId(String name) {
        int id = ids.getOrDefault(name, 0) + 1;
        ids.put(name, id);
        return id;
    }
}
