/*
 * Receives the full redirect URL as reached and returns nothing.
 */
package uk.co.quarator.iDAuth.controller;

/**
 * Called when the sign-in page reaches the redirect URL.
 */
public interface RedirectUrlHandler {
    void handleUrl(String url);
}
