package uk.co.quarator.iDAuth;

/**
 * Entry point for sign-in state. Sign-in, registration and sign-out results reach callers through
 * listeners, not return values.
 */
public interface AuthManager {
    boolean isSignedIn();
    void signIn();
    void signInWithContext(String context);
    void signOut();
    void signOutDueToRevokedToken() throws InternalLibraryMethodException;
    void register();
    void registerWithContext(String context);

    void addListener(AuthorizationEventListener authorizationEventListener);
    void removeListener(AuthorizationEventListener authorizationEventListener);

    /**
     * Creates an {@link uk.co.quarator.iDAuth.AuthorizedRequestMetadata} that can be used to authenticate
     * a HTTP request.
     *
     * @return an object that can be used to authenticate a request
     * @throws NotAuthorizedException if you are not signed in
     */
    AuthorizedRequestMetadata createAuthenticatedRequestMetadata() throws NotAuthorizedException;
    AuthUser getUser() throws NotAuthorizedException;

    /**
     * Results, including failures, are delivered only through the callback.
     */
    void refreshToken(RefreshEventListener callback);
}
