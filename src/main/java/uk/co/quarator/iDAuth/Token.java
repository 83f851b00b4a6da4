/*
 * A read-only view of a token that the sign-in code passes around.
 */
package uk.co.quarator.iDAuth;

/**
 * A token held for the signed-in user: its type, value, expiry (epoch millis) and the hashed user
 * id that came with it.
 */
public interface Token {
    String getTokenType();

    String getTokenValue();

    long getExpiryTime();

    String getHashedUserId();

    /**
     * Marked deprecated, so compilers warn wherever it is used.
     */
    @Deprecated
    String getAccessToken();
}
