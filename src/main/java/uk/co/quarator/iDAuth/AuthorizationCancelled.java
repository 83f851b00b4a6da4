/*
 * Checked exception that carries a description and optionally a cause, with no other state.
 */
package uk.co.quarator.iDAuth;

public class AuthorizationCancelled extends Exception {
    public AuthorizationCancelled(String description) {
        super(description);
    }

    public AuthorizationCancelled(String description, Throwable e) {
        super(description, e);
    }
}
