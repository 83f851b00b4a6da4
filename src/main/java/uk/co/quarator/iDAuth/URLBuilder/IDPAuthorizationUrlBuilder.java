/*
 * Builds the browser sign-in URL for a token request by filling a fixed query template with the
 * endpoint, client id, scopes, redirect URL and state. Only the redirect URL and the state are
 * URL-encoded.
 */
package uk.co.quarator.iDAuth.URLBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import uk.co.quarator.iDAuth.TokenRequest;
import uk.co.quarator.iDAuth.android.BrowserAuthorization.AuthorizationScopesParameter;

public class IDPAuthorizationUrlBuilder implements AuthorizationUrlBuilder {

    @Override
    public String buildAuthorizationUrl(TokenRequest tokenRequest) {

        String gotoUrlFormat =  "%s?response_type=token&client_id=%s&scope=%s&redirect_uri=%s&state=%s&module=%s";

        String endpoint = tokenRequest.getAuthorisationEndpoint();

        // If the endpoint already has a query string, the template's first '?' becomes '&'. For
        // example, an endpoint of /signin?a=1 gives /signin?a=1&response_type=token&... rather
        // than a second '?'.
        if (endpoint.contains("?")) {
            gotoUrlFormat = gotoUrlFormat.replaceFirst("\\?","&");
        }

        // The client id fills both client_id and module. The scope text comes from
        // AuthorizationScopesParameter's string form via %s.
        String goToUrl = String.format(gotoUrlFormat,
                endpoint,
                tokenRequest.getClientId(),
                new AuthorizationScopesParameter(tokenRequest.getAuthorizationScopeList()),
                encode(tokenRequest.getRedirectUrl()),
                encode(tokenRequest.getState()),
                tokenRequest.getClientId());


        return goToUrl;
    }

    private String encode(String input){
        String s = "";
        try {
            // Every Java platform must support UTF-8, so the empty-string fallback in the catch is
            // not reached in practice.
            s =  URLEncoder.encode(input, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }

        return s;
    }
}
