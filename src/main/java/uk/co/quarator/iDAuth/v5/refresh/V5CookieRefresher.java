/*
 * Refreshes cookies by sending an HTTP request to the URL from RefreshUrlBuilder, with the refresh
 * token sent as a ckns_rtkn cookie header. Each request is bracketed by requestStarted and
 * requestFinished on the RefreshRequestListener. The outcome reaches a CookieRefresher.Callback
 * through the success callback or the nested ErrorCallback.
 */
package uk.co.quarator.iDAuth.v5.refresh;

import java.util.Collections;
import java.util.Map;

import uk.co.quarator.httpclient.BBCHttpClient;
import uk.co.quarator.httpclient.BBCHttpClientError;
import uk.co.quarator.httpclient.BBCHttpResponse;
import uk.co.quarator.httpclient.request.BBCHttpRequest;
import uk.co.quarator.httpclient.request.BBCHttpRequestBuilder;
import uk.co.quarator.iDAuth.v5.accesstoken.RefreshToken;

public class V5CookieRefresher implements CookieRefresher {

    /**
     * Turns an HTTP client error into a code and message for the callback, and always ends the
     * listener's request.
     */
    private static class ErrorCallback implements BBCHttpClient.ErrorCallback {
        final private RefreshRequestListener listener;
        final private CookieRefresher.Callback callback;

        private ErrorCallback(final RefreshRequestListener listener,
                              final CookieRefresher.Callback callback) {
            this.listener = listener;
            this.callback = callback;
        }

        @Override
        public void error(final BBCHttpClientError error) {
            // Without a response, the client's own error code and message are used; otherwise the
            // HTTP status code and the response body are reported.
            if (error.response == null) {
                notifyError(error.code, error.message);
            } else {
                String errorMessage = "";

                if (error.response.responseData != null) {
                    // Decoded with the platform default charset; a missing body leaves the message
                    // empty.
                    errorMessage = new String(error.response.responseData);
                }

                notifyError(error.response.responseCode, errorMessage);
            }
        }

        private void notifyError(final int errorCode, final String errorMessage) {
            if (callback != null) {
                callback.cookieRefresherFailed(errorCode, errorMessage);
            }

            // Called after the callback, so the request is marked finished only once the failure
            // has been handled.
            listener.requestFinished();
        }
    }

    final private RefreshUrlBuilder refreshUrlBuilder;
    final private BBCHttpClient bbcHttpClient;
    final private RefreshRequestListener listener;

    public V5CookieRefresher(final RefreshUrlBuilder refreshUrlBuilder,
                             final BBCHttpClient bbcHttpClient,
                             final RefreshRequestListener listener) {
        this.refreshUrlBuilder = refreshUrlBuilder;
        this.bbcHttpClient = bbcHttpClient;
        this.listener = listener;
    }

    @Override
    public void refreshCookies(final RefreshToken refreshToken,
                               final Callback callback) {
        final String cookieHeader = "ckns_rtkn=" + refreshToken.getTokenValue();
        final Map<String, String> headerMap = Collections.singletonMap("Cookie", cookieHeader);
        // Signalled before the request is built and sent, so a listener such as
        // CookieManagerBridge has its proxy handler installed first.
        listener.requestStarted();

        final BBCHttpRequest request = BBCHttpRequestBuilder.to(refreshUrlBuilder.build())
                .withHeaders(headerMap)
                .build();

        final ErrorCallback errorCallback = new ErrorCallback(this.listener, callback);

        bbcHttpClient.sendRequest(request, new BBCHttpClient.SuccessCallback() {
            @Override
            public void success(final BBCHttpResponse bbcHttpResponse) {
                if (callback != null) {
                    callback.cookieRefresherCompleted();
                }
                // Finishes the request on success just as notifyError does on failure, so each
                // requestStarted is matched by one requestFinished.
                V5CookieRefresher.this.listener.requestFinished();
            }
        }, errorCallback);

    }
}
