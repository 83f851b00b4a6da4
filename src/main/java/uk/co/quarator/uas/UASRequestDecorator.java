/*
 * UASRequesting applies this to every request it sends: it rebuilds the request from the given
 * one, with the X-API-Key header set to the key given at construction.
 */
package uk.co.quarator.uas;

import uk.co.quarator.httpclient.request.BBCHttpRequest;
import uk.co.quarator.httpclient.request.BBCHttpRequestBuilder;
import uk.co.quarator.httpclient.request.BBCHttpRequestDecorator;

/**
 * Adds the app's activity-service key (header X-API-Key) to each request; the user's own token
 * comes from the authenticating HTTP client.
 */
class UASRequestDecorator implements BBCHttpRequestDecorator {
    private final String apiKey;

    UASRequestDecorator(String apiKey) {
        this.apiKey = apiKey;
    }

    @Override
    public <T> BBCHttpRequest<T> decorate(BBCHttpRequest<T> request) {
        return BBCHttpRequestBuilder.fromRequest(request).withHeader("X-API-Key", apiKey).build();
    }
}
