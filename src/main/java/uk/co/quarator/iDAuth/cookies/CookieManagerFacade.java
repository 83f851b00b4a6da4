/*
 * Puts the cookie store behind an interface, so the sign-in code depends on these five calls
 * alone.
 */
package uk.co.quarator.iDAuth.cookies;

/**
 * The calls the sign-in code makes on the WebView cookie store.
 */
public interface CookieManagerFacade {
    void sync();

    void removeAllCookies();

    void removeSpecificCookie(String url, String key, String domain);

    String getCookie(String url);

    void setCookie(String url, String cookie);
}
