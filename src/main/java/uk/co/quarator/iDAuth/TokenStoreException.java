/*
 * Checked exception for token storage failures, carrying a message and a cause.
 */
package uk.co.quarator.iDAuth;

public class TokenStoreException extends Exception
{
    public TokenStoreException(String message, Throwable throwable)
    {
        super(message, throwable);
    }
}
