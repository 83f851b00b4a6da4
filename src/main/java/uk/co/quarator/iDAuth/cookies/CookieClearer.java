/*
 * Clears stored cookies in one call with no arguments or result.
 */
package uk.co.quarator.iDAuth.cookies;

public interface CookieClearer {
    void clearCookies();
}
