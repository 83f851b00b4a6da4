/*
 * A checked exception carrying only a message, so callers must catch or declare it.
 */
package uk.co.quarator.iDAuth;

/**
 * Thrown by methods meant for the sign-in libraries themselves when they cannot complete.
 */
public class InternalLibraryMethodException extends Exception {
    public InternalLibraryMethodException(String message) {
        super(message);
    }
}
