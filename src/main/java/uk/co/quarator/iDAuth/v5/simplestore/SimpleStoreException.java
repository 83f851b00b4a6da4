/*
 * It is unchecked, so store failures propagate without throws clauses; it can wrap either a
 * message or an underlying cause.
 */
package uk.co.quarator.iDAuth.v5.simplestore;

/**
 * The token store could not read or write its data.
 */
public class SimpleStoreException extends RuntimeException {
    public SimpleStoreException(String message) {
        super(message);
    }

    public SimpleStoreException(Throwable cause) {
        super(cause);
    }
}
