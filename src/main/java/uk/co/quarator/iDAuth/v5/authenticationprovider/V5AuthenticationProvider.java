/*
 * Authenticates by loading the request's initial URL in an AuthorizationView and registering
 * itself as the redirect handler. When the redirect URL is reached, it reads cookies through the
 * CookieRetriever and reports them as the token map.
 */
package uk.co.quarator.iDAuth.v5.authenticationprovider;

import java.util.Map;

import uk.co.quarator.iDAuth.AuthorizationRequest;
import uk.co.quarator.iDAuth.android.AuthorizationView;
import uk.co.quarator.iDAuth.controller.AuthorizationErrorHandler;
import uk.co.quarator.iDAuth.controller.RedirectUrlHandler;
import uk.co.quarator.iDAuth.cookies.CookieRetriever;

public class V5AuthenticationProvider implements RedirectUrlHandler, AuthenticationProvider {

    private AuthenticationProvider.Callback mCallback;
    final private CookieRetriever cookieRetriever;

    public V5AuthenticationProvider(CookieRetriever retriever) {
        this.cookieRetriever = retriever;
    }

    @Override
    public void performAuthenticationRequest(AuthorizationView authorizationView, AuthorizationRequest request, AuthorizationErrorHandler authorizationErrorHandler, Callback callback) {

        // Kept for handleUrl, so performAuthenticationRequest must run before any redirect
        // arrives; a later request replaces the earlier callback.
        mCallback = callback;
        authorizationView.loadUrl(request.getInitialUrl(), request.getRedirectUrl(), this, authorizationErrorHandler);
    }

    @Override
    public void handleUrl(String url) {
        Map<String, String> cookies = cookieRetriever.retrieveCookies();
        // A null or empty cookie map counts as a failure.
        if (cookies != null && cookies.size() > 0) {
            mCallback.authenticationProviderCompleted(cookies);
        } else {
            mCallback.authenticationProviderFailed(new Exception("NO COOKIES"));
        }
    }
}
