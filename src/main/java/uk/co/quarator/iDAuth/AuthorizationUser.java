/*
 * Wraps a stored token as the signed-in user, so two users count as equal when their tokens carry
 * the same hashed user id.
 */
package uk.co.quarator.iDAuth;

/**
 * Class to hold information about the currently signed in user.
 */
public class AuthorizationUser {

    private Token mToken;

    public AuthorizationUser(Token token){
        mToken = token;
    }

    @Override
    public boolean equals(Object object) {
        boolean equals = false;
        if (object instanceof AuthorizationUser){
            AuthorizationUser user = (AuthorizationUser)object;
            // Only the hashed user ids are compared, so two different access tokens for the same
            // account still count as the same user.
            equals = user.mToken.getHashedUserId().equals(mToken.getHashedUserId());
        }

        return equals;
    }

    public Token getToken(){
        return mToken;
    }
}
