/*
 * Routes WebView events during browser authorization. Loads whose URL starts with the redirect URL
 * go to the RedirectUrlHandler, and loads the ExternalUrlHandler accepts are taken out of the
 * WebView. SSL and load errors are wrapped in an AuthorizationError and passed to the
 * AuthorizationErrorHandler.
 */
package uk.co.quarator.iDAuth.android.BrowserAuthorization;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import uk.co.quarator.iDAuth.AuthorizationError;
import uk.co.quarator.iDAuth.controller.AuthorizationErrorHandler;
import uk.co.quarator.iDAuth.controller.RedirectUrlHandler;

public class BrowserAuthorizationWebViewClient extends WebViewClient {

	/**
	 * The URI used to redirect to after authorization.
	 */
	private final String redirectUrl;

	/**
	 * The handler for URLs of the AuthorizationHandler.
	 */
	private final RedirectUrlHandler redirectUrlHandler;

	/**
	 * The handler for Authorization Errors of the iDAuthController.
	 */
	private final AuthorizationErrorHandler errorHandler;

	private ExternalUrlHandler externalUrlHandler;

	public BrowserAuthorizationWebViewClient(String redirectUrl, RedirectUrlHandler redirectUrlHandler, AuthorizationErrorHandler errorHandler, ExternalUrlHandler externalUrlHandler) {
		this.redirectUrl = redirectUrl;
		this.redirectUrlHandler = redirectUrlHandler;
		this.errorHandler = errorHandler;
		this.externalUrlHandler = externalUrlHandler;
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// The superclass default cancels the load, so the page is not shown; the error text is
		// then reported.
		super.onReceivedSslError(view, handler, error);
		errorHandler.handleError(new AuthorizationError(error.toString()));
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		errorHandler.handleError(new AuthorizationError(description));
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith(redirectUrl)) {
			redirectUrlHandler.handleUrl(url);
			return true;
		} else if (externalUrlHandler.handleUrl(url) || super.shouldOverrideUrlLoading(view, url)){
			return true;
		}
		return false;
	}
}
