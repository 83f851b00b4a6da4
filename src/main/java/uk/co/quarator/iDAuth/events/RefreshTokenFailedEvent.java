/*
 * Immutable event holding a client id, a free-text reason and a numeric error code, all fixed at
 * construction.
 */
package uk.co.quarator.iDAuth.events;

public final class RefreshTokenFailedEvent {
    
    /**
     * Error code values callers can pass; the constructor accepts any int and does not check it
     * against these.
     */
    public static final int REFRESH_UNAVAILABLE_V4 = 1;
    public static final int REFRESH_TOKEN_NOT_FOUND = 2;
    
    private final String mClientId;
    private final String mReason;
    private final int errorCode;

    public RefreshTokenFailedEvent(String clientId, String reason, int errorCode){
        mClientId = clientId;
        mReason = reason;
        this.errorCode = errorCode;
    }

    public String getClientId() {
        return mClientId;
    }

    public String getReason() {
        return mReason;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
