/*
 * Decides whether a failed request should be retried: a 401 response starts a token refresh, and a
 * retry is requested only if the refresh succeeds. lastErrorRequest remembers the request being
 * retried, so a second 401 for an equal request is not retried again. A success, a refresh failure
 * or any other error clears it.
 */
package uk.co.quarator.authtoolkit;

import android.support.annotation.NonNull;

import uk.co.quarator.httpclient.BBCHttpResponse;
import uk.co.quarator.httpclient.request.BBCHttpRequest;

class AuthResponseParser implements ResponseParser {

    private BBCHttpRequest lastErrorRequest = null;
    private final TokenRefresher tokenRefresher;

    AuthResponseParser(TokenRefresher tokenRefresher) {
        this.tokenRefresher = tokenRefresher;
    }

    @Override
    public void parseErrorResponse(@NonNull final BBCHttpRequest httpRequest, @NonNull BBCHttpResponse httpResponse, @NonNull final ShouldRetryCallback callback) {
        // Example: request A gets a 401, so the token is refreshed and A is retried; the retry
        // gets a 401 again, A equals lastErrorRequest, and the else branch clears it and declines.
        if (httpResponse != null && httpResponse.responseCode == 401 && !httpRequest.equals(lastErrorRequest)) {
            lastErrorRequest = httpRequest;
            tokenRefresher.refresh(
                    new TokenRefresher.Success() {
                        @Override
                        public void success() {
                            callback.shouldRetryRequest();
                        }
                    },
                    new TokenRefresher.Failure() {
                        @Override
                        public void fail(String failureReason) {
                            lastErrorRequest = null;
                            callback.shouldNotRetryRequest(1);
                        }
                    });
        } else {
            lastErrorRequest = null;
            callback.shouldNotRetryRequest(2);
        }
    }

    @Override
    public void parseSuccessResponse(@NonNull BBCHttpRequest httpRequest, @NonNull BBCHttpResponse bbcHttpResponse) {
        if (httpRequest.equals(lastErrorRequest)) {
            lastErrorRequest = null;
        }
    }
}
