package bbc.mobile.weather.event;

/**
 * Signal-only event with no fields.
 */
public class PreferencesResultEvent implements Event {

    // This event does not contain any information.
}
