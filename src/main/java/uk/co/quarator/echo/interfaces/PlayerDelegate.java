/*
 * A single-method interface that the player implements for the analytics client.
 */
package uk.co.quarator.echo.interfaces;

/**
 * The media player, asked for its position on the live timeline (epoch millis).
 */
public interface PlayerDelegate {
    long getTimestamp();
}
