/*
 * Contract for something that runs an authentication request inside an AuthorizationView and
 * reports back through a Callback, handing over either a string map of token values or the
 * exception that caused the failure.
 */
package uk.co.quarator.iDAuth.v5.authenticationprovider;

import java.util.Map;

import uk.co.quarator.iDAuth.AuthorizationRequest;
import uk.co.quarator.iDAuth.android.AuthorizationView;
import uk.co.quarator.iDAuth.controller.AuthorizationErrorHandler;

public interface AuthenticationProvider {
	interface Callback {
		void authenticationProviderCompleted(final Map<String, String> token);

		void authenticationProviderFailed(Exception error);
	}

	void performAuthenticationRequest(AuthorizationView authorizationView, AuthorizationRequest request, AuthorizationErrorHandler authorizationErrorHandler, Callback callback);

}
