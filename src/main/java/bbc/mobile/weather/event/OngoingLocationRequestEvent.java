package bbc.mobile.weather.event;

/**
 * Signal-only event. Its arrival is the whole message.
 */
public class OngoingLocationRequestEvent implements Event {

    // This event does not contain any information.

}
