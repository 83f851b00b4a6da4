/*
 * Decides whether a request may go out; HTTPSRequestWhitelist allows only HTTPS.
 */
package uk.co.quarator.authtoolkit;

import uk.co.quarator.httpclient.request.BBCHttpRequest;

interface RequestWhitelist {
    boolean shouldAllowRequest(BBCHttpRequest request);
}
