/*
 * Lists the causes the client can give for replacing its device id.
 */
package uk.co.quarator.echo.enumerations;

/**
 * Why a new analytics device id was made.
 */
public enum DeviceIdResetReason {
    FIRST_INSTALL,
    DEVICE_ID_EXPIRED,
    ECHO_UPGRADE,
    HARDWARE_ID_CHANGED,
    USER_STATE_CHANGE
}
