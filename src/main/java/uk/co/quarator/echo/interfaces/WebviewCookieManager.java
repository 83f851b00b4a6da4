/*
 * Every call names the domain first, so one implementation can serve several cookie domains.
 */
package uk.co.quarator.echo.interfaces;

/**
 * Sets and removes the analytics device-id cookie in the WebView cookie store, per domain.
 */
public interface WebviewCookieManager {
    void setCookie(String domain, String name, String value);

    String getCookie(String domain);

    void deleteCookieWithName(String domain, String name);
}
