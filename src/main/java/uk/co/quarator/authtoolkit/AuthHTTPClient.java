/*
 * Wraps another HTTP client so that each request is checked against a whitelist, gets auth headers
 * from the auth manager, and has its errors passed to a response parser that may ask for a retry
 * after a token refresh. sendRequest returns a WrappingTask, and a retry swaps that task's inner
 * task, so the caller keeps one handle across attempts. Error parsing runs on the background
 * executor. An error that is not retried is posted back through currentThreadWorker. Success
 * callbacks run on whatever thread the wrapped client uses.
 */
package uk.co.quarator.authtoolkit;

import java.util.concurrent.Executor;

import uk.co.quarator.httpclient.BBCHttpClient;
import uk.co.quarator.httpclient.BBCHttpClientError;
import uk.co.quarator.httpclient.BBCHttpResponse;
import uk.co.quarator.httpclient.BBCHttpTask;
import uk.co.quarator.httpclient.request.BBCHttpRequest;
import uk.co.quarator.iDAuth.AuthManager;
import uk.co.quarator.iDAuth.NotAuthorizedException;

class AuthHTTPClient implements BBCHttpClient {

    private static final String UNSECURE_HTTP_NOT_ALLOWED_ERROR = "AuthHTTPClient does not allow unsecure HTTP requests";

    private final BBCHttpClient httpClient;
    private final AuthManager authManager;
    private final ResponseParser responseParser;
    private final RequestWhitelist requestWhitelist;
    private final Executor backgroundExecutor;
    private final CurrentThreadWorker currentThreadWorker;

    AuthHTTPClient(BBCHttpClient httpClient, AuthManager authManager, ResponseParser responseParser, RequestWhitelist requestWhitelist, CurrentThreadWorker currentThreadWorker, Executor backgroundExecutor) {
        this.httpClient = httpClient;
        this.authManager = authManager;
        this.responseParser = responseParser;
        this.requestWhitelist = requestWhitelist;
        this.backgroundExecutor = backgroundExecutor;
        this.currentThreadWorker = currentThreadWorker;
    }

    @Override
    public BBCHttpTask sendRequest(final BBCHttpRequest bbcHttpRequest, final SuccessCallback successCallback, final ErrorCallback errorCallback) {
        // Stays null when the whitelist rejects the request, so the caller gets null as well as
        // the error callback; the auth-failure path below also returns null.
        BBCHttpTask task = null;

        if (!requestWhitelist.shouldAllowRequest(bbcHttpRequest)) {
            errorCallback.error(new BBCHttpClientError(2000, UNSECURE_HTTP_NOT_ALLOWED_ERROR));
        } else {
            final AuthHTTPRequestBuilder authHTTPRequestBuilder = new AuthHTTPRequestBuilder();

            // Created before the wrapped client is called so that the error wrapper can capture it
            // and later point it at the task of a retried request.
            final WrappingTask taskToUpdate = new WrappingTask();
            task = taskToUpdate;

            BBCHttpRequest authHttpRequest = bbcHttpRequest;
            try {
                authHttpRequest = authHTTPRequestBuilder.buildRequestWithRequest(bbcHttpRequest, authManager.createAuthenticatedRequestMetadata());
            } catch (NotAuthorizedException e) {
                errorCallback.error(new BBCHttpClientError(2002, e.getMessage()));
                // Returns before anything is sent, so the wrapped client never receives the
                // request and no task exists.
                return null;
            }

            final ErrorCallback errorCallbackWrapper = new ErrorCallback() {
                @Override
                public void error(final BBCHttpClientError error) {
                    // Called on the thread that delivers the error, before work moves to the
                    // background executor; the later post in shouldNotRetryRequest goes through
                    // this same worker.
                    currentThreadWorker.updateCurrentThread();
                    backgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            responseParser.parseErrorResponse(bbcHttpRequest, error.response, new ResponseParser.ShouldRetryCallback() {
                                @Override
                                public void shouldRetryRequest() {
                                    // A retry re-enters sendRequest with the original request and
                                    // the caller's own callbacks. The whitelist is checked again,
                                    // fresh auth headers are built, and the new task replaces the
                                    // inner task of the same wrapper the caller already holds.
                                    taskToUpdate.setTask(sendRequest(bbcHttpRequest, successCallback, errorCallback));
                                }

                                @Override
                                public void shouldNotRetryRequest(int result) {
                                    currentThreadWorker.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            errorCallback.error(error);
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
            };

            SuccessCallback successCallbackWrapper = new SuccessCallback() {
                @Override
                public void success(BBCHttpResponse bbcHttpResponse) {
                    // Runs before the caller's callback so the parser can clear its record of a
                    // previously failed, equal request.
                    responseParser.parseSuccessResponse(bbcHttpRequest, bbcHttpResponse);
                    successCallback.success(bbcHttpResponse);
                }
            };

            taskToUpdate.setTask(httpClient.sendRequest(authHttpRequest, successCallbackWrapper, errorCallbackWrapper));
        }
        return task;
    }
}
