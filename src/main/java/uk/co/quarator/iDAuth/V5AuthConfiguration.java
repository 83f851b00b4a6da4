/*
 * Holds the settings for V5 authorization: the sign-in, refresh, redirect, sign-out and flagpole
 * URLs, the client id, the user origin and the whitelisted cookie names.
 * AuthorizationRequestFactory reads the sign-in endpoint, client id, redirect URL, user origin and
 * cookie list from it to build a request. Values are stored exactly as passed, with no validation,
 * so a null argument comes back from its getter.
 */
package uk.co.quarator.iDAuth;

import java.util.ArrayList;
import java.util.List;

public class V5AuthConfiguration implements AuthConfiguration
{
    private final String signInEndpoint;
    private final String redirectUrl;
    private final String signOutUrl;
    private final List<String> whitelistedCookies;
    private final String clientId;
    private String refreshUrl;
    private String userOrigin;
    private String flagpoleUrl;

    public V5AuthConfiguration(String signInEndpoint, String refreshUrl, String redirectUrl, String clientId, String signOutUrl, String userOrigin, String flagpoleUrl)
    {
        // Without a cookie list, a new empty ArrayList is used, so getWhitelistedCookies returns
        // an empty list rather than null for this constructor.
        this(signInEndpoint,
        	 refreshUrl,
             redirectUrl,
             clientId,
             new ArrayList<String>(),
             signOutUrl,
             userOrigin, 
             flagpoleUrl);
    }

    public V5AuthConfiguration(String signInEndpoint, String refreshUrl, String redirectUrl, String clientId, List<String> whitelistedCookies, String signOutUrl, String userOrigin, String flagpoleUrl)
    {
        this.signInEndpoint = signInEndpoint;
        this.redirectUrl = redirectUrl;
        this.signOutUrl = signOutUrl;
        // The list is kept by reference, not copied, so later changes made by the caller show
        // through the getter.
        this.whitelistedCookies = whitelistedCookies;
        this.clientId = clientId;
        this.refreshUrl = refreshUrl;
        this.userOrigin = userOrigin;
        this.flagpoleUrl = flagpoleUrl;
    }

    public String getSignInEndpoint()
    {
        return signInEndpoint;
    }

    public String getRedirectUrl()
    {
        return redirectUrl;
    }

    public List<String> getWhitelistedCookies()
    {
        return whitelistedCookies;
    }

    public String getClientId()
    {
        return clientId;
    }

    public String getSignOutUrl()
    {
        return signOutUrl;
    }

    public String getRefreshUrl() {
        return this.refreshUrl;
    }

    public String getUserOrigin() {
        return this.userOrigin;
    }

    public String getFlagpoleUrl() {
        return flagpoleUrl;
    }

}
