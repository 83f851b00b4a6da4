/*
 * Builds an Encryption whose key is derived on demand, using AppKey.getAppKey() as the password
 * and the device id as the salt. The anonymous KeyProvider is asked for the key on every encrypt
 * or decrypt. CachingStaticKeyProvider returns its cached key while those two inputs stay the
 * same.
 */
package uk.co.quarator.iDAuth.Cryptography;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKey;

import uk.co.quarator.iDAuth.android.AppKey;

public final class EncryptionFactory
{
    private final DeviceIdProvider deviceIdProvider;

    public EncryptionFactory(final DeviceIdProvider deviceIdProvider)
    {
        this.deviceIdProvider = deviceIdProvider;
    }

    public Encryption createSymmetricCrypto()
    {
        return new SymmetricEncryption(new KeyProvider()
        {
            public SecretKey getKey() throws InvalidKeySpecException, NoSuchAlgorithmException
            {
                return CachingStaticKeyProvider.getKey(AppKey.getAppKey(), EncryptionFactory.this.deviceIdProvider.getDeviceId());
            }
        });
    }
}
