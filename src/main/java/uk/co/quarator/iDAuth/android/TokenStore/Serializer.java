/*
 * Package-private. Serialising declares no checked exception, unlike reading back.
 */
package uk.co.quarator.iDAuth.android.TokenStore;

/**
 * Writes a value as bytes for the token store.
 */
interface Serializer<T> {
    byte[] serialize(T value);
}
