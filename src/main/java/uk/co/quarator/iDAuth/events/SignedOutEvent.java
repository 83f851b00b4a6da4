/*
 * Immutable sign-out event with a client id and an int reason; the one-argument constructor
 * defaults the reason to REASON_USER_REQUESTED.
 */
package uk.co.quarator.iDAuth.events;

public final class SignedOutEvent {

    public static final int REASON_USER_REQUESTED = 1;
    public static final int REASON_TOKEN_REVOKED = 3;

    private final int signOutReason;

    private final String mClientId;

    public SignedOutEvent(String clientId){
        this(clientId, REASON_USER_REQUESTED);
    }

    public SignedOutEvent(String clientId, int reason) {
        this.mClientId = clientId;
        this.signOutReason = reason;
    }

    public String getClientId() {
        return mClientId;
    }

    /**
     * Two events are equal only when both the reason and the client id match, so events that
     * differ only in reason compare unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SignedOutEvent that = (SignedOutEvent) o;

        return signOutReason == that.signOutReason && mClientId.equals(that.mClientId);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, so equal events always produce the
        // same hash.
        int result = mClientId.hashCode();
        result = 31 * result + signOutReason;
        return result;
    }

    public int getSignOutReason() {
        return signOutReason;
    }
}
