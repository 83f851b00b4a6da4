/*
 * Runs sign-in from the launcher against two child servers that are started once for the class.
 * One is an account server. The other is a feed server whose config turns sign-in on and names the
 * account server's address as the sign-in base URL. startFeedServer copies the stub feed data,
 * applies an edit, starts the server as a separate Java process on a free port, points the app's
 * config URL property at it, and polls until the config answers. SignOutTest reuses the account
 * field, the helpers and the start and stop methods.
 */
package bbc.mobile.weather.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import bbc.mobile.weather.R;
import bbc.mobile.weather.service.SpiceServicesOnHost;
import uk.co.quarator.AccountServerProcess;
import uk.co.quarator.iDAuth.android.AuthorizationClientView;

/**
 * Sign-in from the launcher against the account stand-in (stubs/AccountServer.java). The feed
 * server here is one of this class's own (stubs/FeedServer.java, its data with sign-in turned on),
 * whose config names the stand-in as the sign-in host; the app's config URL setting points at it.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Package-visible so that SignOutTest can read the account server's base URL and call it
     * directly.
     */
    static AccountServerProcess account;
    private static Process feeds;

    /** The account stand-in, and a feed server whose config names it (SignOutTest's too). */
    @BeforeClass
    public static void startServers() throws Exception {
        account = new AccountServerProcess();
        // Both edits are plain text replacements. Each one only takes effect where the data holds
        // exactly that string, spacing included.
        feeds = startFeedServer(data -> data
                .replace("\"signInStatus\": \"disabled\"", "\"signInStatus\": \"enabled\"")
                .replace("\"signInEnabled\": false", "\"signInEnabled\": true, \"signInBaseUrl\": \"" + account.baseUrl + "/\""));
    }

    /**
     * A feed server of a test class's own, on a copy of stubs/feed-data.jsonc that edit changes; the
     * app's config URL setting names it.
     */
    public static Process startFeedServer(UnaryOperator<String> edit) throws Exception {
        // The edited copy lives in a temporary file that is deleted when the test JVM exits.
        Path data = Files.createTempFile("feed-data", ".jsonc");
        data.toFile().deleteOnExit();
        Files.writeString(data, edit.apply(Files.readString(Path.of("stubs/feed-data.jsonc"))));
        int port;
        // Binding port 0 lets the operating system pick a free port. The socket is closed straight
        // away so that the child process can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The same JVM's java launcher runs the stub's source file directly, with the port and the
        // data path as arguments. Output is discarded, so a server that fails shows up only as the
        // poll below giving up.
        Process feeds = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/FeedServer.java", String.valueOf(port), data.toString())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // The app reads its config base URL from this system property, which names the feed path
        // on the chosen port.
        System.setProperty("bbc.weather.configBaseUrl", "http://127.0.0.1:" + port + "/v3/feeds/app/");
        // Up to 301 attempts, 200 ms apart (about a minute), with an early stop if the child has
        // already exited. In both cases the last connection error is rethrown.
        for (int i = 0; ; i++) {
            try {
                new URL("http://127.0.0.1:" + port + "/v3/config").openStream().close();
                return feeds;
            } catch (IOException e) {
                if (i == 300 || !feeds.isAlive()) throw e;
                Thread.sleep(200);
            }
        }
    }

    @AfterClass
    public static void stopServers() {
        // The feed process is destroyed and the account server stopped, once per class.
        feeds.destroy();
        account.stop();
    }

    @Test
    public void theDrawerSignsInAtTheHostThatTheLoadedConfigNames() throws Exception {
        MainActivity launcher = launch();
        View section = launcher.findViewById(R.id.sign_in_section);
        // the built-in config has sign-in off: no sign-in section
        assertEquals(View.GONE, section.getVisibility());
        // the drawer looks again each minute, once the feed's config has turned sign-in on
        runUntil(() -> section.getVisibility() == View.VISIBLE, Duration.ofMinutes(1));

        // The tap starts the sign-in activity, which signInPage then builds from the intent that
        // was started.
        launcher.findViewById(R.id.sign_in).performClick();

        String page = shadowOf(signInPage()).getLastLoadedUrl();
        // The URL is used as the failure message, so a failed run shows where the web view was
        // sent.
        assertTrue(page, page.startsWith(account.baseUrl + "/session?"));
    }

    /** The launcher, with the spice services bound as the device would (MainActivityTest). */
    static MainActivity launch() {
        // Robolectric creates no service on bind, so the spice services are bound before the
        // launcher is built and can find them.
        SpiceServicesOnHost.bind(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The web view of the sign-in screen that a tap on "Sign in" started. */
    static WebView signInPage() {
        Application app = RuntimeEnvironment.getApplication();
        // The intent that the application started last, the one from the sign-in tap, is used to
        // build SignInActivity.
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The first child of the authorization view is cast to a WebView, so the test needs that
        // child to be the web view.
        return (WebView) ((AuthorizationClientView) screen.findViewById(R.id.authorization_client_view)).getChildAt(0);
    }

    /** Lets the clock run, a step at a time, until the condition holds (other threads report). */
    static void runUntil(BooleanSupplier condition, Duration step) throws InterruptedException {
        // At most 200 rounds. Each round moves the main looper's clock by one step, which runs
        // whatever falls due, then sleeps 50 ms of real time so that server and worker threads can
        // report. With a one-minute step that is up to 200 minutes of clock time and about 10
        // seconds of real time.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            Thread.sleep(50);
        }
        // Checked once more after the loop, so running out of rounds fails the test with "timed
        // out".
        assertTrue("timed out", condition.getAsBoolean());
    }
}
