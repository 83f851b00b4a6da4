/*
 * Connects java.net's cookie hooks to a CookieManagerFacade. get reads the stored cookie string
 * for a URI into a Cookie request header, and put copies every Set-Cookie value of a response back
 * into that same store.
 */
package uk.co.quarator.iDAuth.cookies;

import java.net.CookieHandler;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * A java.net CookieHandler over the WebView cookie store, so cookies set by a token refresh
 * response land where the cookie scraper reads them.
 */
public class WebkitCookieManagerProxy extends CookieHandler {
    private final CookieManagerFacade cookieManager;

    public WebkitCookieManagerProxy(CookieManagerFacade cookieManager) {
        this.cookieManager = cookieManager;
    }

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) {
        Map<String, List<String>> result = new HashMap<>();
        String cookies = cookieManager.getCookie(uri.toString());
        // A null or empty string leaves the map empty, so no Cookie header is sent at all.
        if (cookies != null && !cookies.isEmpty()) {
            result.put("Cookie", Collections.singletonList(cookies));
        }
        return result;
    }

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) {
        for (Map.Entry<String, List<String>> header : responseHeaders.entrySet()) {
            String name = header.getKey();
            // Names are matched ignoring case; the null key that some header maps use for the
            // status line is skipped.
            if (name != null && (name.equalsIgnoreCase("Set-Cookie") || name.equalsIgnoreCase("Set-Cookie2"))) {
                for (String cookie : header.getValue()) {
                    cookieManager.setCookie(uri.toString(), cookie);
                }
            }
        }
        // Runs once per response, after all the cookies are set, even when the response set none.
        cookieManager.sync();
    }
}
