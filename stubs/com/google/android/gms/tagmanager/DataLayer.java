// Stand-in for Google Play services' com.google.android.gms.tagmanager.DataLayer: the
// pushed values are kept in memory; no tag fires.
package com.google.android.gms.tagmanager;

import java.util.HashMap;
import java.util.Map;

public class DataLayer {
    public static final String EVENT_KEY = "event";

    private final Map<String, Object> values = new HashMap<>();

    DataLayer() {
    }

    public static Map<String, Object> mapOf(Object... objects) {
        if (objects.length % 2 != 0) {
            throw new IllegalArgumentException("expected even number of key-value pairs");
        }
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < objects.length; i += 2) {
            if (!(objects[i] instanceof String)) {
                throw new IllegalArgumentException("key is not a string: " + objects[i]);
            }
            map.put((String) objects[i], objects[i + 1]);
        }
        return map;
    }

    /**
     * Merges only at the top level, so a nested map or list replaces the stored one whole; the
     * library's DataLayer merges these recursively.
     */
    public synchronized void push(Map<String, Object> update) {
        values.putAll(update);
    }

    public synchronized void pushEvent(String eventName, Map<String, Object> update) {
        Map<String, Object> map = new HashMap<>(update);
        map.put(EVENT_KEY, eventName);
        push(map);
    }

    /**
     * Looks up a top-level key only; the library also resolves dotted keys such as "a.b".
     */
    public synchronized Object get(String key) {
        return values.get(key);
    }
}
