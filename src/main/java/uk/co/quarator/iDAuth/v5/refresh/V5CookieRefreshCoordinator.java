/*
 * Coordinates one token refresh from request to notification. onRefresh records the listener and
 * asks the CookieRefresher to refresh. On completion the cookies are read back and handed to the
 * CookieScraper. A successful scrape writes the tokens to the SimpleStore, clears cookies and,
 * after a fixed delay on the executor, emits a completion event. Each failure path builds a
 * RefreshTokenFailedEvent carrying the configured client id. The listener lives in a single field,
 * so overlapping refreshes share whichever listener was set last.
 */
package uk.co.quarator.iDAuth.v5.refresh;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import uk.co.quarator.iDAuth.AuthConfiguration;
import uk.co.quarator.iDAuth.AuthorizationEventDispatcherSingleton;
import uk.co.quarator.iDAuth.RefreshEventListener;
import uk.co.quarator.iDAuth.cookies.CookieClearer;
import uk.co.quarator.iDAuth.cookies.CookieRetriever;
import uk.co.quarator.iDAuth.cookies.CookieScraper;
import uk.co.quarator.iDAuth.cookies.CookieScraperListener;
import uk.co.quarator.iDAuth.events.RefreshTokenCompletedEvent;
import uk.co.quarator.iDAuth.events.RefreshTokenFailedEvent;
import uk.co.quarator.iDAuth.v5.AuthenticationTokens;
import uk.co.quarator.iDAuth.v5.accesstoken.RefreshToken;
import uk.co.quarator.iDAuth.v5.hasheduserid.ComscoreHashedUserID;
import uk.co.quarator.iDAuth.v5.hasheduserid.LocalHashedUserId;
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStore;
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStoreException;

public class V5CookieRefreshCoordinator implements CookieScraperListener, CookieRefresher.Callback {
    /**
     * Milliseconds to wait before announcing completion; onScrapeSuccess uses it with
     * TimeUnit.MILLISECONDS.
     */
    private static final int SERVER_SIDE_ID_PROPAGATION_DELAY = 1000;

    private CookieRefresher refresher;
    private CookieRetriever cookieRetriever;
    private CookieScraper scraper;
    private SimpleStore tokenStore;
    private CookieClearer cookieClearer;
    private AuthConfiguration authConfiguration;
    private ScheduledExecutorService authDelayExecutor;
    /**
     * Set by onRefresh and may be null; every notification path checks it before use.
     */
    private RefreshEventListener callback;

    public V5CookieRefreshCoordinator(CookieRefresher refresher,
                                      CookieRetriever cookieRetriever,
                                      CookieScraper scraper,
                                      SimpleStore tokenStore,
                                      CookieClearer cookieClearer,
                                      AuthConfiguration configuration,
                                      ScheduledExecutorService authServiceDelayExecutor) {
        this.refresher = refresher;
        this.cookieRetriever = cookieRetriever;
        this.scraper = scraper;
        this.tokenStore = tokenStore;
        this.cookieClearer = cookieClearer;
        this.authConfiguration = configuration;
        this.authDelayExecutor = authServiceDelayExecutor;
    }

    private void storeTokens(final AuthenticationTokens tokens) throws SimpleStoreException {
        // Double-brace initialisation creates an anonymous HashMap subclass holding the two tokens
        // that storeTokens writes on every call.
        final Map<String, Object> scrapedTokens = new HashMap<String, Object>() {{
            put("ACCESS_TOKEN", tokens.accessToken);
            put("REFRESH_TOKEN", tokens.refreshToken);
        }};
        addOptionalTokens(scrapedTokens, tokens);
        tokenStore.storeObjects(scrapedTokens);
    }

    private void addOptionalTokens(final Map<String, Object> scrapedTokens, final AuthenticationTokens tokens) {
        // The ID token, user core and both hashed ids are added only when idToken and userCore are
        // both non-null; hashedUserId is then dereferenced to build the two wrapper objects.
        if (tokens.idToken != null && tokens.userCore != null) {
            scrapedTokens.put("ID_TOKEN", tokens.idToken);
            scrapedTokens.put("USER_CORE", tokens.userCore);
            scrapedTokens.put("COMSCORE_HASHED_USER_ID", new ComscoreHashedUserID(tokens.hashedUserId.comscoreId));
            scrapedTokens.put("LOCAL_HASHED_USER_ID", new LocalHashedUserId(tokens.hashedUserId.localId));
        }
    }

    public void onRefresh(RefreshToken refreshToken, final RefreshEventListener callback) {
        this.callback = callback;
        // Passes this as the callback, so the result arrives in cookieRefresherCompleted or
        // cookieRefresherFailed.
        refresher.refreshCookies(refreshToken, this);
    }

    //cookie refresh receiver methods
    @Override
    public void cookieRefresherCompleted() {
        // Cookies set by the refresh response are read back here and passed on; the scraper
        // reports through onScrapeSuccess or onScrapeFailure.
        Map<String, String> cookies = cookieRetriever.retrieveCookies();
        scraper.scrapeCookies(cookies, this);
    }

    @Override
    public void cookieRefresherFailed(final int errorCode, final String errorMessage) {
        cookieClearer.clearCookies();
        RefreshTokenFailedEvent event = new RefreshTokenFailedEvent(authConfiguration.getClientId(),
                errorMessage,
                errorCode);
        // The global dispatcher is notified before the listener stored by onRefresh.
        AuthorizationEventDispatcherSingleton.getInstance().onRefreshTokenFailed(event);
        if (callback != null) {
            callback.onRefreshTokenFailed(event);
        }
    }

    //cookie scraping receiver methods
    @Override
    public void onScrapeSuccess(AuthenticationTokens tokens) {
        try {
            // If storing throws, control jumps to the catch before clearing, so cookies stay in
            // place and no completion event is scheduled.
            storeTokens(tokens);
            cookieClearer.clearCookies();
            // Server side id propagation takes a little time
            authDelayExecutor.schedule(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the executor's thread, so the dispatcher and the listener
                            // receive completion off the caller's thread, 1000 ms after scraping.
                            RefreshTokenCompletedEvent event = new RefreshTokenCompletedEvent(authConfiguration.getClientId());
                            AuthorizationEventDispatcherSingleton.getInstance().onRefreshTokenCompleted(event);
                            if (callback != null) {
                                callback.onRefreshTokenCompleted(event);
                            }
                        }
                    },
                    SERVER_SIDE_ID_PROPAGATION_DELAY, TimeUnit.MILLISECONDS);
        } catch (SimpleStoreException e) {
            // On a store failure only the stored listener is told, with code 1000; the global
            // dispatcher gets no event on this path.
            if (callback != null) {
                callback.onRefreshTokenFailed(
                        new RefreshTokenFailedEvent(
                                authConfiguration.getClientId(),
                                "Unable to write new tokens to store",
                                1000));
            }
        }
    }

    @Override
    public void onScrapeFailure() {
        // Matches cookieRefresherFailed: cookies are cleared, then the dispatcher and the listener
        // both receive a failure, here with code 1000.
        cookieClearer.clearCookies();
        RefreshTokenFailedEvent event = new RefreshTokenFailedEvent(
                authConfiguration.getClientId(),
                "Cookie Scraping Failed",
                1000);
        AuthorizationEventDispatcherSingleton.getInstance().onRefreshTokenFailed(event);
        if (callback != null) {
            callback.onRefreshTokenFailed(event);
        }
    }
}
