/*
 * Listens for auth events and, on each relevant one, pushes a freshly built BBCUser to the current
 * analytics client. Sign-in and completed token refreshes store the clock's time under
 * "refresh_time". Sign-out stores 0, which getUser reads as "no refresh time". Failed sign-ins and
 * failed refreshes change nothing.
 */
package uk.co.quarator.authtoolkit;

import java.util.Date;

import uk.co.quarator.echo.BBCUser;
import uk.co.quarator.echo.interfaces.Echo;
import uk.co.quarator.iDAuth.AuthManager;
import uk.co.quarator.iDAuth.AuthorizationEventListener;
import uk.co.quarator.iDAuth.NotAuthorizedException;
import uk.co.quarator.iDAuth.events.RefreshTokenCompletedEvent;
import uk.co.quarator.iDAuth.events.RefreshTokenFailedEvent;
import uk.co.quarator.iDAuth.events.SignInFailedEvent;
import uk.co.quarator.iDAuth.events.SignedInEvent;
import uk.co.quarator.iDAuth.events.SignedOutEvent;

/**
 * Keeps the analytics client's user in step with sign-in: signed-in state, hashed id and the time
 * of the last token refresh (kept in storage).
 */
class EchoUserUpdater implements AuthorizationEventListener {
    /**
     * Gives the analytics client at the moment of an update. updateEcho allows this to be null and
     * then skips the update.
     */
    interface EchoClientProvider {
        Echo getEcho();
    }

    private static final String REFRESH_TIME_KEY = "refresh_time";

    private final AuthManager authManager;
    private final Clock clock;
    private final EchoClientProvider echoClientProvider;
    private final Storage storage;

    EchoUserUpdater(AuthManager authManager, Clock clock, EchoClientProvider echoClientProvider, Storage storage) {
        this.authManager = authManager;
        this.clock = clock;
        this.echoClientProvider = echoClientProvider;
        this.storage = storage;
    }

    /**
     * Reads sign-in state, id and refresh time anew on every call; nothing here is cached.
     */
    BBCUser getUser() {
        if (!authManager.isSignedIn()) {
            return new BBCUser(false, null, null);
        }
        String hashedId = null;
        try {
            hashedId = authManager.getUser().getHashedUserId();
        } catch (NotAuthorizedException e) {
            return new BBCUser(false, null, null);
        }
        long refreshTime = storage.getLong(REFRESH_TIME_KEY, 0);
        // 0 means no refresh, so after sign-out or before any sign-in the refresh date is null.
        // Any other stored value becomes that instant; for example, 1000 is one second after the
        // epoch.
        return new BBCUser(true, hashedId, refreshTime == 0 ? null : new Date(refreshTime));
    }

    private void updateEcho() {
        Echo echo = echoClientProvider.getEcho();
        if (echo != null) {
            echo.setBBCUser(getUser());
        }
    }

    private void tokensRefreshed() {
        // The time is stored before updateEcho, so the user that is pushed already carries the new
        // refresh date.
        storage.putLong(REFRESH_TIME_KEY, clock.currentTimeMillis());
        updateEcho();
    }

    @Override
    public void onSignIn(SignedInEvent signedInEvent) {
        tokensRefreshed();
    }

    @Override
    public void onSignInFailed(SignInFailedEvent signInFailedEvent) {
    }

    @Override
    public void onSignedOut(SignedOutEvent signedOutEvent) {
        // The refresh time is cleared before pushing, so the signed-out user carries none.
        storage.putLong(REFRESH_TIME_KEY, 0);
        updateEcho();
    }

    @Override
    public void onRefreshTokenCompleted(RefreshTokenCompletedEvent refreshTokenCompletedEvent) {
        tokensRefreshed();
    }

    @Override
    public void onRefreshTokenFailed(RefreshTokenFailedEvent refreshTokenFailedEvent) {
    }
}
