/*
 * Kinds of change to the user's sign-in or personalisation state.
 */
package uk.co.quarator.echo.enumerations;

public enum UserStateChangeType {
    NONE,
    SIGN_IN,
    SIGN_OUT,
    ENABLE_PERSONALISATION,
    DISABLE_PERSONALISATION;

    /**
     * Compares against the constant names ignoring case, so "sign_in" gives SIGN_IN; null or
     * unknown text gives NONE.
     */
    public static UserStateChangeType fromString(String text) {
        for (UserStateChangeType type : values()) {
            if (type.name().equalsIgnoreCase(text)) {
                return type;
            }
        }
        return NONE;
    }
}
