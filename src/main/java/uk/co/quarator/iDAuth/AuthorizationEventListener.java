/*
 * Combines sign-in and refresh callbacks in one listener, so an implementer must handle sign-out
 * and refresh events as well as sign-in.
 */
package uk.co.quarator.iDAuth;

import uk.co.quarator.iDAuth.events.SignInFailedEvent;
import uk.co.quarator.iDAuth.events.SignedInEvent;
import uk.co.quarator.iDAuth.events.SignedOutEvent;

/**
 * Receives every sign-in, sign-out and token refresh event that the dispatcher posts.
 */
public interface AuthorizationEventListener extends RefreshEventListener {
    void onSignIn(SignedInEvent signedInEvent);

    void onSignInFailed(SignInFailedEvent signInFailedEvent);

    void onSignedOut(SignedOutEvent signedOutEvent);
}
