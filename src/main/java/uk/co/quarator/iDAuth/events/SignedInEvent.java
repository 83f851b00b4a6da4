/*
 * Event holding the client id set at construction; the field has no setter.
 */
package uk.co.quarator.iDAuth.events;

public final class SignedInEvent {
    private String mClientId;

    public SignedInEvent(String clientId){
        mClientId = clientId;
    }

    public String getClientId() {
        return mClientId;
    }
}
