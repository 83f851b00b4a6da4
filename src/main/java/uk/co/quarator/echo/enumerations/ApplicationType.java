/*
 * Names the kind of application that sends the analytics events.
 */
package uk.co.quarator.echo.enumerations;

public enum ApplicationType {
    MOBILE_APP,
    WEB,
    TV
}
