/*
 * Static entry point that wires the auth stack once per process. It builds the flagpole, auth
 * manager, echo user updater, token refresher, response parser, HTTP client factory and token
 * freshness manager. It then ties foreground events to flagpole requests and polling, and
 * background events to stopping polling. initialiseToolkit must run before any public getter,
 * which otherwise throws UninitialisedException. A second initialisation throws
 * MultipleInstanceException until resetProvider clears the state, which also stops polling.
 */
package uk.co.quarator.authtoolkit;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import uk.co.quarator.echo.interfaces.Echo;
import uk.co.quarator.httpclient.BBCHttpClient;
import uk.co.quarator.httpclient.bbchttpclient.okclient.OkHttpClientBuilder;
import uk.co.quarator.iDAuth.AuthConfiguration;
import uk.co.quarator.iDAuth.AuthManager;
import uk.co.quarator.iDAuth.AuthManagerFactory;
import uk.co.quarator.iDAuth.android.AndroidAuthManagerFactory;
import uk.co.quarator.iDAuth.android.AuthorizationLauncherTarget;

public class AuthToolkit {
    private static AuthHTTPClientFactory authHTTPClientFactory;
    private static AuthManager authManager;
    private static AuthManagerFactory factory;
    private static UserPresenceDetector userPresenceDetector;
    private static EchoUserUpdater echoUserUpdater;
    private static AuthTokenFreshnessManager tokenFreshnessManager;
    private static Echo echoClient;
    private static HttpFlagpole flagpoleRequester;
    private static BBCHttpClient httpClient;

    static void resetProvider() {
        authManager = null;
        factory = null;
        userPresenceDetector = null;
        authHTTPClientFactory = null;
        echoClient = null;
        echoUserUpdater = null;

        if (tokenFreshnessManager != null) {
            tokenFreshnessManager.appDidEnterBackground();
            tokenFreshnessManager = null;
        }

        flagpoleRequester = null;
    }

    public static void initialiseToolkit(Context context, AuthorizationLauncherTarget target, String tokenEncryptionKey, AuthConfiguration config) throws MultipleInstanceException {
        // The public overload builds the platform-backed collaborators and delegates to the
        // package-private overload, which takes every dependency as a parameter. The one HTTP
        // client built here is shared by the config repo, the auth manager factory and the
        // reporter.
        BBCHttpClient bbcHttpClient = new OkHttpClientBuilder(context).build();
        Storage configStorage = new AndroidStorage(context, "AuthToolkitConfigRepo_DONT_CHANGE_ME");
        Storage refreshTimeStorage = new AndroidStorage(context, "AuthToolkitRefreshTime_DONT_CHANGE_ME");
        RemoteConfigRepo remoteConfig = new RemoteConfigRepo(configStorage, bbcHttpClient, new DefaultBuildConfigProvider());
        // This single scheduled executor serves as the token refresher's scheduler, the background
        // executor for decorated HTTP clients, and the polling executor.
        initialiseToolkit(new UserPresenceDetector(context), target, tokenEncryptionKey, config, new AndroidAuthManagerFactory(context, bbcHttpClient), new SystemClock(), refreshTimeStorage, bbcHttpClient, new HandlerWorker(), Executors.newSingleThreadScheduledExecutor(), remoteConfig, new KinesisReporter(context, bbcHttpClient, remoteConfig));
    }

    static void initialiseToolkit(UserPresenceDetector presenceDetector, AuthorizationLauncherTarget target, String tokenEncryptionKey, AuthConfiguration v5config, final AuthManagerFactory factory, Clock clock, Storage refreshTimeStorage, BBCHttpClient httpClient, CurrentThreadWorker currentThreadWorker, ScheduledExecutorService backgroundExecutor, ConfigRepo configRepo, final Reporter reporter) throws MultipleInstanceException {
        // authManager doubles as the initialised flag, both here and in checkToolkitInitialised.
        if (authManager != null) {
            throw new MultipleInstanceException();
        }
        AuthToolkit.httpClient = httpClient;
        // The config refresh and the first flagpole request start before the auth manager exists;
        // the same flagpole requester is then handed to the auth manager factory.
        configRepo.refreshConfig();
        String flagpoleEndpoint = v5config.getFlagpoleUrl();
        flagpoleRequester = new HttpFlagpole(AuthToolkit.httpClient, flagpoleEndpoint);
        flagpoleRequester.requestFlagpole();
        userPresenceDetector = presenceDetector;
        AuthToolkit.factory = factory;
        authManager = AuthToolkit.factory.createAuthManager(v5config, target, tokenEncryptionKey, flagpoleRequester);
        // The provider reads the static echoClient at call time, so the updater sees the client
        // that createEchoClient stores later, and null until then.
        echoUserUpdater = new EchoUserUpdater(authManager, clock, new EchoUserUpdater.EchoClientProvider() {
            @Override
            public Echo getEcho() {
                return echoClient;
            }
        }, refreshTimeStorage);
        authManager.addListener(echoUserUpdater);
        // 5 and 10 are the retry delays, in seconds, used after a refresh fails with error code
        // 400.
        TokenRefresher tokenRefresher = new AuthTokenRefresher(authManager, backgroundExecutor, 5, 10, flagpoleRequester, reporter);
        ResponseParser responseParser = new AuthResponseParser(tokenRefresher);
        RequestWhitelist requestWhitelist = new HTTPSRequestWhitelist();
        authHTTPClientFactory = new AuthHTTPClientFactory(authManager, requestWhitelist, responseParser, currentThreadWorker, backgroundExecutor);
        // The freshness manager and the response parser share one refresher, so a refresh from
        // polling and one triggered by a 401 merge into a single call.
        tokenFreshnessManager = new AuthTokenFreshnessManager(authManager, tokenRefresher, backgroundExecutor);

        userPresenceDetector.addForegroundListener(new UserPresenceDetector.ForegroundListener() {
            @Override
            public void didEnterForeground() {
                flagpoleRequester.requestFlagpole();
                // Runs after every return to the foreground; polling resumes only if a user is
                // signed in.
                tokenFreshnessManager.appDidEnterForeground();
            }
        });

        userPresenceDetector.addBackgroundListeners(new UserPresenceDetector.BackgroundListener() {
            @Override
            public void didEnterBackground() {
                tokenFreshnessManager.appDidEnterBackground();
            }
        });
    }

    public static AuthManager getAuthManager() {
        checkToolkitInitialised();
        return authManager;
    }

    public static BBCHttpClient createDecoratedAuthHTTPClient(BBCHttpClient wrappedHttpClient) {
        checkToolkitInitialised();
        return authHTTPClientFactory.create(wrappedHttpClient);
    }

    private static final String AUTH_TOOLKIT_VERSION_LABEL = "auth_toolkit_version";
    public static Echo createEchoClient(EchoFactory echoFactory) {
        checkToolkitInitialised();
        // Builds the client with the updater's current user and stores it in the static field that
        // the updater's provider returns; a later call replaces the stored client.
        echoClient = echoFactory.createEchoClient(echoUserUpdater.getUser());
        if (echoClient != null) {
            echoClient.addLabel(AUTH_TOOLKIT_VERSION_LABEL, "11.2.0");
        }
        return echoClient;
    }

    public static Flagpole getFlagpole() {
        checkToolkitInitialised();
        return flagpoleRequester;
    }

    private static void checkToolkitInitialised() {
        if (authManager == null) {
            throw new UninitialisedException();
        }
    }

    static class UninitialisedException extends RuntimeException {
        UninitialisedException() {
            super("AuthToolkit must be initialised first.");
        }
    }

    static class MultipleInstanceException extends RuntimeException {
        MultipleInstanceException() {
            super("AuthToolkit can only be initialised once. Use 'getAuthManager' instead.");
        }
    }
}
