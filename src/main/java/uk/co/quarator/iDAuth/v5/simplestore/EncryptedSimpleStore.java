/*
 * Keeps objects as Gson JSON strings in an in-memory StoreCache that is mirrored to a
 * KeyValueStore. Each write or delete first loads the cache if it is empty, then changes the
 * cache, then persists the whole cache map. Reads use the cache alone. When the requested key has
 * no value, a read falls back to the class's canonical name and then to an older key for that
 * name.
 */
package uk.co.quarator.iDAuth.v5.simplestore;

import android.util.Log;

import com.google.gson.Gson;

import java.util.Collection;

import java.util.Map;

final class EncryptedSimpleStore implements SimpleStore {

    public static final String TAG = "TOKENSTORE";
    /**
     * These older keys are used only for reads, once both the key and the class name have missed.
     */
    public static final String IPLAYER_RADIO_ACCESS_TOKEN_PROGUARD = "uk.co.quarator.iDAuth.g.a.a";
    public static final String IPLAYER_RADIO_ID_TOKEN_PROGUARD = "uk.co.quarator.iDAuth.g.a.b";
    public static final String IPLAYER_RADIO_REFRESH_TOKEN_PROGUARD = "uk.co.quarator.iDAuth.g.a.c";
    public static final String IPLAYER_RADIO_COMSCORE_PROGUARD = "uk.co.quarator.iDAuth.g.c.a";
    public static final String IPLAYER_RADIO_LOCAL_HASH_PROGUARD = "uk.co.quarator.iDAuth.g.c.b";
    public static final String IPLAYER_RADIO_USERCORE_PROGUARD = "uk.co.quarator.iDAuth.g.g.c";

    private final KeyValueStore keyValueStore;
    private final StoreCache cache;

    /**
     * The cache is filled only when it is empty. If loading fails, the trace is printed and the
     * cache stays empty, and the next write retries the load through loadIfEmpty.
     */
    public EncryptedSimpleStore(KeyValueStore keyValueStore, StoreCache cache) {
        this.keyValueStore = keyValueStore;
        this.cache = cache;
        if (this.cache.isEmpty()) {
            try {
                this.cache.setMap(keyValueStore.obtainDataMap());
            } catch (final SimpleStoreException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void storeObject(final String key, final Object storeThis) throws SimpleStoreException {
        loadIfEmpty();
        writeValueToCache(key, storeThis);
        // The whole cache map is persisted, not just the entry that changed.
        keyValueStore.persistDataMap(cache.getMap());
    }


    private void writeValueToCache(String key, Object storeThis) {
        Gson gson = new Gson();
        String jsonToStore = gson.toJson(storeThis);
        cache.put(key, jsonToStore);
    }

    /**
     * Called before each write. This makes sure the map handed to persistDataMap holds the entries
     * already stored as well as the new ones.
     */
    private void loadIfEmpty() throws SimpleStoreException {
        if (cache.isEmpty()) {
            cache.setMap(keyValueStore.obtainDataMap());
        }
    }

    @Override
    public void storeObjects(final Map<String, Object> map) throws SimpleStoreException {
        loadIfEmpty();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            writeValueToCache(entry.getKey(), entry.getValue());
        }
        keyValueStore.persistDataMap(cache.getMap());
    }

    /**
     * Reads never call loadIfEmpty. They depend on what the constructor or an earlier write
     * loaded.
     */
    @Override
    public <T>T retrieveObjectForClass(final String key, Class<T> retrievalClass) throws SimpleStoreException {
        String value = cache.get(key);

        if (value == null) {
            //Not found under the key, so try the class name before attempting the old keys.
            value = cache.get(retrievalClass.getCanonicalName());
            if (value == null) {
                // Example: for ("ACCESS_TOKEN", AccessToken.class), the lookup tries
                // "ACCESS_TOKEN", then AccessToken's canonical name, then
                // IPLAYER_RADIO_ACCESS_TOKEN_PROGUARD. An unknown key is logged, and value stays
                // null.
                switch (key) {
                    //Fall back to the previous keys
                    case "ACCESS_TOKEN":
                        value = cache.get(IPLAYER_RADIO_ACCESS_TOKEN_PROGUARD);
                        break;
                    case "REFRESH_TOKEN":
                        value = cache.get(IPLAYER_RADIO_REFRESH_TOKEN_PROGUARD);
                        break;
                    case "ID_TOKEN":
                        value = cache.get(IPLAYER_RADIO_ID_TOKEN_PROGUARD);
                        break;
                    case "COMSCORE_HASHED_USER_ID":
                        value = cache.get(IPLAYER_RADIO_COMSCORE_PROGUARD);
                        break;
                    case "LOCAL_HASHED_USER_ID":
                        value = cache.get(IPLAYER_RADIO_LOCAL_HASH_PROGUARD);
                        break;
                    case "USER_CORE":
                        value = cache.get(IPLAYER_RADIO_USERCORE_PROGUARD);
                        break;
                    default:
                        Log.e(TAG, "Unknown key: " + key);
                        break;
                }
            }
        }

        Gson gson = new Gson();
        // Gson returns null for a null string, so a missing entry comes back as null rather than
        // an exception.
        return gson.fromJson(value, retrievalClass);
    }

    @Override
    public void deleteEntries(final Collection<String> keys) throws SimpleStoreException {
        loadIfEmpty();
        for (String key : keys) {
            // Only the exact key is removed. Any entries under the class name or an older key stay
            // in place.
            cache.remove(key);
        }
        keyValueStore.persistDataMap(cache.getMap());
    }

    @Override
    public void deleteEntry(final String key) throws SimpleStoreException {
        loadIfEmpty();
        cache.remove(key);
        keyValueStore.persistDataMap(cache.getMap());
    }

    /**
     * This store keeps the sign-in to this app: there is nothing to share.
     */
    @Override
    public void shareSignIn(final SignInSharing signIn) {
    }

    @Override
    public void clearStore(final Boolean shouldClear) throws SimpleStoreException {
        keyValueStore.clearStore();
        cache.clearCache();
    }
}
