/*
 * Told when a refresh request starts and again when it finishes, as a bracketing pair.
 */
package uk.co.quarator.iDAuth.v5.refresh;

public interface RefreshRequestListener {
    void requestStarted();

    void requestFinished();
}
