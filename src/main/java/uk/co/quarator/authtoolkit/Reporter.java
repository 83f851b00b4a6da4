/*
 * Sends toolkit errors on; KinesisReporter logs them and can post them.
 */
package uk.co.quarator.authtoolkit;

interface Reporter {
    void reportError(int code, String message);
}
