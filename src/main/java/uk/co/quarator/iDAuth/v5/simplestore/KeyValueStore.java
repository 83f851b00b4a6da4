/*
 * Contract for loading, saving and wiping a whole string-to-string map at once.
 */
package uk.co.quarator.iDAuth.v5.simplestore;

import java.util.Map;

interface KeyValueStore {
    Map<String, String> obtainDataMap();
    void persistDataMap(Map<String, String> data);
    void clearStore();
}
