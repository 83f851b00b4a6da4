package bbc.mobile.weather.event;

import bbc.mobile.weather.model.Locator;

/**
 * Only the locator constructor fills the locator and the day to show.
 */
public class GeoIdResultEvent implements Event {

    public enum Type {
        READY,
        NO_LOCATIONS_FOUND,
        NETWORK_ERROR,
        ALLOW_LOCATION_SEARCH_SET_TO_FALSE,
        NAVIGATE_TO_HOME_PAGE
    }

    private Type mType;

    private Locator mLocator;
    private int mForecastDayToShow;

    /**
     * Communicating the result of the operation.
     * @param type See the type enum for details.
     */
    public GeoIdResultEvent(Type type) {
        // With this form getLocator() returns null and getForecastDayToShow() returns 0, even if
        // the type is READY.
        mType = type;
    }

    /**
     * The event triggered by a successful geolocation request.
     * @param locator The locator object that has all the info about the location.
     * @param forecastDayToShow Navigate to this day.
     */
    public GeoIdResultEvent(Locator locator, int forecastDayToShow) {
        mType = Type.READY;
        mLocator = locator;
        mForecastDayToShow = forecastDayToShow;
    }

    public Type getType() {
        return mType;
    }

    public Locator getLocator() {
        return mLocator;
    }

    public int getForecastDayToShow() {
        return mForecastDayToShow;
    }
}
