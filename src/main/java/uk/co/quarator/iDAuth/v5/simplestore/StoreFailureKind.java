/*
 * Names the four ways the store can fail; each one is passed to ErrorReporter.report.
 */
package uk.co.quarator.iDAuth.v5.simplestore;

public enum StoreFailureKind {
    DECRYPTION_FAILURE,
    ENCRYPTION_FAILURE,
    IO_EXCEPTION_FAILURE,
    SIGNED_OUT_DATA_MIGRATION_FAILURE
}
