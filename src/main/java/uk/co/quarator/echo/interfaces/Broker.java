/*
 * Two getters, one for each kind of playback, both returning long values.
 */
package uk.co.quarator.echo.interfaces;

/**
 * Gives delegates the playback position: the live timestamp or the on-demand position.
 */
public interface Broker {
    long getTimestamp();

    long getPosition();
}
