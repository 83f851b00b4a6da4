/*
 * Checked Throwable, not an Exception, that wraps a cryptographic failure. The static helpers
 * always throw, tagging the cause with an encrypt or decrypt message.
 */
package uk.co.quarator.iDAuth.Cryptography;

public final class EncryptionException extends Throwable
{

    public static void throwEncryptionException(Throwable throwable) throws EncryptionException
    {
        throw new EncryptionException("failed to encrypt", throwable);
    }

    public static void throwDecryptionException(Throwable throwable) throws EncryptionException
    {
        throw new EncryptionException("failed to decrypt", throwable);
    }

    public EncryptionException(String message, Throwable throwable)
    {
        super(message, throwable);
    }
}
