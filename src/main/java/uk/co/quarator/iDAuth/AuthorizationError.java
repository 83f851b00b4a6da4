/*
 * Checked exception holding a description and an optional cause, nothing more.
 */
package uk.co.quarator.iDAuth;

public class AuthorizationError extends Exception {
    public AuthorizationError(String description) {
        super(description);
    }

    public AuthorizationError(String description, Throwable e) {
        super(description, e);
    }
}
