/*
 * Interprets HTTP answers. For an error response it calls back either to retry the request or not
 * to retry it, with an int result; success responses get no callback.
 */
package uk.co.quarator.authtoolkit;

import uk.co.quarator.httpclient.BBCHttpResponse;
import uk.co.quarator.httpclient.request.BBCHttpRequest;

interface ResponseParser {
    interface ShouldRetryCallback {
        void shouldRetryRequest();

        void shouldNotRetryRequest(int result);
    }

    void parseErrorResponse(BBCHttpRequest httpRequest, BBCHttpResponse httpResponse, ShouldRetryCallback callback);

    void parseSuccessResponse(BBCHttpRequest httpRequest, BBCHttpResponse bbcHttpResponse);
}
