/*
 * Implements the AuthManager calls by reading tokens and user data from a SimpleStore under fixed
 * keys, launching the authorization UI, and handing refresh and sign-out to coordinator objects.
 * Sign-in and registration go ahead only when the flagpole's last known value is 0. For any other
 * value, a SignInFailedEvent with code 1 is sent through the shared event dispatcher instead of
 * opening the UI. A missing access or refresh token, or a store error, becomes a
 * NotAuthorizedException carrying the configured client id. Each refresh and sign-out builds its
 * helpers fresh, reusing only the injected services and the cookie bridge made once in the
 * constructor.
 */
package uk.co.quarator.iDAuth;

import java.util.concurrent.ScheduledExecutorService;

import uk.co.quarator.authtoolkit.Flagpole;
import uk.co.quarator.httpclient.BBCHttpClient;
import uk.co.quarator.iDAuth.cookies.CookieManagerFacade;
import uk.co.quarator.iDAuth.cookies.CookieScraper;
import uk.co.quarator.iDAuth.cookies.IDAuthCookieManager;
import uk.co.quarator.iDAuth.events.RefreshTokenFailedEvent;
import uk.co.quarator.iDAuth.events.SignInFailedEvent;
import uk.co.quarator.iDAuth.v5.AuthConfigurationRefreshUrlBuilder;
import uk.co.quarator.iDAuth.v5.RefreshCookieScraper;
import uk.co.quarator.iDAuth.v5.accesstoken.AccessToken;
import uk.co.quarator.iDAuth.v5.accesstoken.IDToken;
import uk.co.quarator.iDAuth.v5.accesstoken.RefreshToken;
import uk.co.quarator.iDAuth.v5.hasheduserid.ComscoreHashedUserID;
import uk.co.quarator.iDAuth.v5.hasheduserid.LocalHashedUserId;
import uk.co.quarator.iDAuth.v5.refresh.CookieManagerBridge;
import uk.co.quarator.iDAuth.v5.refresh.CookieRefresher;
import uk.co.quarator.iDAuth.v5.refresh.RefreshUrlBuilder;
import uk.co.quarator.iDAuth.v5.refresh.V5CookieRefreshCoordinator;
import uk.co.quarator.iDAuth.v5.refresh.V5CookieRefresher;
import uk.co.quarator.iDAuth.v5.signout.SignOutCoordinator;
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStore;
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStoreException;
import uk.co.quarator.iDAuth.v5.usercore.Base64Decoder;
import uk.co.quarator.iDAuth.v5.usercore.UserCore;

public class AndroidAuthManager implements AuthManager {
    private final AuthConfiguration authConfiguration;
    private final SimpleStore simpleStore;
    private final AuthorizationUiLauncher authorizationUiLauncher;
    private final BBCHttpClient bbcHttpClient;
    private final CookieManagerFacade facade;
    private final CookieManagerBridge cookieBridge;
    private final ScheduledExecutorService scheduledExecutorService;
    private final Base64Decoder decoder;
    private Flagpole flagpole;

    public AndroidAuthManager(AuthConfiguration authConfiguration,
                              AuthorizationUiLauncher authorizationUiLauncher,
                              SimpleStore simpleStore,
                              BBCHttpClient bbcHttpClient,
                              CookieManagerFacade facade,
                              ScheduledExecutorService scheduledExecutorService,
                              Base64Decoder decoder,
                              Flagpole flagpole){
        this.authConfiguration = authConfiguration;
        this.simpleStore = simpleStore;
        this.authorizationUiLauncher = authorizationUiLauncher;
        this.bbcHttpClient = bbcHttpClient;
        this.facade = facade;
        // Built once here and reused by every refreshToken call, so all refreshes reach the cookie
        // manager through this one bridge.
        cookieBridge = new CookieManagerBridge(facade);
        this.scheduledExecutorService = scheduledExecutorService;
        this.decoder = decoder;
        this.flagpole = flagpole;
    }

    @Override
    public boolean isSignedIn() {
        // Signed in means an access token object is stored under ACCESS_TOKEN. Its expiry is not
        // looked at, and a store error counts as signed out.
        boolean signedIn;
        try {
            AccessToken accessToken = simpleStore.retrieveObjectForClass("ACCESS_TOKEN", AccessToken.class);
            signedIn = accessToken != null;
        } catch (SimpleStoreException e) {
            signedIn = false;
        }
        return signedIn;
    }

    @Override
    public void signIn() {
        // Only a last known flagpole value of 0 opens the UI; every other value takes the failure
        // branch.
        if (flagpole.getLastKnownFlagpole() == 0){
            AuthorizationRequest request = AuthorizationRequestFactory.createAuthorizationRequest(authConfiguration);
            authorizationUiLauncher.launchAuthorizationUi(request);
        }
        else{
            AuthorizationEventDispatcher eventDispatcher = AuthorizationEventDispatcherSingleton.getInstance();
            // The failure goes through the dispatcher singleton, so listeners added with
            // addListener receive it. It arrives on the main thread unless the any-thread
            // dispatcher was installed.
            eventDispatcher.onSignInFailed(new SignInFailedEvent(authConfiguration.getClientId(), "The AuthManager prevents sign in when the iD flagpole is RED", 1));
        }
    }

    @Override
    public void signInWithContext(String context) {
        if (flagpole.getLastKnownFlagpole() == 0){
            // Passes false and the context, where registerWithContext passes true and the context.
            AuthorizationRequest request = AuthorizationRequestFactory.createAuthorizationRequest(authConfiguration, false, context);
            authorizationUiLauncher.launchAuthorizationUi(request);
        }
        else{
            AuthorizationEventDispatcher eventDispatcher = AuthorizationEventDispatcherSingleton.getInstance();
            eventDispatcher.onSignInFailed(new SignInFailedEvent(authConfiguration.getClientId(), "The AuthManager prevents sign in when the iD flagpole is RED", 1));
        }
    }

    @Override
    public void signOut() {
        // Sign-out codes 1 here and 3 below are only passed on to SignOutCoordinator; this class
        // does nothing else with them.
        signOutForReason(1);
    }

    @Override
    public void signOutDueToRevokedToken() throws InternalLibraryMethodException{
        signOutForReason(3);
    }

    @Override
    public void register() {
        if (flagpole.getLastKnownFlagpole() == 0){
            // Passes a null context with the same true flag that registerWithContext uses.
            AuthorizationRequest request = AuthorizationRequestFactory.createAuthorizationRequest(authConfiguration, true, null);
            authorizationUiLauncher.launchAuthorizationUi(request);
        }
        else{
            AuthorizationEventDispatcher eventDispatcher = AuthorizationEventDispatcherSingleton.getInstance();
            // Registration failures are still reported as SignInFailedEvent with code 1; only the
            // message text differs from sign-in.
            eventDispatcher.onSignInFailed(new SignInFailedEvent(authConfiguration.getClientId(), "The AuthManager prevents registration when the iD flagpole is RED", 1));
        }

    }

    @Override
    public void registerWithContext(String context) {
        if (flagpole.getLastKnownFlagpole() == 0){
            AuthorizationRequest request = AuthorizationRequestFactory.createAuthorizationRequest(authConfiguration, true, context);
            authorizationUiLauncher.launchAuthorizationUi(request);
        }
        else{
            AuthorizationEventDispatcher eventDispatcher = AuthorizationEventDispatcherSingleton.getInstance();
            eventDispatcher.onSignInFailed(new SignInFailedEvent(authConfiguration.getClientId(), "The AuthManager prevents registration when the iD flagpole is RED", 1));
        }
    }

    @Override
    public void addListener(AuthorizationEventListener authorizationEventListener) {
        // Listeners live on the process-wide dispatcher, not on this instance, so they also hear
        // events sent by any other code using the singleton.
        AuthorizationEventDispatcherSingleton.getInstance().addListener(authorizationEventListener);
    }

    @Override
    public void removeListener(AuthorizationEventListener authorizationEventListener) {
        AuthorizationEventDispatcherSingleton.getInstance().removeListener(authorizationEventListener);
    }

    @Override
    public AuthorizedRequestMetadata createAuthenticatedRequestMetadata() throws NotAuthorizedException {
        // Built only to read the client id for the exceptions below.
        AuthorizationRequest authorizationRequest = AuthorizationRequestFactory.createAuthorizationRequest(authConfiguration);
        try {

            // A null token is a normal signed-out state and gets its own cause message; a store
            // failure is passed on as the cause.
            Token accessToken = simpleStore.retrieveObjectForClass("ACCESS_TOKEN", AccessToken.class);
            if (accessToken == null) {
                throw new NotAuthorizedException(
                        authorizationRequest.getClientId(),
                        new Throwable("Missing access token")
                );
            } else {
                return new TokenAuthorizedRequestMetadata(accessToken);
            }

        } catch (SimpleStoreException e) {
            throw new NotAuthorizedException(
                    authorizationRequest.getClientId(),
                    e
            );
        }
    }

    @Override
    public AuthUser getUser() throws NotAuthorizedException {
        try {
            // Only the access token is required: getAccessToken throws NotAuthorizedException when
            // it is absent. The other four values may come back null and are passed to
            // V4AndV5AuthUser as they are.
            Token accessToken = getAccessToken();
            UserCore userCore = simpleStore.retrieveObjectForClass("USER_CORE", UserCore.class);
            ComscoreHashedUserID hashedUserId = simpleStore.retrieveObjectForClass("COMSCORE_HASHED_USER_ID", ComscoreHashedUserID.class);
            LocalHashedUserId localHashedUserId = simpleStore.retrieveObjectForClass("LOCAL_HASHED_USER_ID", LocalHashedUserId.class);

            IDToken idToken = simpleStore.retrieveObjectForClass("ID_TOKEN", IDToken.class);

            return new V4AndV5AuthUser(accessToken, userCore, hashedUserId, idToken, localHashedUserId);
        }catch(SimpleStoreException exception){
            AuthorizationRequest authorizationRequest = AuthorizationRequestFactory.createAuthorizationRequest(authConfiguration);
            throw new NotAuthorizedException(authorizationRequest.getClientId(), exception);
        }
    }

    @Override
    public void refreshToken(RefreshEventListener callback) {
        try {
            RefreshToken refreshToken = getRefreshToken();
            // Every refresh builds a new URL builder, refresher, scraper, cookie manager and
            // coordinator; only the client, cookie bridge, decoder, store and executor are reused.
            RefreshUrlBuilder refreshUrlBuilder = new AuthConfigurationRefreshUrlBuilder(authConfiguration);
            CookieRefresher refresher = new V5CookieRefresher(refreshUrlBuilder, bbcHttpClient, cookieBridge);
            AuthorizationRequest authorizationRequest = AuthorizationRequestFactory.createAuthorizationRequest(authConfiguration);
            CookieScraper cookieScraper = new RefreshCookieScraper(decoder);
            IDAuthCookieManager cookieManager = new IDAuthCookieManager(facade, authorizationRequest);
            // The same IDAuthCookieManager fills two of the coordinator's parameters.
            V5CookieRefreshCoordinator coordinator = new V5CookieRefreshCoordinator(refresher, cookieManager, cookieScraper, simpleStore, cookieManager, authConfiguration, scheduledExecutorService);
            // Whether and when the callback is called after this point is up to the coordinator.
            coordinator.onRefresh(refreshToken, callback);
        } catch (NotAuthorizedException | SimpleStoreException e) {

            RefreshTokenFailedEvent refreshTokenFailedEvent = new RefreshTokenFailedEvent(authConfiguration.getClientId(), "Refresh token not found in store", 2);
            callback.onRefreshTokenFailed(refreshTokenFailedEvent);
        }
    }

    /**
     * Lookup used by getUser: returns the stored token or throws, so callers never see null.
     */
    private AccessToken getAccessToken() throws SimpleStoreException, NotAuthorizedException {
        AccessToken accessToken = simpleStore.retrieveObjectForClass("ACCESS_TOKEN", AccessToken.class);
        if(accessToken != null){
            return accessToken;
        } else {
            AuthorizationRequest authorizationRequest = AuthorizationRequestFactory.createAuthorizationRequest(authConfiguration);
            throw new NotAuthorizedException(authorizationRequest.getClientId(), new Throwable("Access token was null"));
        }
    }

    /**
     * Same pattern as getAccessToken but for the REFRESH_TOKEN key, used only by refreshToken.
     */
    private RefreshToken getRefreshToken() throws SimpleStoreException, NotAuthorizedException {
        RefreshToken refreshToken = simpleStore.retrieveObjectForClass("REFRESH_TOKEN", RefreshToken.class);
        if(refreshToken != null){
            return refreshToken;
        } else {
            AuthorizationRequest authorizationRequest = AuthorizationRequestFactory.createAuthorizationRequest(authConfiguration);
            throw new NotAuthorizedException(authorizationRequest.getClientId(), new Throwable("Refresh token was null"));
        }
    }

    private void signOutForReason(int signOutReason) {
        // Creates a new coordinator on each call; onReady starts the sign-out with the given
        // reason code.
        SignOutCoordinator coordinator = new SignOutCoordinator(authConfiguration, simpleStore, bbcHttpClient,signOutReason);
        coordinator.onReady();
    }
}
