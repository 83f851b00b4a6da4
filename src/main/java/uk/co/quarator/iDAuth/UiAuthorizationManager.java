/*
 * Manages sign-in state keyed by scope list. Sign-in and registration build a TokenRequest from
 * the service descriptor and hand it to the UI launcher. Sign-in status, sign-out, request
 * metadata and user lookup all go through the token store. The request's shape depends on the
 * descriptor's source: OAS requests use a random UUID as state, while the IDP path builds a
 * return-path state and passes whitelisted cookies. Listeners and sign-out events go through the
 * shared event dispatcher singleton, so every manager instance uses the same listener set.
 */
package uk.co.quarator.iDAuth;

import java.util.UUID;

import uk.co.quarator.iDAuth.events.SignedOutEvent;

/**
 * An implementation of AuthorizationManager that launches UIs to gather user credentials.
 * The launching of the UI is delegated to an AuthorizationUILauncher.
 *
 * @see AuthorizationUiLauncher
 */
public class UiAuthorizationManager implements AuthorizationManager {

    private final AuthorizationServiceDescriptor mAuthorizationServiceDescriptor;

    private AuthorizationUiLauncher mAuthorisationUiLauncher;
    private final TokenStore mTokenStore;
    private String mClientId;

    /**
     * Constructs an UiAuthorizationManger.
     *
     * @param clientId A string identifying the client instance.
     * @param authorizationServiceDescriptor an AuthorizationServiceDescriptor object contains information about the authorization service
     * @param authorizationUiLauncher an authorization UI launcher.
     * @param tokenStore an implementation of a token store.
     */
    public UiAuthorizationManager(String clientId, AuthorizationServiceDescriptor authorizationServiceDescriptor, AuthorizationUiLauncher authorizationUiLauncher, TokenStore tokenStore) {
        mClientId = clientId;
        mAuthorizationServiceDescriptor = authorizationServiceDescriptor;
        mTokenStore = tokenStore;
        mAuthorisationUiLauncher = authorizationUiLauncher;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSignedIn(AuthorizationScopeList scopeList) {
        return mTokenStore.hasToken(scopeList);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void signIn(AuthorizationScopeList scopeList) {
        // Nothing is stored here; this call only starts the UI with a request for the sign-in
        // endpoint. It differs from register only in the endpoint and the newAccount flag.
        TokenRequest tokenRequest = createTokenRequest(scopeList, mAuthorizationServiceDescriptor.getSignInEndpoint(),
                mAuthorizationServiceDescriptor.getRedirectUrl(), false);
        mAuthorisationUiLauncher.launchAuthorizationUi(tokenRequest);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void signOut(AuthorizationScopeList scopeList) {
        // The token is removed before the event is dispatched, so a listener reacting to
        // SignedOutEvent sees isSignedIn return false for these scopes.
        mTokenStore.removeToken(scopeList);

        // The event carries this manager's client id along with the scopes, so listeners on the
        // shared dispatcher can tell which client signed out.
        AuthorizationEventDispatcherSingleton.getInstance().onSignOut(new SignedOutEvent(mClientId, scopeList));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void register(AuthorizationScopeList scopeList) {
        TokenRequest tokenRequest = createTokenRequest(scopeList, mAuthorizationServiceDescriptor.getRegistrationEndpoint(),
                mAuthorizationServiceDescriptor.getRedirectUrl(), true);
        mAuthorisationUiLauncher.launchAuthorizationUi(tokenRequest);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addListener(AuthorizationEventListener authorizationEventListener) {
        AuthorizationEventDispatcherSingleton.getInstance().addListener(authorizationEventListener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeListener(AuthorizationEventListener authorizationEventListener) {
        AuthorizationEventDispatcherSingleton.getInstance().removeListener(authorizationEventListener);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public AuthorizedRequestMetadata createAuthenticatedRequestMetadata(AuthorizationScopeList scopeList) throws NotAuthorizedForScopesException {
        try {
            // The stored token is paired with the descriptor's source. Any TokenStoreException is
            // rethrown as NotAuthorizedForScopesException carrying the client id and scope list.
            return new TokenAuthorizedRequestMetadata(mTokenStore.getToken(scopeList), mAuthorizationServiceDescriptor.getSource());
        } catch (TokenStoreException e) {
            throw new NotAuthorizedForScopesException(mClientId, scopeList, e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AuthorizationUser getUser(AuthorizationScopeList scopeList) throws NotAuthorizedForScopesException {
        try {
            // Uses the same store lookup as the metadata method, so it fails the same way whenever
            // getToken throws.
            return new AuthorizationUser(mTokenStore.getToken(scopeList));
        } catch (TokenStoreException e) {
            throw new NotAuthorizedForScopesException(mClientId, scopeList, e);
        }
    }

    private TokenRequest createTokenRequest(AuthorizationScopeList scopeList,
                                            String authorisationEndpoint, String redirectUrl, boolean newAccount) {

        TokenRequest request = null;

        // The source is compared by identity. Any source other than OAS_SOURCE takes the IDP path,
        // which is the only path that uses newAccount.
        if(mAuthorizationServiceDescriptor.getSource() == SignInSource.OAS_SOURCE) {
            request = createOASTokenRequest(scopeList, authorisationEndpoint, redirectUrl);
        } else {
            request = createIDPTokenRequest(scopeList, authorisationEndpoint, redirectUrl, newAccount);

        }

        return request;
    }

    private TokenRequest createOASTokenRequest(AuthorizationScopeList scopeList,
                                               String authorisationEndpoint, String redirectUrl) {
        // A fresh random UUID becomes the state, so each OAS request gets a distinct value.
        return new TokenRequest(authorisationEndpoint, mClientId, scopeList, UUID.randomUUID().toString(), SignInSource.OAS_SOURCE, redirectUrl);
    }

    private TokenRequest createIDPTokenRequest(AuthorizationScopeList scopeList, String authorisationEndpoint,
                                               String redirectUrl, boolean newAccount) {
        // The state is a query-like string with the redirect URL inserted unencoded. For example,
        // redirect /done gives barlesque=false&ptrt=/done, and registration appends
        // &action=register.
        String state = "barlesque=false&ptrt=" + redirectUrl;
        if(newAccount){
            state += "&action=register";
        }

        return new TokenRequest(authorisationEndpoint, mClientId, scopeList, state,
                SignInSource.IDP_SOURCE, redirectUrl, mAuthorizationServiceDescriptor.getWhitelistedCookies());
    }

}
