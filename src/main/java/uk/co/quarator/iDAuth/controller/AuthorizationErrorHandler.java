package uk.co.quarator.iDAuth.controller;

import uk.co.quarator.iDAuth.AuthorizationError;

/**
 * Handles {@link AuthorizationError}s that may be encountered during the authorization process.
 */
public interface AuthorizationErrorHandler {

	/**
	 * Handle the passed {@link AuthorizationError}.
	 * @param error the {@link AuthorizationError} to be handled
	 */
	void handleError(AuthorizationError error);

}
