/*
 * A single-method callback whose boolean tells the caller whether the URL was taken.
 */
package uk.co.quarator.iDAuth.android.BrowserAuthorization;

/**
 * Opens a URL outside the sign-in WebView; returns true when it did.
 */
public interface ExternalUrlHandler {
    boolean handleUrl(String url);
}
