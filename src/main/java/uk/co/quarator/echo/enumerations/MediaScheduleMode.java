/*
 * Tells whether media plays within a schedule or outside one.
 */
package uk.co.quarator.echo.enumerations;

public enum MediaScheduleMode {
    SCHEDULED,
    UNSCHEDULED
}
