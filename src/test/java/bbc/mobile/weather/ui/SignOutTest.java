/*
 * Signs in from the settings screen and signs out again, with the test itself acting as the
 * browser against the account server. Server startup and shutdown are handed to SignInTest for
 * each class, so the account field and the config URL property are set before the test runs. For
 * the login step, the test fetches the sign-in URL directly and stores the returned cookies in the
 * WebView's CookieManager. It then hands the redirect to the web view's client as if the page had
 * loaded it.
 */
package bbc.mobile.weather.ui;

import static bbc.mobile.weather.ui.SignInTest.account;
import static bbc.mobile.weather.ui.SignInTest.launch;
import static bbc.mobile.weather.ui.SignInTest.runUntil;
import static bbc.mobile.weather.ui.SignInTest.signInPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import bbc.mobile.weather.App;
import bbc.mobile.weather.R;

/**
 * Signing out in the settings (view.SignInPreference), against SignInTest's servers. A class of its
 * own, so its JVM holds no sign-in toolkit started for another test's app.
 */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // Starts the same account and feed servers as SignInTest, with the sign-in edits applied.
        SignInTest.startServers();
    }

    @AfterClass
    public static void stopServers() {
        SignInTest.stopServers();
    }

    @Test
    public void aSignedInUserSignsOutInTheSettings() throws Exception {
        MainActivity launcher = launch();
        // Waits in 50 ms clock steps until the app has a configuration, before the settings screen
        // is opened.
        runUntil(App::isConfigurationAvailable, Duration.ofMillis(50));
        shadowOf(launcher).clickMenuItem(R.id.action_settings);
        // The settings screen is built from the intent that the menu click started.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        View signIn = settings.findViewById(R.id.sign_in), signOut = settings.findViewById(R.id.sign_out);
        // At the start the user is signed out, so the sign-out button is hidden.
        assertEquals(View.GONE, signOut.getVisibility());

        signIn.performClick();
        // the browser's part: the name is sent, the cookies kept and the redirect handed back
        WebView webView = signInPage();
        String page = shadowOf(webView).getLastLoadedUrl();
        // The path relative to the account server gets a username parameter appended with "&",
        // since the sign-in URL already carries a query.
        HttpURLConnection answer = account.call("GET", page.substring(account.baseUrl.length()) + "&username=Ada", null, Map.of());
        String refreshCookie = null;
        // Header names are compared without regard to case. Every Set-Cookie value is stored for
        // the page URL, and the name=value part of the refresh cookie, before the first ";", is
        // kept for the final check.
        for (Map.Entry<String, List<String>> header : answer.getHeaderFields().entrySet()) {
            if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) continue;
            for (String cookie : header.getValue()) {
                CookieManager.getInstance().setCookie(page, cookie);
                if (cookie.startsWith("ckns_rtkn=")) refreshCookie = cookie.split(";")[0];
            }
        }
        // shouldOverrideUrlLoading returns true when the client takes the redirect over instead of
        // letting the web view load it; that is where the app picks up the sign-in.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, answer.getHeaderField("Location")));
        // The settings screen learns of the sign-in asynchronously; the sign-out button showing is
        // the sign that it happened.
        runUntil(() -> signOut.getVisibility() == View.VISIBLE, Duration.ofMillis(50));

        signOut.performClick();
        // Signing out asks for confirmation first; the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        runUntil(() -> signIn.getVisibility() == View.VISIBLE, Duration.ofMillis(50));
        // After sign-out, sign-in is offered again and sign-out is hidden.
        assertEquals(View.GONE, signOut.getVisibility());
        // the stand-in was told: the refresh token gives no new tokens
        assertEquals(400, account.call("GET", "/session/tokens", null, Map.of("Cookie", refreshCookie)).getResponseCode());
    }
}
