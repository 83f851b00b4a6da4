/*
 * Collects settings for an HTTP client and turns them into an ApiClient. The constructor seeds a
 * builder by copying the settings of a default HttpClient, then sets its own defaults: a user
 * agent, a 30-second timeout, two holders, the app cache directory and a cookie provider.
 * buildClient applies the single timeout to connect, read and write, attaches a disk cache in the
 * app cache directory and an AuthRouter wrapping the cookie provider, then builds the client. It
 * refuses to build when the app cache directory equals the default client's cache directory.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public final class HttpClientFactory {
    public final HttpClientBuilder config;
    public final UserAgent userAgent;
    public long timeoutMillis;
    public TypedHolder pendingQueue;
    public final TypedHolder finishedQueue;
    public final File cacheDir;
    public CookieProvider cookieJar;
    public File cacheDirectory;
    public final ArrayList interceptors;

    public HttpClientFactory(Context context) {
        // A default client is created only so its settings and cache can be read; its
        // configuration is copied field by field into config below.
        HttpClient baseClient = new HttpClient(new HttpClientBuilder());
        this.interceptors = new ArrayList();
        this.config = new HttpClientBuilder();
        // Captured before the copying so the end of the constructor can record the default
        // client's cache directory.
        DiskCache cache = baseClient.cache;
        HttpClientBuilder builder = this.config;
        builder.dispatcher = baseClient.dispatcher;
        builder.connectionPool = baseClient.connectionPool;
        CollectionsAddAll.addAll(builder.interceptors, baseClient.interceptors);
        CollectionsAddAll.addAll(builder.networkInterceptors, baseClient.networkInterceptors);
        builder.eventListenerFactory = baseClient.eventListenerFactory;
        builder.retryOnConnectionFailure = baseClient.retryOnConnectionFailure;
        builder.authenticator = baseClient.authenticator;
        builder.followRedirects = baseClient.followRedirects;
        builder.followSslRedirects = baseClient.followSslRedirects;
        builder.fastFallback = baseClient.fastFallback;
        builder.cookieJar = baseClient.cookieJar;
        builder.cache = baseClient.cache;
        builder.dns = baseClient.dns;
        builder.proxy = baseClient.proxy;
        builder.proxySelector = baseClient.proxySelector;
        builder.proxyAuthenticator = baseClient.proxyAuthenticator;
        builder.socketFactory = baseClient.socketFactory;
        builder.sslSocketFactory = baseClient.sslSocketFactory;
        builder.trustManager = baseClient.trustManager;
        builder.connectionSpecs = baseClient.connectionSpecs;
        builder.protocols = baseClient.protocols;
        builder.hostnameVerifier = baseClient.hostnameVerifier;
        builder.certificatePinner = baseClient.certificatePinner;
        builder.connectTimeoutMillis = baseClient.connectTimeoutMillis;
        builder.readTimeoutMillis = baseClient.readTimeoutMillis;
        builder.writeTimeoutMillis = baseClient.writeTimeoutMillis;
        builder.pingIntervalMillis = baseClient.pingIntervalMillis;
        builder.minWebSocketMessageToCompress = baseClient.minWebSocketMessageToCompress;
        builder.certificateChainCleaner = baseClient.certificateChainCleaner;
        builder.routeDatabase = baseClient.routeDatabase;

        UserAgent agent = new UserAgent("HTTPClient", "5.2.1");
        // The agent is the client name and version followed by the platform agent.
        this.userAgent = agent.plus(UserAgent.PLATFORM);
        // One timeout in milliseconds, later applied to connect, read and write; 30000 is 30
        // seconds.
        this.timeoutMillis = 30000;
        this.pendingQueue = new TypedHolder(29);
        this.finishedQueue = new TypedHolder(29);
        this.cacheDir = context.getCacheDir();
        this.cookieJar = new DefaultCookieProvider(21);
        // cacheDirectory stays null when the default client has no cache, and the equality check
        // in buildClient then passes because File.equals(null) is false.
        if (cache != null) {
            this.cacheDirectory = cache.store.directory.toFile();
        }
    }

    public final ApiClient buildClient() {
        File cacheDirectory = this.cacheDirectory;
        File cacheDir = this.cacheDir;
        // Building proceeds only when the app cache directory differs from the default client's
        // cache directory, so the two clients never share one cache directory.
        if (!cacheDir.equals(cacheDirectory)) {
            long timeoutMillis = this.timeoutMillis;
            TimeUnit unit = TimeUnit.MILLISECONDS;
            unit.getClass();
            int available = Durations.checkDuration(timeoutMillis);
            // buildClient changes the shared config builder itself, so each call overwrites its
            // timeouts, cache and cookie jar.
            HttpClientBuilder b = this.config;
            b.connectTimeoutMillis = available;
            b.readTimeoutMillis = Durations.checkDuration(this.timeoutMillis);
            b.writeTimeoutMillis = Durations.checkDuration(this.timeoutMillis);
            // The cache size limit is 2147483647, which is Integer.MAX_VALUE.
            DiskCache diskCache = new DiskCache(cacheDir, 2147483647L);
            b.cache = diskCache;
            Object routerInstance = AuthRouter.instance;
            CookieProvider cookieJar = this.cookieJar;
            // The builder's cookie jar is a new AuthRouter that carries this factory's cookie
            // provider.
            AuthRouter c = new AuthRouter(13, false);
            c.cookieProvider = cookieJar;
            b.cookieJar = c;
            HttpClient baseClient = new HttpClient(b);
            TypedHolder pendingQueue = this.pendingQueue;
            TypedHolder finishedQueue = this.finishedQueue;
            UserAgent mediaType = this.userAgent;
            ArrayList list = this.interceptors;
            return new ApiClient(baseClient, mediaType, list, pendingQueue, finishedQueue);
        }
        // The failure message names the current directory; if Checks.fail returns, buildClient
        // returns null.
        Checks.fail(TextUtil.concat("Cache directory conflicts with the supplied client.  Please supply an alternative (current directory: ", cacheDir.getPath(), ")"));
        return null;
    }
}
