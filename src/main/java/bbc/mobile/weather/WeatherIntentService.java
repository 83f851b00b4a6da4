/*
 * Handles four kinds of background request, each sent as an intent whose SERVICE_INTENT_TYPE extra
 * selects weather for a location id, a place lookup from coordinates, warnings for a gssId, or
 * UK-wide warnings. The static start and refresh methods build these intents on the caller's
 * thread and queue them with startService. onHandleIntent then takes them one at a time on the
 * service's worker thread. For each one it fetches through a feed handler, turns the outcome or
 * exception into a numeric response code, writes results into the shared App.mGpsLocation and
 * App.mLocations, and notifies MainActivity, widgets and persistence. It can start new requests
 * through the same start methods, either to retry after a failure (counted in App.prefs) or to
 * chain a refresh of the next out-of-date location. When the intent carries a ResultReceiver, the
 * code is reported back at the end.
 */
package bbc.mobile.weather;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import bbc.mobile.weather.datamodel.Location;
import bbc.mobile.weather.datamodel.LocationWarnings;
import bbc.mobile.weather.datamodel.LocationWeather;
import bbc.mobile.weather.datamodel.UkWarnings;
import bbc.mobile.weather.utils.Helper;
import bbc.mobile.weather.utils.JsonFeedHandler;
import bbc.mobile.weather.utils.LocationFeedHandler;
import bbc.mobile.weather.utils.Logger;
import bbc.mobile.weather.utils.NetworkHandler;
import bbc.mobile.weather.utils.TextUtils;
import bbc.mobile.weather.utils.UkWarningsFeedHandler;
import bbc.mobile.weather.utils.WarningsFeedHandler;
import bbc.mobile.weather.utils.WeatherFeedHandler;

import com.google.gson.JsonSyntaxException;

import java.net.SocketTimeoutException;

import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestClientException;

/*
 * Runs weather, location, warnings and UK warnings comms in the background. Requests are started through
 * startComms() and the other start methods, which pass the request details to the service as intent extras.
 * When weather comms for a location finish, its refreshing status is set to false and MainActivity and any
 * widgets showing that location are notified.
 */

public class WeatherIntentService extends IntentService {
    /**
     * Used as the log tag for every Logger call in this class.
     */
    public static final String TAG = "WeatherIntentService";

    /**
     * Filled in the constructor from the handlers' static getters. They are used only by
     * onHandleIntent, on the worker thread.
     */
    private WeatherFeedHandler weatherFeedHandler;
    private WarningsFeedHandler warningsFeedHandler;
    private UkWarningsFeedHandler ukWarningsFeedHandler;
    private LocationFeedHandler locationFeedHandler;

    /**
     * Holds one of the four type codes below. onHandleIntent reads it with a default of 0, which
     * falls to the default branch and is only logged, so a new type needs its own case there.
     */
    public static final String SERVICE_INTENT_TYPE = "service_intent_type";
    public static final int SERVICE_INTENT_TYPE_COMMS = 1;
    public static final int SERVICE_INTENT_TYPE_LOCATION = 2;
    public static final int SERVICE_INTENT_TYPE_WARNINGS = 3;
    public static final int SERVICE_INTENT_TYPE_UK_WARNINGS = 4;
    public static final String SERVICE_EXTRA_LOCATION_ID = "locationId";
    public static final String SERVICE_EXTRA_GSS_ID = "gssId";
    /**
     * LONG and LAT are read with getFloatExtra and ACCURACY with getIntExtra, so senders must put
     * a float, a float and an int. A missing extra or one of another type reads as 0.
     */
    public static final String SERVICE_EXTRA_LONG = "long";
    public static final String SERVICE_EXTRA_LAT = "lat";
    public static final String SERVICE_EXTRA_ACCURACY = "accuracy";
    /**
     * When this receiver is present, onHandleIntent ends by sending it the response code and a
     * bundle with the ids. Each retry passes it on, so a caller can receive one send per attempt.
     */
    public static final String SERVICE_EXTRA_RESULT_RECEIVER = "resultReceiver";
    /**
     * The start methods here put none of RETURN_WEATHER_DATA, RESPONSE_INTENT_ACTION or
     * RESPONSE_DAYS_QTY. When a caller's intent has them, they only shape the result bundle.
     */
    public static final String SERVICE_EXTRA_RETURN_WEATHER_DATA = "returnWeatherData";
    public static final String SERVICE_EXTRA_WIDGET_ID = "widgetId";
    public static final String SERVICE_EXTRA_RESPONSE_INTENT_ACTION = "responseIntentAction";
    public static final String SERVICE_EXTRA_WEATHER_DATA = "weatherData";
    public static final String SERVICE_EXTRA_RESPONSE_DAYS_QTY = "responseDaysQty";
    public static final String SERVICE_EXTRA_HAS_SERVER_ENVIRONMENT_CHANGED = "hasServerEnvironmentChanged";
    public static final String SERVICE_EXTRA_SHOULD_CHAIN_WARNINGS_REQUESTS = "shouldChainWarningsRequests";

    /**
     * The value under this key is an UkWarningsFeedHandler.NotifyTo, not a boolean. The key is
     * private, so inside this class UK warnings intents are built through startUkWarningsComms.
     */
    private static final String SERVICE_EXTRA_NOTIFY_MAIN_ACTIVITY = "notifyMainActivity";

    /**
     * Set true on the caller's thread in startComms before the intent is queued, and cleared on
     * the worker thread once a weather intent has been handled. It is one flag for all weather
     * requests, with no per-location state.
     */
    private static boolean mWeatherCommsInProgress = false;


    /**
     * IntentService uses the name passed to super for its worker thread. The feed handlers are
     * looked up once per service instance, not once per intent.
     */
    public WeatherIntentService() {
        super("WeatherIntentService");
        weatherFeedHandler = WeatherFeedHandler.getWeatherFeedHandler();
        warningsFeedHandler = WarningsFeedHandler.getWarningsFeedHandler();
        ukWarningsFeedHandler = UkWarningsFeedHandler.getUkWarningsFeedHandler();
        locationFeedHandler = LocationFeedHandler.getLocationFeedHandler();
    }

    /**
     * Reports the flag above. It turns true as soon as startComms is called, before the service
     * has picked up the intent.
     */
    public static boolean isWeatherCommsInProgress() {
        return mWeatherCommsInProgress;
    }

    /**
     * The three shorter startComms forms delegate to the four-argument one. They default to no
     * ResultReceiver and HasServerEnvironmentChanged.NO.
     */
    protected static void startComms(String locationId) {
        startComms(locationId, null, JsonFeedHandler.HasServerEnvironmentChanged.NO);
    }

    protected static void startComms(String locationId, JsonFeedHandler.HasServerEnvironmentChanged hasServerEnvironmentChanged) {
        startComms(locationId, null, hasServerEnvironmentChanged);
    }

    protected static void startComms(String locationId, ResultReceiver commsResult) {
        startComms(locationId, commsResult, JsonFeedHandler.HasServerEnvironmentChanged.NO);
    }

    protected static void startComms(String locationId, ResultReceiver commsResult, JsonFeedHandler.HasServerEnvironmentChanged hasServerEnvironmentChanged) {
        // The flag and the refreshing state are set here on the caller's thread so the UI can show
        // a refresh at once. When onHandleIntent sets refreshing again, nothing changes and
        // nothing is notified.
        mWeatherCommsInProgress = true;
        setLocationRefreshing(locationId, true);
        // The enum goes in as a Serializable extra. onHandleIntent reads it back with
        // getSerializable and a cast.
        Intent commsService = new Intent(App.context, WeatherIntentService.class)
                .putExtra(SERVICE_INTENT_TYPE, SERVICE_INTENT_TYPE_COMMS)
                .putExtra(SERVICE_EXTRA_LOCATION_ID, locationId)
                .putExtra(SERVICE_EXTRA_HAS_SERVER_ENVIRONMENT_CHANGED, hasServerEnvironmentChanged);
        // The receiver is added only when non-null. onHandleIntent's hasExtra checks for the reply
        // and for passing the receiver on a retry depend on this.
        if (commsResult != null) {
            commsService.putExtra(SERVICE_EXTRA_RESULT_RECEIVER, commsResult);
        }
        // startService queues the intent, and the IntentService handles queued intents one after
        // another on its single worker thread.
        App.context.startService(commsService);
    }

    /**
     * Defaults to chaining YES. After this request succeeds while MainActivity is in the
     * foreground, onHandleIntent can go on to the next location whose warnings are out of date.
     */
    protected static void startWarningsComms(String gssId, String locationId) {
        startWarningsComms(gssId, locationId,
                JsonFeedHandler.HasServerEnvironmentChanged.NO,
                JsonFeedHandler.ShouldChainWarningsRequests.YES);
    }

    /**
     * Unlike startComms, this touches neither the refreshing state nor the weather-in-progress
     * flag, and it never attaches a ResultReceiver.
     */
    protected static void startWarningsComms(String gssId, String locationId,
                                             JsonFeedHandler.HasServerEnvironmentChanged hasServerEnvironmentChanged,
                                             JsonFeedHandler.ShouldChainWarningsRequests shouldChainWarningsRequests) {
        Intent commsService = new Intent(App.context, WeatherIntentService.class)
                .putExtra(SERVICE_INTENT_TYPE, SERVICE_INTENT_TYPE_WARNINGS)
                .putExtra(SERVICE_EXTRA_GSS_ID, gssId)
                .putExtra(SERVICE_EXTRA_LOCATION_ID, locationId)
                .putExtra(SERVICE_EXTRA_HAS_SERVER_ENVIRONMENT_CHANGED, hasServerEnvironmentChanged)
                .putExtra(SERVICE_EXTRA_SHOULD_CHAIN_WARNINGS_REQUESTS, shouldChainWarningsRequests);
        App.context.startService(commsService);
    }

    /**
     * The notifyTo value travels with the intent. A retry re-sends it unchanged, because it is
     * rewritten only on success.
     */
    protected static void startUkWarningsComms(UkWarningsFeedHandler.NotifyTo notifyTo) {
        Intent commsService = new Intent(App.context, WeatherIntentService.class)
                .putExtra(SERVICE_INTENT_TYPE, SERVICE_INTENT_TYPE_UK_WARNINGS)
                .putExtra(SERVICE_EXTRA_NOTIFY_MAIN_ACTIVITY, notifyTo);
        App.context.startService(commsService);
    }

    /**
     * Sets the refreshing state on the GPS location and on every saved location with this id,
     * changing only those whose state differs. It notifies widgets and MainActivity once if
     * anything changed. For example, if id X is both the GPS location and a saved location and
     * both are false, a call with true updates both and sends one pair of notifications. A second
     * call with true changes and notifies nothing.
     */
    private static void setLocationRefreshing(String locationId, boolean isRefreshing) {
        boolean refreshingChanged = false;

        /* update the GPS location if it is the one whose refreshing state has changed */
        Location gpsLocation = App.mGpsLocation;
        if (gpsLocation != null) {
            // The != test keeps repeated calls with the same state from sending redundant
            // notifications.
            if (gpsLocation.getLocationId().equals(locationId) && gpsLocation.getIsRefreshing() != isRefreshing) {
                gpsLocation.setIsRefreshing(isRefreshing);
                refreshingChanged = true;
            }
        }
        /* update any locations that have changed */
        synchronized (App.mLocations) {
            for (Location location : App.mLocations) {
                if (location.getLocationId().equals(locationId) && location.getIsRefreshing() != isRefreshing) {
                    location.setIsRefreshing(isRefreshing);
                    refreshingChanged = true;
                }
            }
        }
        Logger.d(TAG, "setLocationRefreshing refreshingChanged=" + refreshingChanged + " locationId=" + locationId + " isRefreshing=" + isRefreshing);
        /*
         * notify any widgets and MainActivity to update with new refreshing status so that they
		 * display the updated status of any locations that now have refreshing in progress or have finished.
		 */
        if (refreshingChanged) {
            WidgetBase.notifyLocationChanged(locationId);
            MainActivity.notifyLocationRefreshing(locationId);
        }
    }

    /**
     * Runs on the worker thread, one intent at a time. Each branch checks connectivity, fetches,
     * maps exceptions to a response code, then acts on that code. The shared block at the end
     * reports the code to a ResultReceiver if one was sent.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {
            Bundle extras = intent.getExtras();
            int response = 0;//0=not set;1=comms success;2=comms failed;3=not connected;4=no or unreadable data;6=no data returned;8=exceeded retry count

            //location data
            String locationId = null;
            String gssId = null;
            // Assigned only in the weather branch, so only a weather request can return forecast
            // data in the reply bundle.
            LocationWeather locationWeather = null;

            //UK warnings data
            UkWarnings ukWarnings = new UkWarnings();

            //parameters shared between different feed handlers
            JsonFeedHandler.HasServerEnvironmentChanged hasServerEnvironmentChanged = JsonFeedHandler.HasServerEnvironmentChanged.NO;
            JsonFeedHandler.ShouldChainWarningsRequests shouldChainWarningsRequests = JsonFeedHandler.ShouldChainWarningsRequests.YES;

            int serviceType = intent.getIntExtra(SERVICE_INTENT_TYPE, 0);
            switch (serviceType) {
                case SERVICE_INTENT_TYPE_COMMS:
                    locationId = intent.getStringExtra(SERVICE_EXTRA_LOCATION_ID);
                    // The extras null check guards getSerializable. Intents built by startComms
                    // always carry this key.
                    if (extras != null && extras.containsKey(SERVICE_EXTRA_HAS_SERVER_ENVIRONMENT_CHANGED)) {
                        hasServerEnvironmentChanged = (JsonFeedHandler.HasServerEnvironmentChanged) extras.getSerializable(SERVICE_EXTRA_HAS_SERVER_ENVIRONMENT_CHANGED);
                    }
                    Logger.d(TAG, "onHandleIntent: SERVICE_INTENT_TYPE_COMMS locationId=" + locationId);
                    setLocationRefreshing(locationId, true);

                    if (NetworkHandler.isConnected()) {
                        try {
                            // Exceptions from the fetch fall to the catches below. A null result
                            // becomes 6, which is not retried. Data without forecasts becomes 4,
                            // which is.
                            locationWeather = weatherFeedHandler.getLocationWeather(locationId, hasServerEnvironmentChanged);
                            if (locationWeather == null) {
                                response = 6;
                            } else {
                                if (!locationWeather.hasWeatherForecasts()) {
                                    Logger.d(TAG, "No weather forecasts in the returned data");
                                    response = 4;
                                } else {
                                    // Recorded before the new weather replaces the location's
                                    // data, so the code can tell whether this location is getting
                                    // a gssId for the first time. When the id is both the GPS
                                    // location and a saved location, the saved location's earlier
                                    // value is the one kept.
                                    String previousGssId = null;
                                    /* update the GPS location if it is the one whose location weather has changed */
                                    if (App.mGpsLocation != null) {
                                        if (App.mGpsLocation.getLocationId().equals(locationId)) {
                                            previousGssId = App.mGpsLocation.getGssId();
                                            App.mGpsLocation.setLocationWeather(locationWeather);
                                            gssId = locationWeather.getGssId();
                                            Logger.d(TAG, locationWeather.toString());
                                        }
                                    }

                                    // Stops after the first saved location with this id, unlike
                                    // setLocationRefreshing, which updates every match.
                                    synchronized (App.mLocations) {
                                        /* update the first location with this id */
                                        for (Location location : App.mLocations) {
                                            if (location.getLocationId().equals(locationId)) {
                                                previousGssId = location.getGssId();
                                                location.setLocationWeather(locationWeather);
                                                gssId = locationWeather.getGssId();
                                                Logger.d(TAG, locationWeather.toString());
                                                break;
                                            }
                                        }
                                    }

                                    /* immediately request warnings data for this location if it has just got a gssId
                                       for the first time, without chaining further warnings requests */
                                    if (TextUtils.isNullOrEmpty(previousGssId) && !TextUtils.isNullOrEmpty(locationWeather.getGssId())) {
                                        startWarningsComms(locationWeather.getGssId(),
                                                locationId,
                                                JsonFeedHandler.HasServerEnvironmentChanged.NO,
                                                JsonFeedHandler.ShouldChainWarningsRequests.NO);
                                    }
                                    response = 1;
                                }
                            }
                        } catch (HttpClientErrorException hce) {
                            Logger.e(TAG, "HttpClientErrorException: " + hce.getMessage());
                            response = 2;
                            hce.printStackTrace();
                        } catch (RestClientException rce) {
                            Logger.w(TAG, "RestClientException: " + rce.getMessage());
                            response = 4;
                            rce.printStackTrace();
                        } catch (JsonSyntaxException jse) {
                            Logger.e(TAG, "JsonSyntaxException: " + jse.getMessage());
                            response = 4;
                            jse.printStackTrace();
                        } catch (HttpMessageNotReadableException mnr) {
                            Logger.e(TAG, "HttpMessageNotReadableException:" + mnr.getMessage());
                            response = 4;
                            mnr.printStackTrace();
                        } catch (SocketTimeoutException ste) {
                            Logger.e(TAG, "SocketTimeoutException: " + ste.getMessage());
                            response = 2;
                            ste.printStackTrace();
                        } catch (Exception ex) {
                            Logger.e(TAG, "Exception: " + ex.getMessage());
                            response = 2;
                            ex.printStackTrace();
                        }
                    } else {
                        Logger.w(TAG, "Comms not connected");
                        response = 3;
                    }
                    // Refreshing and the flag are cleared before the outcome switch. A retry
                    // started below through startComms then sets them true again, rather than
                    // having its true overwritten afterwards.
                    setLocationRefreshing(locationId, false);
                    mWeatherCommsInProgress = false;
                    switch (response) {
                        case 1: {    //we have valid weather data
                            // A success resets the retry count. This count is one preferences key
                            // shared by weather requests for every location.
                            App.prefs.edit().putInt("PrefsWeatherCommsRetryCount", 0).commit();

                            //update MainActivity with this location
                            if (App.mMainActivity != null) {
                                MainActivity.notifyLocationChanged(locationId);
                            }
                            /*
                             * If MainActivity is in the foreground, a widget was clicked recently or this is
                             * a periodic update, chain a weather refresh for the next location that is out of date.
                             */
                            if ((App.mMainActivity != null && App.mMainActivity.mActivityIsInForeground)
                                    || WidgetBase.getWidgetsLastClickedTimeElapsed() < 120000
                                    || WidgetBase.isPeriodicUpdate) {
                                refreshDataIfOld(SERVICE_INTENT_TYPE_COMMS);
                            }
                            // The dash clock widgets are updated only when the refreshed location
                            // is the current GPS location.
                            if (App.mGpsLocation != null) {
                                if (App.mGpsLocation.getLocationId().equals(locationId)) {
                                    WeatherDashClockExtension.updateDashClockWidgets();
                                }
                            }
                            // Persists after the in-memory location has been updated above, so the
                            // stored copy matches what MainActivity was just told about.
                            Helper.persistLocationWeather(locationId);
                            break;
                        }

                        case 2:  //failed comms to server
                        case 4: { //no or unreadable weather data
                            // Counts 0, 1 and 2 each lead to another attempt, so three retries
                            // follow the first failure. A fourth straight failure finds 3 and sets
                            // 8. The retry is sent with HasServerEnvironmentChanged.NO whatever
                            // the original value was.
                            int commsRetryCount = App.prefs.getInt("PrefsWeatherCommsRetryCount", 0);
                            if (commsRetryCount < 3) {
                                App.prefs.edit().putInt("PrefsWeatherCommsRetryCount", ++commsRetryCount).commit();
                                Logger.d(TAG, "retry " + commsRetryCount);
                                if (intent.hasExtra(SERVICE_EXTRA_RESULT_RECEIVER)) {
                                    startComms(locationId, (ResultReceiver) intent.getParcelableExtra(SERVICE_EXTRA_RESULT_RECEIVER));
                                } else {
                                    startComms(locationId);
                                }
                            } else {
                                Logger.w(TAG, "retry count " + commsRetryCount + " exceeds maximum retries " + "PrefsWeatherCommsRetryCount");
                                // Changing response to 8 here means a waiting receiver learns that
                                // retries are exhausted rather than getting 2 or 4.
                                response = 8;
                            }
                            break;
                        }

                        // Not connected (3) and no data (6) are not retried. The location keeps
                        // its earlier weather, if any.
                        default: { //case 3, 6
                            break;
                        }
                    }
                    break;

                case SERVICE_INTENT_TYPE_LOCATION: {
                    // Missing coordinates read as 0.0f, and the lookup still runs with those
                    // values.
                    float latitude = intent.getFloatExtra(SERVICE_EXTRA_LAT, 0.0f);
                    float longitude = intent.getFloatExtra(SERVICE_EXTRA_LONG, 0.0f);
                    int accuracy = intent.getIntExtra(SERVICE_EXTRA_ACCURACY, 0);
                    Logger.d(TAG, "onHandleIntent: lat=" + latitude + " long=" + longitude);

                    if (NetworkHandler.isConnected()) {
                        try {
                            // The feed handler returns the response code itself. Only 1 triggers
                            // the widget and dash clock updates, and this branch never retries.
                            response = locationFeedHandler.getLocation(latitude, longitude, accuracy);
                            if (response == 1 && WidgetBase.anyWidgetsPresent()) {
                                WidgetBase.refreshWidgetByWidgetIndex(0);
                            }
                            // a new current place: DashClock shows its weather (fetched if old)
                            if (response == 1) {
                                WeatherDashClockExtension.updateDashClockWidgets();
                            }
                        } catch (RestClientException rce) {
                            Logger.w(TAG, "RestClientException: " + rce.getMessage());
                            response = 4;
                            rce.printStackTrace();
                        } catch (JsonSyntaxException jse) {
                            Logger.e(TAG, "JsonSyntaxException: " + jse.getMessage());
                            response = 4;
                            jse.printStackTrace();
                        } catch (HttpMessageNotReadableException mnr) {
                            Logger.e(TAG, "HttpMessageNotReadableException: " + mnr.getMessage());
                            response = 4;
                            mnr.printStackTrace();
                        } catch (Exception ex) {
                            Logger.e(TAG, "Exception: " + ex.getMessage());
                            response = 4;
                            ex.printStackTrace();
                        }
                    } else {
                        Logger.w(TAG, "Comms not connected");
                        response = 3;
                    }
                    break;
                }

                case SERVICE_INTENT_TYPE_WARNINGS:
                    // Warnings are keyed by gssId, while locationId is kept only for the
                    // MainActivity notification, persistence and the reply bundle.
                    gssId = intent.getStringExtra(SERVICE_EXTRA_GSS_ID);
                    locationId = intent.getStringExtra(SERVICE_EXTRA_LOCATION_ID);
                    if (extras != null) {
                        if (extras.containsKey(SERVICE_EXTRA_HAS_SERVER_ENVIRONMENT_CHANGED)) {
                            hasServerEnvironmentChanged = (JsonFeedHandler.HasServerEnvironmentChanged) extras.getSerializable(SERVICE_EXTRA_HAS_SERVER_ENVIRONMENT_CHANGED);
                        }
                        if (extras.containsKey(SERVICE_EXTRA_SHOULD_CHAIN_WARNINGS_REQUESTS)) {
                            shouldChainWarningsRequests = (JsonFeedHandler.ShouldChainWarningsRequests) extras.getSerializable(SERVICE_EXTRA_SHOULD_CHAIN_WARNINGS_REQUESTS);
                        }
                    }
                    Logger.d(TAG, "onHandleIntent: SERVICE_INTENT_TYPE_WARNINGS gssId=" + gssId);

                    if (NetworkHandler.isConnected()) {
                        try {
                            LocationWarnings locationWarnings = warningsFeedHandler.getLocationWarnings(gssId, locationId, hasServerEnvironmentChanged);
                            // A null result becomes 6. A result with no warnings still counts as
                            // success (1), so it replaces any earlier warnings on the matched
                            // locations.
                            if (locationWarnings == null) {
                                response = 6;
                            } else {
                                if (!locationWarnings.hasWarnings()) {
                                    Logger.d(TAG, "No weather warnings in the returned data for gssId: " + gssId);
                                }
                                /* update the GPS location warnings if it is the one whose warnings data has changed */
                                if (App.mGpsLocation != null) {
                                    if (gssId.equals(App.mGpsLocation.getGssId())) {
                                        App.mGpsLocation.setLocationWarnings(locationWarnings);
                                        Logger.d(TAG, locationWarnings.toString());
                                    }
                                }

                                /* update any locations that have changed */
                                synchronized (App.mLocations) {
                                    for (Location location : App.mLocations) {
                                        if (gssId.equals(location.getGssId())) {
                                            location.setLocationWarnings(locationWarnings);
                                            Logger.d(TAG, locationWarnings.toString());
                                        }
                                    }
                                }
                                response = 1;
                            }
                        } catch (HttpClientErrorException hce) {
                            Logger.e(TAG, "HttpClientErrorException: " + hce.getMessage());
                            response = 2;
                            hce.printStackTrace();
                        } catch (RestClientException rce) {
                            Logger.w(TAG, "RestClientException: " + rce.getMessage());
                            response = 4;
                            rce.printStackTrace();
                        } catch (JsonSyntaxException jse) {
                            Logger.e(TAG, "JsonSyntaxException: " + jse.getMessage());
                            response = 4;
                            jse.printStackTrace();
                        } catch (HttpMessageNotReadableException mnr) {
                            Logger.e(TAG, "HttpMessageNotReadableException:" + mnr.getMessage());
                            response = 4;
                            mnr.printStackTrace();
                        } catch (SocketTimeoutException ste) {
                            Logger.e(TAG, "SocketTimeoutException: " + ste.getMessage());
                            response = 2;
                            ste.printStackTrace();
                        } catch (Exception ex) {
                            Logger.e(TAG, "Exception: " + ex.getMessage());
                            response = 2;
                            ex.printStackTrace();
                        }
                    } else {
                        Logger.w(TAG, "Comms not connected");
                        response = 3;
                    }
                    // Warnings failures are neither counted nor retried. Every code other than 1
                    // simply falls through to the reply block.
                    switch (response) {
                        case 1: {    //we have valid warnings data
                            //update MainActivity with this location without a weather forecast change
                            if (App.mMainActivity != null) {
                                // HasWeatherForecastChanged.NO tells MainActivity that only the
                                // warnings changed for this location, not its forecast.
                                MainActivity.notifyLocationChanged(locationId, MainActivity.HasWeatherForecastChanged.NO);
                            }
                            /*
                             * If MainActivity is in the foreground and this request may be chained,
                             * request warnings for the next location whose warnings are out of date.
                             */
                            if (App.mMainActivity != null && App.mMainActivity.mActivityIsInForeground) {
                                if (shouldChainWarningsRequests == JsonFeedHandler.ShouldChainWarningsRequests.YES) {
                                    refreshDataIfOld(SERVICE_INTENT_TYPE_WARNINGS);
                                }
                            }
                            // Persisting is keyed by the locationId from the intent, even though
                            // all locations sharing the gssId were updated in memory.
                            Helper.persistLocationWarnings(locationId);
                            break;
                        }
                        default: { //failed comms, no or unreadable warnings data, not connected
                            break;
                        }
                    }
                    break;

                case SERVICE_INTENT_TYPE_UK_WARNINGS:
                    Logger.d(TAG, "onHandleIntent: SERVICE_INTENT_TYPE_UK_WARNINGS");
                    // The NotifyTo value decides what MainActivity is asked to show once the fetch
                    // succeeds.
                    UkWarningsFeedHandler.NotifyTo notifyTo = (UkWarningsFeedHandler.NotifyTo) extras.getSerializable(SERVICE_EXTRA_NOTIFY_MAIN_ACTIVITY);

                    if (NetworkHandler.isConnected()) {
                        try {
                            ukWarnings = ukWarningsFeedHandler.getUkWarnings();
                            // An unpopulated result is treated like no data (6), which is not
                            // retried.
                            if (ukWarnings == null || !(ukWarnings.haveBeenPopulated())) {
                                response = 6;
                            } else {
                                response = 1;
                            }
                        } catch (HttpClientErrorException hce) {
                            Logger.e(TAG, "HttpClientErrorException: " + hce.getMessage());
                            response = 2;
                            hce.printStackTrace();
                        } catch (RestClientException rce) {
                            Logger.w(TAG, "RestClientException: " + rce.getMessage());
                            response = 4;
                            rce.printStackTrace();
                        } catch (JsonSyntaxException jse) {
                            Logger.e(TAG, "JsonSyntaxException: " + jse.getMessage());
                            response = 4;
                            jse.printStackTrace();
                        } catch (HttpMessageNotReadableException mnr) {
                            Logger.e(TAG, "HttpMessageNotReadableException:" + mnr.getMessage());
                            response = 4;
                            mnr.printStackTrace();
                        } catch (SocketTimeoutException ste) {
                            Logger.e(TAG, "SocketTimeoutException: " + ste.getMessage());
                            response = 2;
                            ste.printStackTrace();
                        } catch (Exception ex) {
                            Logger.e(TAG, "Exception: " + ex.getMessage());
                            response = 2;
                            ex.printStackTrace();
                        }
                    } else {
                        Logger.w(TAG, "Comms not connected");
                        response = 3;
                    }
                    switch (response) {
                        case 1: {    //we have valid warnings data
                            // Kept under a separate key from the weather retry count, so failures
                            // of one kind do not use up retries of the other.
                            App.prefs.edit().putInt("PrefsUKWarningsCommsRetryCount", 0).commit();
                            //only ask to show the flood warnings if they have been updated
                            if (!ukWarnings.haveFloodWarningsBeenUpdated(Helper.getUkWarnings())) {
                                if (notifyTo == UkWarningsFeedHandler.NotifyTo.SHOW_UK_FLOOD_WARNINGS) {
                                    notifyTo = UkWarningsFeedHandler.NotifyTo.NONE;
                                }
                            }
                            /* let MainActivity know that UK warnings have been issued */
                            if (App.mMainActivity != null) {
                                Logger.d(TAG, ukWarnings.toString());
                                MainActivity.notifyUkWarningsIssued(notifyTo);
                            }
                            Helper.persistUkWarnings(ukWarnings);
                            break;
                        }

                        case 2:  //failed comms to server
                        case 4: { //no or unreadable warnings data
                            int commsRetryCount = App.prefs.getInt("PrefsUKWarningsCommsRetryCount", 0);
                            // Uses the same limit as weather: three retries and then 8. The retry
                            // re-sends notifyTo and carries no ResultReceiver.
                            if (commsRetryCount < 3) {
                                App.prefs.edit().putInt("PrefsUKWarningsCommsRetryCount", ++commsRetryCount).commit();
                                Logger.d(TAG, "retry " + commsRetryCount);
                                startUkWarningsComms(notifyTo);
                            } else {
                                Logger.w(TAG, "retry count " + commsRetryCount + " exceeds maximum retries " + "PrefsUKWarningsCommsRetryCount");
                                response = 8;
                            }
                            break;
                        }

                        default: { //case 3 (not connected), 6 (no data)
                            break;
                        }
                    }
                    break;

                // The response stays 0, so no reply is sent for an unknown type.
                default:
                    Logger.e(TAG, "Unknown SERVICE_INTENT_TYPE " + intent.getIntExtra(SERVICE_INTENT_TYPE, 0));
                    break;
            }

            //only report back when a response has been set
            if (intent.hasExtra(SERVICE_EXTRA_RESULT_RECEIVER) && response != 0 && response != 7) {
                ResultReceiver resultReceiver = (ResultReceiver) intent.getParcelableExtra(SERVICE_EXTRA_RESULT_RECEIVER);
                Bundle resultBundle = new Bundle();
                resultBundle.putString(SERVICE_EXTRA_LOCATION_ID, locationId);
                resultBundle.putString(SERVICE_EXTRA_GSS_ID, gssId);
                // Weather data goes in only when the caller asked for it and this was a weather
                // request that fetched a non-null result, even if that result had no forecasts.
                if (intent.getBooleanExtra(SERVICE_EXTRA_RETURN_WEATHER_DATA, false)) {
                    if (locationWeather != null) {
                        resultBundle.putSerializable(SERVICE_EXTRA_WEATHER_DATA, locationWeather);
                    }
                }
                if (intent.hasExtra(SERVICE_EXTRA_RESPONSE_INTENT_ACTION)) {
                    resultBundle.putSerializable(SERVICE_EXTRA_RESPONSE_INTENT_ACTION, intent.getStringExtra(SERVICE_EXTRA_RESPONSE_INTENT_ACTION));
                }
                if (intent.hasExtra(SERVICE_EXTRA_RESPONSE_DAYS_QTY)) {
                    // The default of 4 applies only if the extra exists but holds a non-int value,
                    // because hasExtra has already been checked.
                    resultBundle.putInt(SERVICE_EXTRA_RESPONSE_DAYS_QTY, intent.getIntExtra(SERVICE_EXTRA_RESPONSE_DAYS_QTY, 4));
                }
                resultReceiver.send(response, resultBundle);
            }
        }
    }

    /**
     * Starts a weather request, with the receiver, and a warnings request when the location has a
     * gssId. The receiver is attached only to the weather request.
     */
    protected static void refreshData(Location location, ResultReceiver commsResult) {
        if (location != null) {
            startComms(location.getLocationId(), commsResult);
            refreshWarningshData(location);
        }
    }

    /**
     * Does nothing for a location without a gssId, since the warnings fetch is keyed by gssId. The
     * request is started with chaining YES.
     */
    protected static void refreshWarningshData(Location location) {
        if (location != null) {
            if (!TextUtils.isNullOrEmpty(location.getGssId())) {
                startWarningsComms(location.getGssId(), location.getLocationId());
            }
        }
    }

    /**
     * The two checks are independent, so a single call can start a weather request, a warnings
     * request, both or neither. Whether warnings are requested is left to
     * Location.shouldRequestWarningsData.
     */
    protected static void refreshDataIfOld(Location location) {
        if (location != null) {
            if (location.isWeatherDataOld()) {
                startComms(location.getLocationId());
                Logger.d(TAG, "refreshDataIfOld: displayed location " + location.getLocationName() + " out of date (weather), refreshing");
            }
            if (location.shouldRequestWarningsData()) {
                startWarningsComms(location.getGssId(), location.getLocationId());
                Logger.d(TAG, "refreshDataIfOld: displayed location " + location.getLocationName() + " out of date (warnings), refreshing");
            }
        }
    }

    /**
     * Starts at most one request per call, favouring the GPS location. The next one is triggered
     * from onHandleIntent's success path. For example, with a fresh GPS location and saved
     * locations A (fresh), B (old) and C (old), this starts B, and B's success later starts C.
     * Other values of commsRequested do nothing.
     */
    protected static void refreshDataIfOld(int commsRequested) {
        switch (commsRequested) {
            case SERVICE_INTENT_TYPE_COMMS: {
                if (App.mGpsLocation != null && App.mGpsLocation.isWeatherDataOld()) {
                    startComms(App.mGpsLocation.getLocationId());
                    Logger.d(TAG, "refreshDataIfOld: GPS location " + App.mGpsLocation.getLocationName() + " out of date (weather), refreshing");
                } else {
                    for (Location location : App.mLocations) {
                        if (location.isWeatherDataOld()) {
                            startComms(location.getLocationId());
                            Logger.d(TAG, "refreshDataIfOld: location " + location.getLocationName() + " out of date (weather), refreshing");
                            break;
                        }
                    }
                }
                break;
            }
            case SERVICE_INTENT_TYPE_WARNINGS: {
                // A GPS location with old warnings but no gssId is skipped in favour of the saved
                // list, because a warnings request needs a gssId.
                if (App.mGpsLocation != null && App.mGpsLocation.isWarningsDataOld() && !TextUtils.isNullOrEmpty(App.mGpsLocation.getGssId())) {//out of date and has a gssId
                    startWarningsComms(App.mGpsLocation.getGssId(), App.mGpsLocation.getLocationId());
                    Logger.d(TAG, "refreshDataIfOld: GPS location " + App.mGpsLocation.getLocationName() + " out of date (warnings), refreshing");
                } else {
                    for (Location location : App.mLocations) {
                        if (location.isWarningsDataOld() && !TextUtils.isNullOrEmpty(location.getGssId())) {//out of date and has a gssId
                            startWarningsComms(location.getGssId(), location.getLocationId());
                            Logger.d(TAG, "refreshDataIfOld: location " + location.getLocationName() + " out of date (warnings), refreshing");
                            break;
                        }
                    }
                }
                break;
            }
        }
    }

    /*
     * returns the GPS location or the first location with this id, or null if there is none
     */
    private Location getLocationById(String locationId) {
        Location location = null;
        // The GPS location wins when its id matches, so a saved location with the same id is then
        // not returned. The list lock is taken only when the list is searched.
        if (App.mGpsLocation == null || !App.mGpsLocation.getLocationId().equals(locationId)) {
            synchronized (App.mLocations) {
                for (Location loc : App.mLocations) {
                    if (loc.getLocationId().equals(locationId)) {
                        location = loc;
                        break;
                    }
                }
            }
        } else {
            location = App.mGpsLocation;
        }
        return location;
    }

}
