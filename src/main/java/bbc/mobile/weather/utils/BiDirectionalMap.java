/*
 * Keeps two hash maps in step, so a value can be found from its key and a key from its value.
 */
package bbc.mobile.weather.utils;

import java.util.HashMap;

/** A one-to-one map that is looked up from either side. */
public class BiDirectionalMap<K, V> {

    private final HashMap<K, V> forward = new HashMap<K, V>();
    private final HashMap<V, K> backward = new HashMap<V, K>();

    public void add(K key, V value) {
        forward.put(key, value);
        // Both directions are written on every add.
        backward.put(value, key);
    }

    public V getForward(K key) {
        return forward.get(key);
    }

    public K getBackward(V value) {
        return backward.get(value);
    }
}
