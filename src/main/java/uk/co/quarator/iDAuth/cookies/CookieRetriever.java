/*
 * Supplies the current cookies as a map from cookie name to value, for whoever needs them next.
 */
package uk.co.quarator.iDAuth.cookies;

import java.util.Map;

public interface CookieRetriever {
    Map<String, String> retrieveCookies();
}
