/*
 * Receives the outcome of a cookie scrape: the tokens on success, or a bare failure that carries
 * no reason.
 */
package uk.co.quarator.iDAuth.cookies;

import uk.co.quarator.iDAuth.v5.AuthenticationTokens;

public interface CookieScraperListener {
    void onScrapeSuccess(AuthenticationTokens tokens);

    void onScrapeFailure();
}
