/*
 * Holds a snapshot of a user's sign-in state, hashed id and token refresh time, and compares two
 * snapshots to classify what changed. The constructor normalises its input: a refresh time later
 * than the current moment is dropped, and the hashed id is kept only for a signed-in user and only
 * when not blank. Token state and time to expiry are worked out from the refresh time against the
 * clock on each call, so the same instance can move from VALID to EXPIRED as time passes.
 */
package uk.co.quarator.echo;

import java.util.Date;

import uk.co.quarator.echo.enumerations.UserStateChangeType;
import uk.co.quarator.echo.enumerations.UserTokenState;

public class BBCUser {
    /**
     * One day in milliseconds: 1000 × 60 × 60 × 24 = 86,400,000, well within int range.
     */
    private static final int VALID_TOKEN_DURATION = 1000 * 60 * 60 * 24;
    private final boolean signedIn;
    private Date tokenRefreshTimestamp;
    private String hashedId;

    public BBCUser(boolean signedIn, String hashedId, Date tokenRefreshTimestamp) {
        this.signedIn = signedIn;

        // One millisecond past now, so a timestamp equal to the current millisecond still counts
        // as not in the future and is kept.
        Date now = new Date(new Date().getTime() + 1);
        if (tokenRefreshTimestamp != null && tokenRefreshTimestamp.before(now)) {
            this.tokenRefreshTimestamp = tokenRefreshTimestamp;
        }

        // This assigns the parameter, not the field, so a signed-out user never keeps a hashed id,
        // whatever was passed in.
        if (!this.signedIn) {
            hashedId = null;
        }

        // Blank or whitespace-only ids leave the field null, so hasHashedId reports false for
        // them.
        if (hashedId != null && hashedId.trim().length() != 0) {
            this.hashedId = hashedId;
        }
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    public String getHashedId() {
        return hashedId;
    }

    public Boolean hasHashedId() {
        return hashedId != null;
    }

    public Date getTokenRefreshTimestamp() {
        return tokenRefreshTimestamp;
    }

    public UserTokenState getTokenState() {
        // Assume expired by default.
        UserTokenState userTokenState = UserTokenState.EXPIRED;

        // A missing timestamp counts as valid rather than expired, since no expiry can be computed
        // from it.
        if (tokenRefreshTimestamp == null) {
            userTokenState = UserTokenState.VALID_NO_TIMESTAMP;
        } else if (getDurationUntilTokenExpiry() > 0) {
            userTokenState = UserTokenState.VALID;
        }

        return userTokenState;
    }

    public long getDurationUntilTokenExpiry() {
        long timeUntilTokenExpiry = 0;
        if (tokenRefreshTimestamp != null) {
            // Example: a refresh 20 hours ago leaves 4 hours (14,400,000 ms); a refresh 30 hours
            // ago gives a negative result, which getTokenState reads as EXPIRED.
            timeUntilTokenExpiry = tokenRefreshTimestamp.getTime() + VALID_TOKEN_DURATION - System.currentTimeMillis();
        }
        return timeUntilTokenExpiry;
    }

    /**
     * Classifies the move from this state to newUserState, with a null new state meaning signed
     * out; the checks run in order, so a sign-in or sign-out difference wins over any hashed-id
     * difference.
     */
    public UserStateChangeType getUserStateChangeType(BBCUser newUserState) {
        UserStateChangeType userStateChangeType = UserStateChangeType.NONE;

        if (newUserState == null) {
            if (isSignedIn()) {
                userStateChangeType = UserStateChangeType.SIGN_OUT;
            }
        } else if (isSignedIn() != newUserState.isSignedIn()) { //They're not both the same SignedIn/SignedOut
            if (isSignedIn()) { // They differ, so if this one is signed in the new one is signed out
                userStateChangeType = UserStateChangeType.SIGN_OUT;
            } else {
                userStateChangeType = UserStateChangeType.SIGN_IN;
            }
        } else if (isSignedIn() && hasHashedId() != newUserState.hasHashedId()) {  //They're the same but either one or the other is missing a hashedId
            if (hasHashedId()) {
                userStateChangeType = UserStateChangeType.DISABLE_PERSONALISATION;
            } else {
                userStateChangeType = UserStateChangeType.ENABLE_PERSONALISATION;
            }
        } else if (isSignedIn() && newUserState.isSignedIn() && hasHashedId() && newUserState.hasHashedId() && !getHashedId().equals(newUserState.getHashedId()))   //They're the same but both have a hashedId and the hashedIds are DIFFERENT
        {
            // Both signed in with different hashed ids counts as a different user signing in.
            userStateChangeType = UserStateChangeType.SIGN_IN;
        }

        return userStateChangeType;
    }
}
