/*
 * Returns raw bytes, so the id can feed key derivation directly.
 */
package uk.co.quarator.iDAuth.Cryptography;

/**
 * The device's id, used as the salt of the token store's key.
 */
public interface DeviceIdProvider {
    byte[] getDeviceId();
}
