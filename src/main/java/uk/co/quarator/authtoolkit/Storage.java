/*
 * A key-value store for strings and longs. AndroidStorage backs it with SharedPreferences, and its
 * getString gives null for a missing key.
 */
package uk.co.quarator.authtoolkit;

/**
 * Small named values that outlive the process.
 */
interface Storage {
    String getString(String key);

    void putString(String key, String value);

    long getLong(String key, long defaultValue);

    void putLong(String key, long value);
}
