/*
 * Holds the shared auth collaborators and wraps any supplied HTTP client in an AuthHTTPClient.
 * Every decorated client therefore shares one auth manager, whitelist, response parser, thread
 * worker and background executor. AuthToolkit builds one instance at initialisation and calls
 * create each time a decorated client is requested.
 */
package uk.co.quarator.authtoolkit;

import java.util.concurrent.Executor;

import uk.co.quarator.httpclient.BBCHttpClient;
import uk.co.quarator.iDAuth.AuthManager;

class AuthHTTPClientFactory {

    private final AuthManager authManager;
    private final RequestWhitelist requestWhitelist;
    private final ResponseParser responseParser;
    private final CurrentThreadWorker currentThreadWorker;
    private final Executor backgroundExecutor;

    AuthHTTPClientFactory(AuthManager authManager, RequestWhitelist requestWhitelist, ResponseParser responseParser, CurrentThreadWorker currentThreadWorker, Executor backgroundExecutor) {
        this.authManager = authManager;
        this.requestWhitelist = requestWhitelist;
        this.responseParser = responseParser;
        this.currentThreadWorker = currentThreadWorker;
        this.backgroundExecutor = backgroundExecutor;
    }

    AuthHTTPClient create(BBCHttpClient wrappedHttpClient) {
        return new AuthHTTPClient(wrappedHttpClient, this.authManager, this.responseParser, this.requestWhitelist, currentThreadWorker, backgroundExecutor);
    }
}
