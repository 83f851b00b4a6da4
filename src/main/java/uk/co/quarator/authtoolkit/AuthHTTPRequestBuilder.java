/*
 * Copies a request and adds the auth metadata headers to it. The request's own headers are put in
 * last, so on a key clash the request's value wins over the auth header.
 */
package uk.co.quarator.authtoolkit;

import java.util.HashMap;
import java.util.Map;

import uk.co.quarator.httpclient.request.BBCHttpRequest;
import uk.co.quarator.httpclient.request.BBCHttpRequestBuilder;
import uk.co.quarator.iDAuth.AuthorizedRequestMetadata;

class AuthHTTPRequestBuilder {
    <OUTPUT_TYPE> BBCHttpRequest<OUTPUT_TYPE>  buildRequestWithRequest(BBCHttpRequest<OUTPUT_TYPE> request, AuthorizedRequestMetadata authorizedRequestMetadata) {
        Map<String,String> combinedHeaders = new HashMap<String,String>(authorizedRequestMetadata.getHeaders());
        combinedHeaders.putAll(request.headers);
        return BBCHttpRequestBuilder.fromRequest(request)
                .withHeaders(combinedHeaders)
                .build();
    }
}
