/*
 * Hears only sign-in outcomes, unlike AuthorizationEventListener, which also gets sign-out and
 * refresh events.
 */
package uk.co.quarator.iDAuth;

import uk.co.quarator.iDAuth.events.SignInFailedEvent;
import uk.co.quarator.iDAuth.events.SignedInEvent;

public interface SignInEventListener {
    void onSignIn(SignedInEvent signedInEvent);

    void onSignInFailed(SignInFailedEvent signInFailedEvent);
}
