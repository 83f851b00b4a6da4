package bbc.mobile.weather.event;

import bbc.mobile.weather.model.Locator;

/**
 * Only the locator constructor sets a locator. Every other result has a null locator.
 */
public class SearchResultEvent implements Event {

    public enum Type {
        READY,
        NO_LOCATIONS_FOUND,
        NETWORK_ERROR,
        ALLOW_LOCATION_SEARCH_SET_TO_FALSE,
        ALLOW_WEATHER_REQUESTS_SET_TO_FALSE,
        APP_IS_SUSPENDED,
        TIMEOUT
    }

    private Type mType;

    private Locator mLocator;

    /**
     * Communicating the result of the operation.
     * @param type A Type enum value.
     */
    public SearchResultEvent(Type type) {
        // Any type is accepted here, including READY, which then has a null locator.
        mType = type;
    }

    /**
     * The event triggered by a successful geolocation request.
     * @param locator A Locator object that has all the info about the location.
     */
    public SearchResultEvent(Locator locator) {
        mType = Type.READY;
        mLocator = locator;
    }

    public Type getType() {
        return mType;
    }

    public Locator getLocator() {
        return mLocator;
    }
}
