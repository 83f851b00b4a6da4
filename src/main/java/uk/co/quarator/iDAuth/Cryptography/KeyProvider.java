/*
 * The checked exceptions are those of deriving a key with the Java crypto API, passed on to the
 * caller.
 */
package uk.co.quarator.iDAuth.Cryptography;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKey;

public interface KeyProvider {
    SecretKey getKey() throws InvalidKeySpecException, NoSuchAlgorithmException;
}
