package bbc.mobile.weather.event;

/**
 * Common type shared by all events. It declares no methods.
 */
public interface Event {
    // Marker interface implemented by all events.
}
