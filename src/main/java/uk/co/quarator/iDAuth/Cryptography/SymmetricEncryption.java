/*
 * Encrypts and decrypts byte arrays with AES, asking the KeyProvider for the key on every call, so
 * a changed key source takes effect without rebuilding this object. Every checked failure,
 * including key derivation errors raised by the provider, is rethrown as EncryptionException.
 */
package uk.co.quarator.iDAuth.Cryptography;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public final class SymmetricEncryption implements Encryption
{
    private final KeyProvider mKeyProvider;

    public SymmetricEncryption(KeyProvider keyProvider)
    {
        mKeyProvider = keyProvider;
    }

    public byte[] encrypt(byte[] data) throws EncryptionException
    {
        byte[] cipherText = null;
        try
        {
            SecretKey key = mKeyProvider.getKey();
            // The transformation is just "AES", so the provider's default mode and padding apply.
            // decrypt uses the same string, so both directions agree.
            final Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            cipherText = cipher.doFinal(data);
        }
        catch(NoSuchAlgorithmException | InvalidKeySpecException | IllegalBlockSizeException | BadPaddingException | InvalidKeyException | NoSuchPaddingException e)
        {
            // The helper always throws, so the null cipherText is never returned after a failure.
            EncryptionException.throwEncryptionException(e);
        }

        return cipherText;
    }

    public byte[] decrypt(byte[] cipherText) throws EncryptionException
    {
        byte[] data = null;

        try
        {
            SecretKey key = mKeyProvider.getKey();
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            // A wrong key or damaged input usually surfaces here as BadPaddingException, which is
            // reported as a decryption failure.
            data = cipher.doFinal(cipherText);
        }
        catch(NoSuchAlgorithmException | InvalidKeySpecException | InvalidKeyException | BadPaddingException | NoSuchPaddingException | IllegalBlockSizeException e)
        {
            EncryptionException.throwDecryptionException(e);
        }

        return data;
    }
}
