/*
 * States of the user's token: valid, valid without a timestamp, or expired.
 */
package uk.co.quarator.echo.enumerations;

public enum UserTokenState {
    VALID,
    VALID_NO_TIMESTAMP,
    EXPIRED
}
