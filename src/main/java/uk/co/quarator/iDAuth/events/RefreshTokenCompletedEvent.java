/*
 * Immutable value object holding only the client id for a refresh-completed notification, set once
 * in the constructor.
 */
package uk.co.quarator.iDAuth.events;

public final class RefreshTokenCompletedEvent {
    private final String mClientId;

    public RefreshTokenCompletedEvent(String clientId){
        mClientId = clientId;
    }

    public String getClientId() {
        return mClientId;
    }
}
