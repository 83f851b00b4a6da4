/*
 * Wraps the refresh token's string value unchanged; it does not implement Token and has no expiry.
 */
package uk.co.quarator.iDAuth.v5.accesstoken;

/**
 * The refresh token from the ckns_rtkn cookie, sent back as that cookie to get new tokens.
 */
public final class RefreshToken {
    private final String value;

    public RefreshToken(String value) {
        this.value = value;
    }

    public String getTokenValue() {
        return value;
    }
}
