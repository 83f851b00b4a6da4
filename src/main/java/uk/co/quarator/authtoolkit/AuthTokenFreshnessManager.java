/*
 * Keeps the signed-in user's token fresh by checking it on a schedule and refreshing it when it is
 * close to expiry. Polling starts on sign-in, at construction if a user is already signed in, and
 * on foreground. It stops on sign-out and on background. All checks run on the supplied scheduled
 * executor, and refresh outcomes are ignored.
 */
package uk.co.quarator.authtoolkit;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import uk.co.quarator.iDAuth.AuthManager;
import uk.co.quarator.iDAuth.AuthorizationEventListener;
import uk.co.quarator.iDAuth.events.RefreshTokenCompletedEvent;
import uk.co.quarator.iDAuth.events.RefreshTokenFailedEvent;
import uk.co.quarator.iDAuth.events.SignInFailedEvent;
import uk.co.quarator.iDAuth.events.SignedInEvent;
import uk.co.quarator.iDAuth.events.SignedOutEvent;

class AuthTokenFreshnessManager {
    private static final int pollingFrequencyInMinutes = 10;
    private AuthManager authManager;
    private TokenValidator validator;
    private TokenRefresher authRefresher;
    private ScheduledExecutorService authScheduler;
    private ScheduledFuture future;

    AuthTokenFreshnessManager(AuthManager authManager, TokenRefresher authRefresher, ScheduledExecutorService authScheduler) {
        this.authManager = authManager;
        this.authScheduler = authScheduler;
        // The leniency equals the polling period, so any token that would lapse before the next
        // check is refreshed now. Example: a token expiring in 8 minutes fails validation because
        // 8 is less than 10.
        this.validator = new AuthTokenValidator(authManager, TimeUnit.MINUTES.toMillis(pollingFrequencyInMinutes));
        this.authRefresher = authRefresher;
        this.authManager.addListener(new AuthorizationEventListener() {
            @Override
            public void onSignedOut(SignedOutEvent signedOutEvent) {
                stopPolling();
            }

            @Override
            public void onRefreshTokenFailed(RefreshTokenFailedEvent refreshTokenFailedEvent) {
                // Not used
            }

            @Override
            public void onRefreshTokenCompleted(RefreshTokenCompletedEvent refreshTokenCompletedEvent) {
                // Not used
            }

            @Override
            public void onSignIn(SignedInEvent signedInEvent) {
                startPolling();
            }

            @Override
            public void onSignInFailed(SignInFailedEvent signInFailedEvent) {
                // Not used
            }
        });

        if (this.authManager.isSignedIn()) {
            startPolling();
        }
    }

    private void freshenToken() {
        // Both validation outcomes are handled without feedback; if a refresh fails, the token
        // still fails validation at the next poll and a refresh is tried again.
        this.validator.validate(new TokenValidator.Success() {
            @Override
            public void success() {
                // We have valid token
            }
        }, new TokenValidator.Failure() {
            @Override
            public void fail() {
                // Token invalid so refresh
                authRefresher.refresh(new TokenRefresher.Success() {
                    @Override
                    public void success() {
                        // Once refreshed can ignore the callback
                    }
                }, new TokenRefresher.Failure() {
                    @Override
                    public void fail(String failureReason) {
                        // No handling required
                    }
                });
            }
        });
    }

    private void startPolling() {
        // Immediately get a fresh token
        authScheduler.submit(new Runnable() {
            @Override
            public void run() {
                freshenToken();
            }
        });

        // Repeatedly get a fresh token
        if (future == null) {
            // The first repeat runs one interval after the immediate check, then every 10 minutes
            // after that.
            this.future = authScheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    freshenToken();
                }
            }, pollingFrequencyInMinutes, pollingFrequencyInMinutes, TimeUnit.MINUTES);
        }
    }

    private void stopPolling() {
        // Stop polling
        if (future != null) {
            // cancel(true) may interrupt a check that is running. Setting future to null lets the
            // next startPolling schedule a new repeating job.
            future.cancel(true);
            future = null;
        }
    }

    void appDidEnterForeground() {
        if (authManager.isSignedIn()) {
            startPolling();
        }
    }

    void appDidEnterBackground() {
        stopPolling();
    }
}
