/*
 * A package-private checked exception that keeps a message and the underlying cause of the failed
 * read.
 */
package uk.co.quarator.iDAuth.android.TokenStore;

/**
 * Thrown when stored bytes can't be read back as a token.
 */
class TokenSerializationException extends Exception {
    TokenSerializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
