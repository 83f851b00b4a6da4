/*
 * Drives a full sign-in through the auth toolkit against the account server started once for the
 * class. initialise points the toolkit's endpoints at that server and registers an Events
 * listener. signIn then launches the app's sign-in screen and does the browser's part by hand. The
 * library reports from other threads, so every check waits through waitFor, which pumps the main
 * looper and polls the volatile flags set by Events. After each test the flagpole goes back to
 * GREEN and the toolkit is reset, so each test starts from a fresh initialise.
 */
package uk.co.quarator.authtoolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import bbc.mobile.weather.R;
import bbc.mobile.weather.ui.SignInActivity;
import uk.co.quarator.AccountServerProcess;
import uk.co.quarator.iDAuth.AuthManager;
import uk.co.quarator.iDAuth.AuthorizationEventListener;
import uk.co.quarator.iDAuth.V5AuthConfiguration;
import uk.co.quarator.iDAuth.android.AuthorizationClientView;
import uk.co.quarator.iDAuth.android.AuthorizationLauncherTarget;
import uk.co.quarator.iDAuth.events.RefreshTokenCompletedEvent;
import uk.co.quarator.iDAuth.events.RefreshTokenFailedEvent;
import uk.co.quarator.iDAuth.events.SignInFailedEvent;
import uk.co.quarator.iDAuth.events.SignedInEvent;
import uk.co.quarator.iDAuth.events.SignedOutEvent;

/**
 * Sign-in through the toolkit against the account stand-in: the app's sign-in screen shows the
 * sign-in view, which loads the account page; the test plays the browser (submits a name, keeps
 * the cookies, follows the redirect); the library refreshes the tokens and keeps the user's name,
 * and a red flagpole refuses sign-in. (Sign-in and sign-out from the app's own screens:
 * bbc.mobile.weather.ui.SignInTest and SignOutTest.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the libraries need no app start-up
public class AuthToolkitSignInTest {
    /**
     * The test never fetches this host. The redirect to it is handed straight to the sign-in
     * view's WebViewClient.
     */
    private static final String REDIRECT = "https://weather.app.example/signin-done";
    /**
     * This field is static so that one server process serves every test in the class.
     */
    private static AccountServerProcess server;

    /**
     * JUnit creates a new instance for each test, so the flags start cleared every time.
     */
    private final Events events = new Events();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AccountServerProcess();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void resetToolkit() throws Exception {
        // Restores GREEN after aRedFlagpoleRefusesSignIn, so the tests pass in any order. Tokens
        // issued on the server stay.
        server.call("POST", "/idcta/config", "GREEN", Map.of());
        AuthToolkit.resetProvider();
    }

    private AuthManager initialise() {
        String base = server.baseUrl;
        // The endpoint URLs are the server's /session, /session/tokens, /v1/user/signOut and
        // /idcta/config paths.
        AuthToolkit.initialiseToolkit(ApplicationProvider.<Application>getApplicationContext(),
                new AuthorizationLauncherTarget(SignInActivity.class), "test-key",
                new V5AuthConfiguration(base + "/session", base + "/session/tokens", REDIRECT, "weather-client",
                        base + "/v1/user/signOut", "weatherNMA", base + "/idcta/config"));
        AuthManager authManager = AuthToolkit.getAuthManager();
        authManager.addListener(events);
        return authManager;
    }

    /** Signs in through the sign-in view. */
    private void signIn(AuthManager authManager, String name) throws Exception {
        authManager.signIn();
        // Robolectric records the activity that signIn starts instead of running it, so the test
        // takes the launch intent from the shadow application.
        Intent launch = shadowOf(ApplicationProvider.<Application>getApplicationContext()).getNextStartedActivity();

        // The app's sign-in screen hosts the sign-in view and hands it the launch intent.
        final SignInActivity screen = Robolectric.buildActivity(SignInActivity.class, launch).setup().get();
        AuthorizationClientView view = screen.findViewById(R.id.authorization_client_view);
        // The sign-in view holds its WebView as its first child.
        WebView webView = (WebView) view.getChildAt(0);
        String page = shadowOf(webView).getLastLoadedUrl();
        // The URL the library built must be the server's sign-in page for client "weather-client".
        assertTrue(page, page.startsWith(server.baseUrl + "/session?clientId=weather-client&action=signin"));

        // The browser's part: the form is sent, the cookies kept and the redirect followed.
        HttpURLConnection answer = server.call("GET", page.substring(server.baseUrl.length()) + "&username=" + name, null, Map.of());
        for (Map.Entry<String, List<String>> header : answer.getHeaderFields().entrySet()) {
            if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) continue;
            for (String cookie : header.getValue()) {
                // The cookies are stored against the page URL, so they belong to the server's
                // host, where the library's later requests go.
                CookieManager.getInstance().setCookie(page, cookie);
            }
        }
        // true means the view's client took over the redirect to the configured REDIRECT instead
        // of letting the WebView load it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, answer.getHeaderField("Location")));
        // The screen closes itself once the sign-in is complete.
        waitFor(() -> events.signedIn && screen.isFinishing());
    }

    @Test
    public void aTokenRefreshStoresNewTokens() throws Throwable {
        AuthManager authManager = initialise();
        signIn(authManager, "Grace");
        // The token is read before the refresh so the test can compare it with the new one.
        String before = authManager.getUser().getToken().getTokenValue();

        authManager.refreshToken(events);

        waitFor(() -> events.refreshed);
        String after = authManager.getUser().getToken().getTokenValue();
        // The server creates a new random access token on every refresh, so an unchanged value
        // means the new tokens were not stored.
        assertFalse(before.equals(after));
        // The name given at sign-in must survive the refresh.
        assertEquals("Grace", authManager.getUser().displayName());
        // Signing out makes the library end the session before the next test.
        authManager.signOut();
        waitFor(() -> events.signedOut);
    }

    @Test
    public void aRedFlagpoleRefusesSignIn() throws Exception {
        // The flagpole is set to RED before initialise so that the toolkit reads RED from the
        // start.
        server.call("POST", "/idcta/config", "RED", Map.of());
        AuthManager authManager = initialise();
        // The blocking fetch makes the flagpole state known before signIn is called.
        AuthToolkit.getFlagpole().blockingRequestFlagpole();

        authManager.signIn();

        // The test waits for a sign-in failure reported with code 1.
        waitFor(() -> events.signInFailureCode == 1);
        // No sign-in screen was launched.
        assertEquals(null, shadowOf(ApplicationProvider.<Application>getApplicationContext()).getNextStartedActivity());
    }

    /** Runs the main looper until the condition holds (the library reports from other threads). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The wait gives up after 10 s with an AssertionError.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // Robolectric runs main-looper tasks only when told to, so each pass runs the
            // callbacks the library has posted there.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            // The short sleep lets the library's background threads make progress between checks.
            Thread.sleep(50);
        }
    }

    private static final class Events implements AuthorizationEventListener {
        /**
         * The flags are volatile because the library's threads write them and the test thread
         * reads them.
         */
        volatile boolean signedIn, signedOut, refreshed;
        /**
         * -1 means no sign-in failure has been reported yet.
         */
        volatile int signInFailureCode = -1;

        public void onSignIn(SignedInEvent e) { signedIn = true; }
        public void onSignInFailed(SignInFailedEvent e) { signInFailureCode = e.getErrorCode(); }
        public void onSignedOut(SignedOutEvent e) { signedOut = true; }
        public void onRefreshTokenCompleted(RefreshTokenCompletedEvent e) { refreshed = true; }
        /**
         * A failed refresh sets no flag, so it shows up as a timeout in waitFor.
         */
        public void onRefreshTokenFailed(RefreshTokenFailedEvent e) { }
    }
}
