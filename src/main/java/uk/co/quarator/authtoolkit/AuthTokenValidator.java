/*
 * Treats the token as valid when the signed-in user's expiry time is more than the leniency away
 * from now, or when the expiry equals V4_EXPIRY_TIME, which is always accepted. The leniency
 * defaults to one minute.
 */
package uk.co.quarator.authtoolkit;

import java.util.concurrent.TimeUnit;

import uk.co.quarator.iDAuth.AuthManager;
import uk.co.quarator.iDAuth.NotAuthorizedException;

class AuthTokenValidator implements TokenValidator {
    private static final long ONE_MINUTE = TimeUnit.MINUTES.toMillis(1);

    private final long expiryTimeMilliLeniency;
    private final AuthManager authManager;

    private static final long V4_EXPIRY_TIME = 0;

    public AuthTokenValidator(AuthManager authManager) {
        this(authManager, ONE_MINUTE);
    }

    public AuthTokenValidator(AuthManager authManager, long expiryTimeMilliLeniency) {
        this.authManager = authManager;
        this.expiryTimeMilliLeniency = expiryTimeMilliLeniency;
    }

    @Override
    public void validate(Success success, Failure failure) {
        // A NotAuthorizedException from getUser skips the success path and falls through to
        // failure.
        try {
            long expiryTime = authManager.getUser().expiryTime();
            // Example with a 600000 ms leniency: an expiry 500000 ms ahead fails and one 700000 ms
            // ahead passes.
            boolean pass = (expiryTime == V4_EXPIRY_TIME) || (expiryTime - System.currentTimeMillis() > this.expiryTimeMilliLeniency);
            if (pass) {
                success.success();
                return;
            }
        } catch (NotAuthorizedException e) {
            // handled by failure
        }
        failure.fail();
    }
}
