package uk.co.quarator.httpclient;

import uk.co.quarator.httpclient.request.BBCHttpRequest;

/**
 * BBCHttpClient provides an abstracted interface for BBC HTTP connections
 * It currently supports common approaches to send a BBCHttpRequest and linking to a returned BBCHttpResponse
 */
public interface BBCHttpClient {

    /**
     * Returns a task for the request; the type parameter ties the request to the response its
     * success callback receives.
     */
    public <RESPONSE_TYPE> BBCHttpTask sendRequest(BBCHttpRequest<RESPONSE_TYPE> bbcHttpRequest, SuccessCallback<RESPONSE_TYPE> successCallback, ErrorCallback errorCallback);

    public static interface SuccessCallback<RESPONSE_TYPE> {
        public void success(BBCHttpResponse<RESPONSE_TYPE> response);
    }

    public static interface ErrorCallback {
        public void error(BBCHttpClientError bbcHttpClientError);
    }

}
