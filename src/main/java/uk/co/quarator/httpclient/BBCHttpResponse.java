/*
 * The immutable result of a request: its status code, a body of the requested type, and headers
 * keyed by name with all their values.
 */
package uk.co.quarator.httpclient;

import java.util.List;
import java.util.Map;

public final class BBCHttpResponse<RESPONSE_TYPE> {
    public final int responseCode;
    /**
     * This is null when the request had no processor chain.
     */
    public final RESPONSE_TYPE responseData;
    public final Map<String, List<String>> headers;

    public BBCHttpResponse(int responseCode, RESPONSE_TYPE responseData, Map<String, List<String>> headers) {
        this.responseCode = responseCode;
        this.responseData = responseData;
        this.headers = headers;
    }
}
