/*
 * Receives the outcome of a token refresh, success and failure each in its own method, with the
 * event as the only argument.
 */
package uk.co.quarator.iDAuth;

import uk.co.quarator.iDAuth.events.RefreshTokenCompletedEvent;
import uk.co.quarator.iDAuth.events.RefreshTokenFailedEvent;

public interface RefreshEventListener {
    void onRefreshTokenCompleted(RefreshTokenCompletedEvent refreshTokenCompletedEvent);

    void onRefreshTokenFailed(RefreshTokenFailedEvent refreshTokenFailedEvent);
}
