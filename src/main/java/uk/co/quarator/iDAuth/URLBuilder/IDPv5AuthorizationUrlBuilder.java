/*
 * Builds an authorization URL by appending query parameters to the request's base URL in a fixed
 * order. The constructor writes every mandatory parameter, withContext may add one more, and build
 * returns the text gathered so far. Only the redirect URL and the context are percent-encoded; the
 * other values are appended as they are.
 */
package uk.co.quarator.iDAuth.URLBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import uk.co.quarator.iDAuth.AuthorizationRequest;

/**
 An implementation of the UrlBuilder protocol for IDPv5 authorization
 requests.

 */
public final class IDPv5AuthorizationUrlBuilder implements UrlBuilder {
    /**
     * Grows with each append, so a withContext call made after build shows up in later build
     * results.
     */
    private StringBuilder builder;

    public IDPv5AuthorizationUrlBuilder(AuthorizationRequest authorizationRequest) {
        this.builder = new StringBuilder();
        this.builder.append(authorizationRequest.getBaseUrl());
        this.builder.append(String.format("?clientId=%s", authorizationRequest.getClientId()));
        // A register request gives "&action=register"; any other request gives "&action=signin".
        this.builder.append(String.format("&action=%s", authorizationRequest.isRegister() ? "register" : "signin"));
        this.builder.append("&realm=NMARealm");
        this.builder.append(String.format("&ptrt=%s", encode(authorizationRequest.getRedirectUrl())));
        this.builder.append(String.format("&userOrigin=%s", authorizationRequest.getUserOrigin()));
    }

    @Override
    public UrlBuilder withContext(String context) {
        // A null or empty context adds no parameter at all.
        if (context != null && !context.isEmpty()) {
            builder.append(String.format("&context=%s", encode(context)));
        }
        return this;
    }

    @Override
    public String build() {
        return builder.toString();
    }

    /**
     * Applies URLEncoder form encoding with UTF-8, so "a b/c" becomes "a+b%2Fc". If the charset is
     * rejected, the result is "".
     */
    private String encode(String input) {
        String encoded = "";
        try {
            encoded = URLEncoder.encode(input, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // falls back to an empty string
        }
        return encoded;
    }
}
