/*
 * Tells whether media is played live, on demand or from a download.
 */
package uk.co.quarator.echo.enumerations;

public enum MediaConsumptionMode {
    LIVE,
    ON_DEMAND,
    DOWNLOAD
}
