/*
 * An immutable holder of an access token's value, its optional hashed user id and its expiry,
 * exposed through the Token interface.
 */
package uk.co.quarator.iDAuth.v5.accesstoken;

import uk.co.quarator.iDAuth.Token;

/**
 * The access token from the ckns_atkn cookie, with its expiry time in epoch millis.
 */
public final class AccessToken implements Token {
    private final String value;
    private final String hashedUserId;
    private final long expiryTime;

    public AccessToken(String value, long expiryTime) {
        // In this form the hashed user id is left null.
        this(value, null, expiryTime);
    }

    public AccessToken(String value, String hashedUserId, long expiryTime) {
        this.value = value;
        this.hashedUserId = hashedUserId;
        this.expiryTime = expiryTime;
    }

    @Override
    public String getTokenType() {
        // The same fixed type for every instance.
        return "Bearer";
    }

    @Override
    public String getTokenValue() {
        return value;
    }

    @Override
    public long getExpiryTime() {
        return expiryTime;
    }

    @Override
    public String getHashedUserId() {
        return hashedUserId;
    }

    @Override
    @Deprecated
    public String getAccessToken() {
        // Returns the same value as getTokenValue.
        return value;
    }
}
