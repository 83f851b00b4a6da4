/*
 * Builds the authorization request for the sign-in flow by copying the sign-in endpoint, client
 * id, redirect URL, user origin and cookie list from an AuthConfiguration into a
 * V5AuthorizationRequest.
 */
package uk.co.quarator.iDAuth;

public class AuthorizationRequestFactory
{
    public static AuthorizationRequest createAuthorizationRequest(AuthConfiguration authConfiguration)
    {
        // This defaults to sign-in rather than registration, with no context, so the initial URL
        // gets no context parameter.
        return createAuthorizationRequest(authConfiguration, false, null);
    }

    public static AuthorizationRequest createAuthorizationRequest(AuthConfiguration authConfiguration, boolean isRegister, String context)
    {
        return new V5AuthorizationRequest(authConfiguration.getSignInEndpoint(), 
        								  authConfiguration.getClientId(),
        								  authConfiguration.getRedirectUrl(), 
        								  authConfiguration.getUserOrigin(),
        								  context,
        								  authConfiguration.getWhitelistedCookies(), 
        								  isRegister);
    }
}
