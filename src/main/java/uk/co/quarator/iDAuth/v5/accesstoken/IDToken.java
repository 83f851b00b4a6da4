/*
 * An immutable holder of an identity token's value and expiry behind the Token interface; unlike
 * AccessToken it carries no hashed user id.
 */
package uk.co.quarator.iDAuth.v5.accesstoken;

import uk.co.quarator.iDAuth.Token;

/**
 * The identity token from the ckns_idtkn cookie; it expires with the user core.
 */
public final class IDToken implements Token {
    private final String value;
    private final long expiryTime;

    public IDToken(String value, long expiryTime) {
        this.value = value;
        this.expiryTime = expiryTime;
    }

    @Override
    public String getTokenType() {
        return "ID";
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
        // Always null, because this class has no user id field.
        return null;
    }

    @Override
    @Deprecated
    public String getAccessToken() {
        // Returns the same value as getTokenValue.
        return value;
    }
}
