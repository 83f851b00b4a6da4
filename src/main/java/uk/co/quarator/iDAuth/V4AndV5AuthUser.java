/*
 * Represents a signed-in user built from an access token plus optional profile data, a hashed user
 * id, an identity token and a local hashed user id. Every constructor chains to the five-argument
 * one. That constructor rejects a null access token and fills each other missing part with a
 * default, so only the identity token field can be null. Profile questions are delegated to
 * UserCore, and expiry comes from the rebuilt AccessToken. Equality depends solely on the local
 * hashed user id.
 */
package uk.co.quarator.iDAuth;

import uk.co.quarator.iDAuth.v5.accesstoken.AccessToken;
import uk.co.quarator.iDAuth.v5.hasheduserid.ComscoreHashedUserID;
import uk.co.quarator.iDAuth.v5.hasheduserid.LocalHashedUserId;
import uk.co.quarator.iDAuth.v5.usercore.UserCore;

public final class V4AndV5AuthUser implements AuthUser
{
    private final UserCore userCore;
    private final Token idToken;
    private final ComscoreHashedUserID hashedUserId;
    private final AccessToken accessToken;
    private final LocalHashedUserId localHashedUserId;

    public V4AndV5AuthUser(Token accessToken) throws IllegalArgumentException
    {
        this(accessToken, null, null, null);
    }

    public V4AndV5AuthUser(Token accessToken, UserCore userCore) throws IllegalArgumentException
    {
        this(accessToken, userCore, null, null);
    }

    public V4AndV5AuthUser(Token accessToken, UserCore usercore, ComscoreHashedUserID hashedUserID, Token idTokenV3) throws IllegalArgumentException
    {
        this(accessToken, usercore, hashedUserID, idTokenV3, null);
    }

    /**
     * Most generic constructor to create a new Auth User
     * @throws IllegalArgumentException if the access token is null
     */
    public V4AndV5AuthUser(Token accessToken, UserCore usercore,ComscoreHashedUserID hashedUserID, Token idTokenV3, LocalHashedUserId localHashedUserId) {
        if (accessToken == null)
            throw new IllegalArgumentException("Cannot create new Auth User with a null access token");

        this.idToken = idTokenV3;
        this.userCore = (usercore == null) ? new UserCore() : usercore;
        // When no hashed id is supplied, it is taken from the incoming access token itself.
        this.hashedUserId = (hashedUserID == null) ? new ComscoreHashedUserID(accessToken.getHashedUserId()) : hashedUserID;

        // The stored token is a new AccessToken that copies the value and expiry but takes the
        // hashed id from hashedUserId. An explicitly passed hashed id therefore overrides the one
        // inside the incoming token.
        this.accessToken = new AccessToken(accessToken.getTokenValue(), this.hashedUserId.value, accessToken.getExpiryTime());
        // A missing local id becomes an object with an empty value rather than null, so
        // getLocalHashedUserId can read its value.
        this.localHashedUserId = (localHashedUserId == null) ? new LocalHashedUserId("") : localHashedUserId;

    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        final V4AndV5AuthUser that = (V4AndV5AuthUser) o;

        // Equality rests only on the local hashed user id and ignores tokens and profile data.
        // hashCode reads the same field, so the two stay consistent.
        if (this.localHashedUserId != null)
        {
            return this.localHashedUserId.equals(that.localHashedUserId);
        }
        else if (that.localHashedUserId != null)
        {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        return this.localHashedUserId != null ? this.localHashedUserId.hashCode() : 0;
    }

    public String getHashedUserId()
    {
        return this.hashedUserId.value;
    }

    public String getLocalHashedUserId()
    {
        return this.localHashedUserId.value;
    }
    
    public Token getToken()
    {
        // Returns the rebuilt AccessToken, not the Token object passed to the constructor.
        return this.accessToken;
    }

    public String ageBracket() {
        return this.userCore.ageBracket();
    }

    public boolean enablePersonalization()
    {
        return this.userCore.enablePersonalisation();
    }

    public boolean mailVerified() {
        return this.userCore.mailVerified();
    }

    public String displayName() {
        return this.userCore.displayName();
    }

    public String postcodeArea() {
        return this.userCore.postcodeArea();
    }

    public boolean hasLinkToParent() {
        return this.userCore.hasLinkToParent();
    }

    public boolean hasPermissionToComment() {
        return this.userCore.hasPermissionToComment();
    }

    public boolean hasDisplayNamePermission() {
        return this.userCore.hasDisplayNamePermission();
    }

    @Override
    public Token getIdentityToken() {
        return idToken;
    }

    @Override
    public long expiryTime()
    {
        // Expiry is read from the stored token, which copied it from the constructor's access
        // token.
        return this.accessToken.getExpiryTime();
    }
}
