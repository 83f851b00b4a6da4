/*
 * The package-private counterpart of Serializer; it fails with TokenSerializationException on
 * unreadable bytes.
 */
package uk.co.quarator.iDAuth.android.TokenStore;

/**
 * Reads back a value that a Serializer wrote.
 */
interface Deserializer<T> {
    T deserialize(byte[] bytes) throws TokenSerializationException;
}
