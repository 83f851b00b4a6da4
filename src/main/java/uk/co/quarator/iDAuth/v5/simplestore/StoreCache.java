/*
 * A thread-safe map from store keys to values. Every method locks the instance, and getMap hands
 * out a copy, so callers never touch the live map.
 */
package uk.co.quarator.iDAuth.v5.simplestore;

import java.util.HashMap;
import java.util.Map;

/**
 * The token store's values (JSON strings by key) held in memory in front of the data file.
 */
public class StoreCache {
    private final Map<String, String> map = new HashMap<>();

    public synchronized boolean isEmpty() {
        return map.isEmpty();
    }

    /**
     * Replaces the whole contents: it clears the map first, then copies newMap in, so newMap must
     * not be null.
     */
    public synchronized void setMap(Map<String, String> newMap) {
        map.clear();
        map.putAll(newMap);
    }

    public synchronized Map<String, String> getMap() {
        return new HashMap<>(map);
    }

    public synchronized void put(String key, String value) {
        map.put(key, value);
    }

    public synchronized String get(String key) {
        return map.get(key);
    }

    public synchronized void remove(String key) {
        map.remove(key);
    }

    public synchronized void clearCache() {
        map.clear();
    }
}
