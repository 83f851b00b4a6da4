/*
 * Builds an AuthManager from a configuration, a launcher target for the sign-in UI, a user origin
 * and a flagpole.
 */
package uk.co.quarator.iDAuth;

import uk.co.quarator.authtoolkit.Flagpole;
import uk.co.quarator.iDAuth.android.AuthorizationLauncherTarget;

public interface AuthManagerFactory {
    AuthManager createAuthManager(AuthConfiguration authConfiguration, AuthorizationLauncherTarget authorizationLauncherTarget, String userOrigin, Flagpole flagpole);
}
