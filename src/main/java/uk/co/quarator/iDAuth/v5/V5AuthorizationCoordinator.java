/*
 * Drives one sign-in: onReady asks the authentication provider to run the request against the
 * view, passing itself as both error handler and callback. When the provider completes, the
 * returned cookies go to the cookie scraper. Scraped tokens are written to the simple store and
 * the cookies are cleared; after a one-second scheduled delay the sign-in event is dispatched and
 * the view is told the flow is complete. Every failure path (provider failure, scrape failure,
 * storage error or missing tokens) goes through handleError, which clears cookies, dispatches a
 * sign-in failed event and reports the error to the view.
 */
package uk.co.quarator.iDAuth.v5;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import uk.co.quarator.iDAuth.AuthorizationError;
import uk.co.quarator.iDAuth.AuthorizationEventDispatcherSingleton;
import uk.co.quarator.iDAuth.AuthorizationRequest;
import uk.co.quarator.iDAuth.android.AuthorizationView;
import uk.co.quarator.iDAuth.controller.AuthorizationErrorHandler;
import uk.co.quarator.iDAuth.cookies.CookieClearer;
import uk.co.quarator.iDAuth.cookies.CookieScraper;
import uk.co.quarator.iDAuth.cookies.CookieScraperListener;
import uk.co.quarator.iDAuth.events.SignInFailedEvent;
import uk.co.quarator.iDAuth.events.SignedInEvent;
import uk.co.quarator.iDAuth.v5.authenticationprovider.AuthenticationProvider;
import uk.co.quarator.iDAuth.v5.hasheduserid.ComscoreHashedUserID;
import uk.co.quarator.iDAuth.v5.hasheduserid.LocalHashedUserId;
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStore;
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStoreException;

public final class V5AuthorizationCoordinator
        implements AuthorizationErrorHandler, AuthenticationProvider.Callback {
    /**
     * Milliseconds to wait after storing tokens before announcing sign-in; it is paired with
     * TimeUnit.MILLISECONDS when scheduling.
     */
    private static final int SERVER_SIDE_ID_PROPAGATION_DELAY = 1000;
    private final AuthorizationView authorizationView;
    private final AuthorizationRequest authorizationRequest;
    private final AuthenticationProvider authenticationProvider;
    private final SimpleStore simpleStore;
    private final CookieClearer cookieClearer;
    private final CookieScraper cookieScraper;
    /**
     * Runs the delayed success notification, so the dispatcher and view are called on this
     * executor's thread rather than the caller's.
     */
    private final ScheduledExecutorService authDelayExecutor;


    public V5AuthorizationCoordinator(AuthorizationView authorizationView,
                                      AuthorizationRequest authorizationRequest,
                                      AuthenticationProvider authenticationProvider,
                                      SimpleStore simpleStore,
                                      CookieClearer cookieClearer,
                                      CookieScraper cookieScraper, ScheduledExecutorService authDelayExecutor) {
        this.authorizationView = authorizationView;
        this.authorizationRequest = authorizationRequest;
        this.authenticationProvider = authenticationProvider;
        this.simpleStore = simpleStore;
        this.cookieClearer = cookieClearer;
        this.cookieScraper = cookieScraper;
        this.authDelayExecutor = authDelayExecutor;
    }

    public void onReady() {
        // Passes this twice, once as the AuthorizationErrorHandler and once as the
        // AuthenticationProvider.Callback.
        authenticationProvider.performAuthenticationRequest(authorizationView, authorizationRequest, this, this);
    }

    @Override
    public void handleError(AuthorizationError authorizationError) {
        // Cookies are cleared first so a failed attempt leaves none behind; the failed event
        // carries only the error message, with the default undefined error code.
        cookieClearer.clearCookies();
        AuthorizationEventDispatcherSingleton.getInstance().onSignInFailed(
                new SignInFailedEvent(authorizationRequest.getClientId(), authorizationError.getMessage()));
        authorizationView.onError();
    }

    private void onComplete(final AuthenticationTokens tokens) {
        try {
            // Double-brace initialisation creates an anonymous HashMap subclass; HashMap accepts
            // the null values that may be put here.
            Map<String, Object> map = new HashMap<String, Object>() {{
                put("ACCESS_TOKEN", tokens.accessToken);
                put("USER_CORE", tokens.userCore);
                put("REFRESH_TOKEN", tokens.refreshToken);
                put("ID_TOKEN", tokens.idToken);
                // If hashedUserId is null (no user core cookie), the hashed ids are stored as
                // null. Other null fields are stored as null too.
                put("COMSCORE_HASHED_USER_ID", tokens.hashedUserId == null
                        ? null : new ComscoreHashedUserID(tokens.hashedUserId.comscoreId));
                put("LOCAL_HASHED_USER_ID", tokens.hashedUserId == null
                        ? null : new LocalHashedUserId(tokens.hashedUserId.localId));
            }};

            // Tokens are stored before cookies are cleared and before any success is announced; a
            // SimpleStoreException here skips both the clearing and the scheduling and goes to
            // handleError.
            simpleStore.storeObjects(map);
            cookieClearer.clearCookies();

            // Wait 1 second to allow server side id propagation
            authDelayExecutor.schedule(new Runnable() {
                @Override
                public void run() {
                    // Runs later on the executor thread, outside the surrounding try, so the catch
                    // blocks below do not cover anything thrown here.
                    AuthorizationEventDispatcherSingleton.getInstance().onSignInEvent(
                            new SignedInEvent(authorizationRequest.getClientId()));
                    authorizationView.onComplete();
                }
            }, SERVER_SIDE_ID_PROPAGATION_DELAY, TimeUnit.MILLISECONDS);
        } catch (final SimpleStoreException e) {
            final String errorMessage = "Token storage failed";
            handleError(new AuthorizationError(errorMessage, e));
        } catch (final NullPointerException e) {
            // A NullPointerException from anywhere in the try, such as a null tokens argument, is
            // reported as missing tokens instead of propagating.
            final String errorMessage = "Tokens required for sign in not present.";
            handleError(new AuthorizationError(errorMessage, e));
        }
    }

    @Override
    public void authenticationProviderCompleted(Map<String, String> cookies) {
        // The listener routes success into onComplete and failure into handleError, so the scraper
        // never touches the store or the view directly.
        CookieScraperListener cookieScraperListener = new CookieScraperListener() {
            @Override
            public void onScrapeSuccess(AuthenticationTokens tokens) {
                onComplete(tokens);
            }
            
            @Override
            public void onScrapeFailure() {
                // Wraps a placeholder exception so the AuthorizationError has a cause even though
                // the scraper supplies none.
                handleError(new AuthorizationError("Failed scraping cookies", new Exception("Scraper Failure")));
            }
        };
        cookieScraper.scrapeCookies(cookies, cookieScraperListener);
    }

    @Override
    public void authenticationProviderFailed(Exception e) {
        // Provider failures take the same handleError path as scrape and storage failures.
        handleError(new AuthorizationError("Authentication provider failed", e));
    }
}
