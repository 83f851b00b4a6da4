/*
 * Holds one StoreCache, created when the class loads and returned by every call to getInstance.
 */
package uk.co.quarator.iDAuth.v5.simplestore;

/**
 * One cache for the process, so every store built over the auth file sees the same values.
 */
final class V5StoreCacheSingleton {
    private static final StoreCache INSTANCE = new StoreCache();

    private V5StoreCacheSingleton() {
    }

    static StoreCache getInstance() {
        return INSTANCE;
    }
}
