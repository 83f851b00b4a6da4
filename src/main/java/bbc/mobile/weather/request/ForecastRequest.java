/*
 * Loads a forecast for one location id, from a one-time JSON fixture or over HTTP. A 202 response
 * is turned into an exception so that the retry policy requests it again. When retries run out,
 * the handler blacklists the location and posts a timeout event and an empty result event, both
 * tagged with the list position given when the policy was set up.
 */
package bbc.mobile.weather.request;

import bbc.mobile.weather.App;
import bbc.mobile.weather.event.ForecastResultEvent;
import bbc.mobile.weather.event.TimeoutEvent;
import bbc.mobile.weather.listener.TaskListener;
import bbc.mobile.weather.model.Forecast;
import bbc.mobile.weather.policy.RetryPolicy;
import bbc.mobile.weather.task.RefreshTask;
import bbc.mobile.weather.util.CucumberUtil;
import bbc.mobile.weather.util.Logger;
import bbc.mobile.weather.util.TextUtil;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * A request for retrieving the forecast for a specific location
 */
public class ForecastRequest extends CustomHttpRequestClient<Forecast> {
    private final String TAG = ForecastRequest.class.getSimpleName();
    /**
     * 60 × 1000 = 60000 milliseconds.
     */
    public final static long MINUTE_MILLIS = 60 * 1000L;
    /**
     * Kept in a field, unlike the other request types, which keep their policy only in a local
     * variable.
     */
    private RetryPolicy mRetryPolicy;

    // Required
    private String mLocation;

    // Optional
    private String mLocationName;
    private boolean mJsonFixture = false;
    private String mJson;

    public ForecastRequest(String location) {
        super(Forecast.class);
        mLocation = location;
        checkForFixture("");
    }

    public ForecastRequest(String location, String json) {
        super(Forecast.class);
        mLocation = location;
        checkForFixture(json);
    }

    public ForecastRequest(String location, String locationName, String json) {
        super(Forecast.class);
        mLocation = location;
        mLocationName = locationName;
        checkForFixture(json);
    }

    private void checkForFixture(String json) {
        if (App.CUCUMBER_MODE) {
            mJson = CucumberUtil.getInstance().getJsonFromSDCard("location-weather.json");
        } else {
            mJson = json;
        }

        mJsonFixture = !TextUtil.getInstance().isNullOrEmpty(mJson);
    }

    /**
     * Returns the key for saving the information in cache or other repository.
     * @return the key that will be used for caching or displaying data
     */
    public String getCacheKey() {
        // The raw location id, before whitespace is stripped for the URL.
        return mLocation;
    }

    public String getLocationName() {
        return mLocationName;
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
    public void useDefaultRetryPolicy(final int position) {
        // The position is captured by the listener, so both events report the position passed
        // here, not the one at the moment of the timeout.
        mRetryPolicy = new RetryPolicy<ForecastRequest>(ForecastRequest.class, new TaskListener() {

            @Override
            public void onTaskFinished(Object params) {
                if (RefreshTask.getInstance().shouldUpdateBlacklist(mLocation)) {
                    Logger.w(TAG, String.format("Added GEOID \"%1$s\" to blacklist.", mLocation));
                }

                // We need to show a notification to indicate problem with network
                EventBus.getDefault().post(new TimeoutEvent(TimeoutEvent.Message.FORECAST, position));
                // Posted without a forecast so listeners for that position still get a result
                // after the timeout.
                EventBus.getDefault().post(new ForecastResultEvent(position));
            }
        });

        setRetryPolicy(mRetryPolicy);
    }

    @Override
    public Forecast loadDataFromNetwork() throws Exception {
        Forecast forecast;

        // In Cucumber mode the fixture is used only for the location equal to
        // CUCUMBER_CURRENT_LOCATION. For any other location the flag stays set and the network is
        // used on every load. Outside Cucumber mode, any pending fixture is used.
        if (mJsonFixture
                && !((App.CUCUMBER_MODE) && !(mLocation.equals(App.CUCUMBER_CURRENT_LOCATION)))) {
            Logger.d(TAG, "Location Weather fixture: " + mJson);

            // return the fixture only one time
            mJsonFixture = false;
            forecast = new Gson().fromJson(mJson, Forecast.class);
        } else {
            setDefaultTimeouts();

            // All whitespace is stripped, so "12 34" becomes "1234"; a null location is passed
            // through, and %s formats it as "null".
            String path = String.format(App.getConfig().getSettings().getWeatherFullPath(),
                    (mLocation != null) ? mLocation.replaceAll("\\s+", "") : mLocation);
            Logger.i(TAG, "Url for forecast: " + path);
            ResponseEntity<Forecast> entity = getRestTemplate().getForEntity(path,
                    Forecast.class);

            // A 202 status code was returned, we need to throw an exception in order to retry.
            if (entity.getStatusCode() == HttpStatus.ACCEPTED) {
                Logger.i(TAG, "202 received for" + path);
                throw new Exception("Received 202");
            }

            forecast = entity.getBody();
            Logger.e(TAG, "Loading data from network with full path: " + path);
        }

        return forecast;
    }

}
