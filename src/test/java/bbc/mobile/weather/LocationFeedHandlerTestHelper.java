/*
 * Subclasses LocationFeedHandler with a private constructor, so tests in this package get
 * instances only through the static factory.
 */
package bbc.mobile.weather;

import bbc.mobile.weather.utils.LocationFeedHandler;

public class LocationFeedHandlerTestHelper extends LocationFeedHandler{

    private LocationFeedHandlerTestHelper(){}

    static LocationFeedHandlerTestHelper getLocationFeedHandlerForTesting() {
        return new LocationFeedHandlerTestHelper();
    }

}
