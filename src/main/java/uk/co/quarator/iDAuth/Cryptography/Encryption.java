/*
 * Pairs encryption with its inverse; both throw EncryptionException on failure.
 */
package uk.co.quarator.iDAuth.Cryptography;

public interface Encryption {
    byte[] encrypt(byte[] data) throws EncryptionException;

    byte[] decrypt(byte[] cipherText) throws EncryptionException;
}
