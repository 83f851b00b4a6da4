/*
 * Holds an immutable OAuth token made of a type, an access value and an optional hashed user id,
 * and exposes them through the Token interface. The constructor rejects a null or empty type or
 * access value, so equals and hashCode can call methods on those two fields directly. The user id
 * may be null and is compared and hashed in a null-safe way.
 */
package uk.co.quarator.iDAuth.OAuth;

import uk.co.quarator.iDAuth.Token;

public class OAuthToken implements Token {

    private final String mTokenType;
    private final String mAccessToken;
    private final String mHashedUserId;

    public OAuthToken (String tokenType, String accessToken, String hashedUserId) {
        validateArgument(tokenType);
        validateArgument(accessToken);

        mTokenType = tokenType;
        mAccessToken = accessToken;
        mHashedUserId = hashedUserId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;

        OAuthToken that = (OAuthToken) other;

        // Two null ids count as the same, and a null id never equals a non-null one.
        boolean sameUserId = mHashedUserId != null ? mHashedUserId.equals(that.mHashedUserId) : that.mHashedUserId == null;
        return mTokenType.equals(that.mTokenType) && mAccessToken.equals(that.mAccessToken) && sameUserId;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, with a null id adding 0, so equal
        // tokens always share a hash.
        int result = mTokenType.hashCode();
        result = 31 * result + mAccessToken.hashCode();
        result = 31 * result + (mHashedUserId != null ? mHashedUserId.hashCode() : 0);
        return result;
    }

    @Override
    public String getTokenType() {
        return mTokenType;
    }

    @Override
    public String getTokenValue() {
        return mAccessToken;
    }

    @Override
    public long getExpiryTime() {
        // No expiry is tracked here, so this is always 0.
        return 0;
    }

    @Override
    public String getHashedUserId() {
        // A null id is reported as the empty string.
        return mHashedUserId != null ? mHashedUserId : "";
    }

    @Override
    public @Deprecated String getAccessToken() {
        return mAccessToken;
    }

    /**
     * Throws an IllegalArgumentException with no message for null or "".
     */
    private static void validateArgument(String argument) {
        if (argument == null || argument.length() == 0) {
            throw new IllegalArgumentException();
        }
    }
}
