/*
 * Callback contract for showing the authorization UI for a given request.
 */
package uk.co.quarator.iDAuth;

public interface AuthorizationUiLauncher
{
    public void launchAuthorizationUi(AuthorizationRequest authorizationRequest);
}
