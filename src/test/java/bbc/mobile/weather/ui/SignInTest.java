package bbc.mobile.weather.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import bbc.mobile.weather.App;
import bbc.mobile.weather.R;
import bbc.mobile.weather.model.Config;
import bbc.mobile.weather.util.SigninUtil;
import bbc.mobile.weather.view.DrawerView;
import uk.co.quarator.AccountServerProcess;
import uk.co.quarator.iDAuth.android.AuthorizationClientView;

/**
 * Sign-in from the drawer's sign-in row against the account stand-in (the config's signInBaseUrl):
 * the row's sign-in starts ui.SignInActivity, the test plays its browser, the row then shows the
 * signed-in name, and after sign-out the sign-in button again.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private static AccountServerProcess server;

    @BeforeClass public static void startServer() throws Exception { server = new AccountServerProcess(); }
    @AfterClass public static void stopServer() { server.stop(); }

    @Test
    public void theDrawerRowSignsInShowsTheNameAndSignsOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        App.setConfig(new Gson().fromJson("{status: {signInStatus: 'enabled'}, settings: {signInEnabled: true, signInBaseUrl: '"
                + server.baseUrl + "/', signInRedirectUrl: 'bbcweather://signin'}}", Config.class));
        View drawer = LayoutInflater.from(app).inflate(R.layout.view_drawer, null);
        TextView signIn = drawer.findViewById(R.id.sign_in), userId = drawer.findViewById(R.id.user_id);
        final boolean[] signedIn = {false}, signedOut = {false};
        SigninUtil.getInstance().setOnSignInListener(new SigninUtil.OnSignInListener() {
            public void onSignIn() { signedIn[0] = true; }
            public void onSignedOut() { signedOut[0] = true; }
            public void onSignInFailed() { }
        });
        showSignInState(drawer);
        assertEquals(View.GONE, userId.getVisibility());

        signIn.performClick();
        Intent launch = shadowOf(app).getNextStartedActivity();
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class, launch).setup().get();
        WebView webView = (WebView) ((AuthorizationClientView) screen.findViewById(R.id.authorization_client_view)).getChildAt(0);
        String page = shadowOf(webView).getLastLoadedUrl();
        assertTrue(page, page.startsWith(server.baseUrl + "/session?"));
        // The browser's part: the name is sent, the cookies kept and the redirect handed back.
        HttpURLConnection answer = server.call("GET", page.substring(server.baseUrl.length()) + "&username=Ada", null, Map.of());
        for (Map.Entry<String, List<String>> header : answer.getHeaderFields().entrySet())
            if ("Set-Cookie".equalsIgnoreCase(header.getKey()))
                for (String cookie : header.getValue()) CookieManager.getInstance().setCookie(page, cookie);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, answer.getHeaderField("Location")));
        waitFor(() -> signedIn[0] && screen.isFinishing());

        showSignInState(drawer);
        assertEquals(View.VISIBLE, userId.getVisibility());
        assertEquals("Ada", userId.getText().toString());
        assertEquals(View.GONE, signIn.getVisibility());

        assertTrue(SigninUtil.getInstance().shouldSignOut());
        waitFor(() -> signedOut[0]);
        showSignInState(drawer);
        assertEquals(View.GONE, userId.getVisibility());
        assertEquals(View.VISIBLE, signIn.getVisibility());
    }

    /** What DrawerView.adjustMenuBasedOnSignInStatus does with the row (each minute and on resume). */
    private static void showSignInState(View drawer) {
        DrawerView.setUpAuthSection(drawer.findViewById(R.id.sign_in), drawer.findViewById(R.id.or),
                drawer.findViewById(R.id.register), drawer.findViewById(R.id.user_id));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
