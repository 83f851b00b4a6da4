/*
 * Adds, fetches and removes one favourite location through the favourites client against the
 * account server. The test signs in straight on the server to get an access token, and it wraps a
 * plain HTTP client so every request carries that token as a bearer header. Each asynchronous
 * result goes through a Listener, which turns the callbacks into a future with a timeout, so the
 * steps run in order.
 */
package uk.co.quarator.uas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import uk.co.quarator.AccountServerProcess;
import uk.co.quarator.httpclient.BBCHttpClient;
import uk.co.quarator.httpclient.bbchttpclient.okclient.OkHttpClientBuilder;
import uk.co.quarator.httpclient.request.BBCHttpRequestBuilder;
import uk.co.quarator.uas.errors.UASError;
import uk.co.quarator.uas.favourites.FavouritesManager;
import uk.co.quarator.uas.favourites.UASFavourite;
import uk.co.quarator.uas.favourites.UASFavouriteBuilder;
import uk.co.quarator.uas.filters.UASDomainFilter;

/**
 * A signed-in user's favourite location is kept by the activity stand-in: added, fetched back
 * with its details, and removed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the libraries need no app start-up
public class UASFavouritesTest {
    private static AccountServerProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AccountServerProcess();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void aFavouriteIsAddedFetchedAndRemoved() throws Exception {
        // Only the access token is needed here, so the sign-in skips the auth toolkit.
        final String accessToken = signIn("Bo");
        final BBCHttpClient plain = new OkHttpClientBuilder(ApplicationProvider.<Context>getApplicationContext()).build();
        // The signed-in user's token, as the toolkit's authenticating client adds it.
        BBCHttpClient signedIn = new BBCHttpClient() {
            public <T> uk.co.quarator.httpclient.BBCHttpTask sendRequest(uk.co.quarator.httpclient.request.BBCHttpRequest<T> request,
                                                                     SuccessCallback<T> ok, ErrorCallback error) {
                // fromRequest copies the request so the header can be added. The server answers
                // 401 to activity requests without a known bearer token.
                return plain.sendRequest(BBCHttpRequestBuilder.fromRequest(request)
                        .withHeader("Authorization", "Bearer " + accessToken).build(), ok, error);
            }
        };
        // The base URL ends in a slash so activity paths fall under /my/, which the server routes
        // to its activity store.
        FavouritesManager favourites = new UASClient(server.baseUrl + "/my/", "key", signedIn)
                .createFavouritesManager(UASDomainFilter.ResourceDomain.LOCATION);
        HashMap<String, String> metaData = new HashMap<>();
        metaData.put("name", "Manchester");
        // On the server, domain, type and id identify a favourite, so adding the same one again
        // replaces it.
        UASFavourite manchester = new UASFavouriteBuilder().setResourceId("2643123").setResourceType("geonameid")
                .setAction("favourited").setMetaData(metaData).build();

        Listener<UASFavourite> added = new Listener<>();
        favourites.addFavourite(manchester, added);
        // Each step waits for its result before the next starts, so the fetch sees the add.
        added.await();
        Listener<List<UASFavourite>> fetched = new Listener<>();
        favourites.fetchFavourites(fetched);
        List<UASFavourite> list = fetched.await();
        // Only this test signs in as "Bo" in this server process, so the list holds only the
        // favourite just added.
        assertEquals(1, list.size());
        assertEquals("2643123", list.get(0).getResourceId());
        assertEquals("Manchester", list.get(0).getMetaData().get("name"));

        Listener<UASFavourite> removed = new Listener<>();
        favourites.removeFavourite(manchester, removed);
        removed.await();
        Listener<List<UASFavourite>> after = new Listener<>();
        favourites.fetchFavourites(after);
        // After the removal, the same fetch must come back empty.
        assertTrue(after.await().isEmpty());
    }

    private static String signIn(String name) throws Exception {
        // The server refuses a request without ptrt, but any value will do, since the 302 is not
        // followed.
        HttpURLConnection answer = server.call("GET", "/session?ptrt=x&username=" + name, null, Map.of());
        for (Map.Entry<String, List<String>> header : answer.getHeaderFields().entrySet()) {
            if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) continue;
            for (String cookie : header.getValue()) {
                // For "ckns_atkn=abc; Path=/", splitting at ';' gives "ckns_atkn=abc", and
                // dropping the prefix gives "abc".
                if (cookie.startsWith("ckns_atkn=")) return cookie.split(";")[0].substring("ckns_atkn=".length());
            }
        }
        // Without the access-token cookie the sign-in did not succeed.
        throw new AssertionError("no access token");
    }

    private static final class Listener<T> implements UASListener<T> {
        /**
         * A future completes only once, so only the first callback counts.
         */
        private final CompletableFuture<T> result = new CompletableFuture<>();

        public void onSuccess(T value) { result.complete(value); }
        /**
         * Errors complete the future exceptionally, so await throws an ExecutionException with the
         * HTTP error and message.
         */
        public void onError(UASError error) { result.completeExceptionally(new AssertionError(error.httpResponseError + " " + error.message)); }

        /**
         * await waits at most 10 s, then throws TimeoutException.
         */
        T await() throws Exception { return result.get(10, TimeUnit.SECONDS); }
    }
}
