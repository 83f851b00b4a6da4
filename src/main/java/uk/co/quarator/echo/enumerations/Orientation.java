/*
 * Screen orientation as the device provider reports it, with UNKNOWN when neither fits.
 */
package uk.co.quarator.echo.enumerations;

public enum Orientation {
    PORTRAIT,
    LANDSCAPE,
    UNKNOWN
}
