/*
 * Derives an AES key from a password string and salt using PBKDF2 with HMAC-SHA1, 1024 iterations
 * and a 256-bit length, and caches the key in static fields. getKey calls deriveKeyIfNecessary,
 * which asks shouldComputeKey whether the cached key still matches the last inputs. The costly
 * derivation runs only on the first call or when the string or salt changes. The cache lives in
 * static state, so every caller in the process shares it.
 */
package uk.co.quarator.iDAuth.Cryptography;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Arrays;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

final class CachingStaticKeyProvider
{

    private static final String KEY_DERIVATION_FUNCTION = "PBKDF2WithHmacSHA1";

    private static final int ITERATION_COUNT = 1024;

    private static final int KEY_LENGTH = 256;

    private static String previousSimpleKey = null;

    private static byte[] previousSalt = null;

    private static SecretKey mDerivedKey = null;

    private CachingStaticKeyProvider()
    {
    }

    static SecretKey getKey(String simpleKey, byte[] salt) throws InvalidKeySpecException, NoSuchAlgorithmException
    {
        deriveKeyIfNecessary(simpleKey, salt);
        return mDerivedKey;
    }

    private static void deriveKeyIfNecessary(String simpleKey, byte[] salt) throws NoSuchAlgorithmException,
            InvalidKeySpecException
    {
        if (shouldComputeKey(simpleKey, salt))
        {
            final SecretKeyFactory kf = SecretKeyFactory.getInstance(KEY_DERIVATION_FUNCTION);
            final KeySpec specs = new PBEKeySpec(simpleKey.toCharArray(), salt, ITERATION_COUNT, KEY_LENGTH);
            mDerivedKey = new SecretKeySpec(kf.generateSecret(specs).getEncoded(), "AES");
            // Remember the inputs so the key is only derived again when they change
            previousSimpleKey = simpleKey;
            // The salt is cloned so that later changes to the caller's array cannot make the
            // cached copy look like a match.
            previousSalt = salt.clone();
        }
    }

    private static boolean shouldComputeKey(String simpleKey, byte[] salt)
    {
        boolean result = false;
        boolean isDerivedKeyNull = (mDerivedKey == null) ? true : false;
        // simpleKey must not be null here, because calling equals on it would throw
        // NullPointerException before any derivation.
        boolean isPreviousSimpleKeyDifferent = (!simpleKey.equals(previousSimpleKey)) ? true : false;
        // Arrays.equals compares contents, so a new array holding the same bytes reuses the cached
        // key. A null previousSalt on the first call counts as different.
        boolean isSaltDifferent = !Arrays.equals(previousSalt, salt);

        if (isDerivedKeyNull || isSaltDifferent || isPreviousSimpleKeyDifferent)
        {
            result = true;
        }

        return result;
    }
}
