/*
 * The only method returns nothing: the outcome of reading the cookie map arrives later through the
 * listener instead.
 */
package uk.co.quarator.iDAuth.cookies;

import java.util.Map;

/**
 * Turns the sign-in cookies into tokens, reporting the result to the listener.
 */
public interface CookieScraper {
    void scrapeCookies(Map<String, String> cookies, CookieScraperListener scraperListener);
}
