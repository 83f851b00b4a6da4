/*
 * How the player window is shown, from normal size to full screen.
 */
package uk.co.quarator.echo.enumerations;

public enum WindowState {
    NORMAL,
    MINIMISED,
    MAXIMISED,
    FULLSCREEN
}
