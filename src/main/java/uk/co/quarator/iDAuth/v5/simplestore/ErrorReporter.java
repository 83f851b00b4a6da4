/*
 * A single method: each store failure arrives as a StoreFailureKind together with a message.
 */
package uk.co.quarator.iDAuth.v5.simplestore;

/**
 * Told when the token store fails to read or write its data.
 */
public interface ErrorReporter {
    void report(StoreFailureKind kind, String message);
}
