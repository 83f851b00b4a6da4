/*
 * Looks up locations by rounded coordinates, by postcode or by free-text query, depending on the
 * Lookup type. The result is a Locator tagged with that type. Fixture constructors mark a fixture
 * as pending whatever the JSON holds, and it is served once. GEO lookups use the configured retry
 * delay and post a timeout event when retries run out. Other types retry 4 times, 1500 ms apart,
 * and have no handler.
 */
package bbc.mobile.weather.request;

import bbc.mobile.weather.App;
import bbc.mobile.weather.event.TimeoutEvent;
import bbc.mobile.weather.listener.TaskListener;
import bbc.mobile.weather.model.Locator;
import bbc.mobile.weather.model.Locator.Lookup;
import bbc.mobile.weather.policy.RetryPolicy;
import bbc.mobile.weather.util.Logger;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class LocatorRequest extends CustomHttpRequestClient<Locator> {
    private static final String TAG = LocatorRequest.class.getSimpleName();
    /**
     * Three decimal places keeps roughly 100 m of precision and makes nearby positions produce the
     * same URL.
     */
    private static final int NUMBER_OF_DECIMAL_PLACES_FOR_LOCATION_COORDINATES = 3;
    private Lookup mRequestType;
    private String mQuery;
    private double mLatitude;
    private double mLongitude;
    private boolean mJsonFixture = false;
    private String mJson;

    public LocatorRequest(final Lookup requestType, double latitude, double longitude) {
        super(Locator.class);
        mRequestType = requestType;
        mQuery = "";
        mLatitude = roundCoordinate(latitude);
        mLongitude = roundCoordinate(longitude);
        mJson = "";
        mJsonFixture = false;
    }

    /**
     * Unlike the other request types, the fixture flag is set without checking the JSON for null
     * or empty.
     */
    public LocatorRequest(final Lookup requestType, double latitude, double longitude, String json) {
        super(Locator.class);
        mRequestType = requestType;
        mQuery = "";
        mLatitude = roundCoordinate(latitude);
        mLongitude = roundCoordinate(longitude);
        mJson = json;
        mJsonFixture = true;
    }

    /**
     * Coordinates are zeroed for text lookups; they are used only in the GEO URL.
     */
    public LocatorRequest(final Lookup requestType, String query) {
        super(Locator.class);
        mRequestType = requestType;
        mQuery = query;
        mLatitude = 0.0d;
        mLongitude = 0.0d;
        mJson = "";
        mJsonFixture = false;
    }

    public LocatorRequest(final Lookup requestType, String query, String json) {
        super(Locator.class);
        mRequestType = requestType;
        mQuery = query;
        mLatitude = 0.0d;
        mLongitude = 0.0d;
        mJson = json;
        mJsonFixture = true;
    }

    /**
     * Rounds the coordinate to three decimal places (half up).
     * @return the rounded coordinate
     */
    private double roundCoordinate(double coordinate) {
        // BigDecimal takes the exact binary value of the double, then HALF_UP rounds away from
        // zero on ties: 51.50751 gives 51.508 and -0.12776 gives -0.128.
        return new BigDecimal(coordinate).setScale(NUMBER_OF_DECIMAL_PLACES_FOR_LOCATION_COORDINATES,
                RoundingMode.HALF_UP).doubleValue();
    }

    public Lookup getRequestType() {
        return mRequestType;
    }

    public String getQuery() {
        return mQuery;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getJson() {
        return mJson;
    }

    public boolean isJsonRequest() {
        return mJsonFixture;
    }

    /**
     * Adds defaults for the retry policies configured.
     */
    public void useDefaultRetryPolicy() {
        RetryPolicy retryPolicy;
        // A GEO policy uses the default count of 4 and the configured delay; every other type has
        // no handler, so failure is silent apart from the library's own result.
        switch(mRequestType) {
            case GEO:
                retryPolicy = new RetryPolicy<LocatorRequest>(LocatorRequest.class, new TaskListener() {

                    @Override
                    public void onTaskFinished(Object params) {
                        EventBus.getDefault().post(new TimeoutEvent(TimeoutEvent.Message.GEO_LOOKUP));
                    }
                });
                break;
            default:
                retryPolicy = new RetryPolicy<LocatorRequest>(LocatorRequest.class, null,
                        4,
                        1500L);
        }
        setRetryPolicy(retryPolicy);
    }

    @Override
    public Locator loadDataFromNetwork() throws Exception {
        Locator locator;

        if (mJsonFixture) {
            // return the fixture only one time
            mJsonFixture = false;
            locator = new Gson().fromJson(mJson, Locator.class);
            // The type is set on the result so consumers know which kind of lookup produced it,
            // because the JSON does not carry it.
            locator.setLookup(mRequestType);
        } else {
            // first make sure timeouts are set before requesting data from server
            setDefaultTimeouts();

            String url;
                switch(mRequestType) {
                    case GEO:
                        // Latitude then longitude fill the first two format specifiers of the
                        // configured path.
                        url = String.format(App.getConfig().getSettings().getLocationGeoLookupFullPath(), mLatitude, mLongitude);
                        Logger.d(TAG, "Full url for GEO: " + url);
                        break;
                    case POSTCODE:
                        url = String.format(App.getConfig().getSettings().getPostcodeLookupFullPath(), mQuery);
                        Logger.d(TAG, "Full url for POSTCODE: " + url);
                        break;
                    default:
                        // Any type other than GEO or POSTCODE is treated as a free-text search.
                        url = String.format(App.getConfig().getSettings().getLocationSearchFullPath(), mQuery);
                        Logger.d(TAG, "Full url for default:" + url);
                }
                locator = getRestTemplate().getForObject(url, Locator.class);
                locator.setLookup(mRequestType);
        }

        return locator;
    }

}
