package uk.co.quarator.authtoolkit;

import uk.co.quarator.httpclient.request.BBCHttpRequest;

/**
 * Tokens are only sent over HTTPS.
 */
class HTTPSRequestWhitelist implements RequestWhitelist {
    @Override
    public boolean shouldAllowRequest(BBCHttpRequest request) {
        // Locale.ROOT keeps the lowercasing independent of the device language. A null URL is
        // refused.
        return request.url != null && request.url.toLowerCase(java.util.Locale.ROOT).startsWith("https://");
    }
}
