/*
 * Tells whether a media item is audio or video.
 */
package uk.co.quarator.echo.enumerations;

public enum MediaAvType {
    AUDIO,
    VIDEO
}
