/*
 * Answers broadcast requests for a rendered day-list weather view of a given location. onReceive
 * checks that the request names a response action, a supported protocol version and a location ID.
 * Any failure is broadcast back to that action with an error code and message; otherwise
 * getRemoteViews starts WeatherIntentService asking for weather data. The shared static
 * ResultReceiver picks up the reply, wraps the weather in a Location, builds RemoteViews through
 * WidgetBase and broadcasts them to the requested action. The response action, day count and
 * location ID are read back from the result bundle, so no per-request state is kept in this class.
 */
package bbc.mobile.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;
import android.widget.RemoteViews;

import bbc.mobile.weather.datamodel.Location;
import bbc.mobile.weather.datamodel.LocationWeather;
import bbc.mobile.weather.utils.Logger;

/**
 * Receiver for remote views.
 */
public class RemoteViewsBroadcastReceiver extends BroadcastReceiver {

    /**
     * Values sent in the errorCode extra. A successful response carries no error code at all.
     */
    public static final int REMOTE_VIEWS_EXTRA_RESPONSE_ERROR_CODE_UNSUPPORTED_PROTOCOL_VERSION = 1;
    public static final int REMOTE_VIEWS_EXTRA_RESPONSE_ERROR_CODE_LOCATION_ID_NOT_PROVIDED = 2;

    /**
     * String
     */
    public static final String REMOTE_VIEWS_EXTRA_LOCATION_ID = "locationID";

    /**
     * int
     */
    public static final String REMOTE_VIEWS_EXTRA_PROTOCOL_VERSION = "protocolVersion";

    /**
     * String
     */
    public static final String REMOTE_VIEWS_EXTRA_RESPONSE_INTENT_ACTION = "responseIntentAction";

    /**
     * int
     */
    public static final String REMOTE_VIEWS_EXTRA_DAYS_QTY = "daysQty";

    /**
     * int
     */
    public static final String REMOTE_VIEWS_EXTRA_RESPONSE_ERROR_CODE = "errorCode";

    /**
     * String
     */
    public static final String REMOTE_VIEWS_EXTRA_RESPONSE_ERROR_MESSAGE = "errorMessage";

    /**
     * RemoteViews
     */
    public static final String REMOTE_VIEWS_EXTRA_RESPONSE_REMOTE_VIEWS = "remoteViews";

    private static final String TAG = "RemoteViewsBroadcastReceiver";
    /**
     * Highest protocol version accepted. Requests must send a value from 1 up to this, and every
     * response carries it.
     */
    private static final int PROTOCOL_VERSION = 1;

    /**
     * Get Remote Views via Intent Service
     *
     * @param context Context.
     * @param locationId Location ID.
     * @param daysQty Days quantity.
     * @param responseIntentAction Intent action for the response.
     */
    protected static void getRemoteViews(Context context, String locationId, int daysQty, String responseIntentAction) {
        Logger.d(TAG, "findLocation: requesting location for locationId " + locationId);
        // The response action and day count ride along in the service intent. commsResult reads
        // them back from the result bundle, which lets one static receiver serve many requests.
        Intent service_intent = new Intent(context, WeatherIntentService.class)
                .putExtra("service_intent_type", 1)
                .putExtra("locationId", locationId)
                .putExtra("returnWeatherData", true)
                .putExtra(REMOTE_VIEWS_EXTRA_RESPONSE_INTENT_ACTION, responseIntentAction)
                .putExtra("responseDaysQty", daysQty)
                .putExtra("resultReceiver", commsResult);
        context.startService(service_intent);
    }

    /**
     * Static and shared by every request. The Handler is created at class initialization, so
     * results arrive on that thread's Looper.
     */
    private static final ResultReceiver commsResult = new ResultReceiver(new Handler()) {

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            final String responseIntentAction = resultData.getString(REMOTE_VIEWS_EXTRA_RESPONSE_INTENT_ACTION);
            // A missing or non-positive day count becomes 1. For example, 0 gives 1 while 4 stays
            // 4.
            final int daysQty = Math.max(resultData.getInt("responseDaysQty"), 1);
            final String locationId = resultData.getString("locationId");
            final String gssId = resultData.getString("gssId");
            Logger.d(TAG, "onReceiveResult: response=" + resultCode + " locationId=" + locationId);

            switch (resultCode) {
                case 1:
                    LocationWeather weatherData = (LocationWeather) resultData.getSerializable("weatherData");

                    // A throwaway Location: the location ID also fills the container slot, and the
                    // name is a fixed label.
                    Location remoteviewsLocation = new Location(locationId, gssId, "API v1", locationId);
                    remoteviewsLocation.setLocationWeather(weatherData);

                    // The day-list widget class decides the layout. The other arguments are the
                    // same fixed values for every request.
                    RemoteViews remoteViews = WidgetBase.getWidgetRemoteViews(Widget_daylist.class, remoteviewsLocation, false, false, false, 0, daysQty);

                    // send response with remote views and location ID
                    Intent response = new Intent(responseIntentAction);
                    response.putExtra(REMOTE_VIEWS_EXTRA_RESPONSE_REMOTE_VIEWS, remoteViews);
                    response.putExtra(REMOTE_VIEWS_EXTRA_LOCATION_ID, locationId);
                    response.putExtra(REMOTE_VIEWS_EXTRA_PROTOCOL_VERSION, PROTOCOL_VERSION);
                    Logger.d(TAG, "onReceiveResult: sending intent to " + responseIntentAction);
                    // Sent as an open broadcast on the caller's action, so any receiver registered
                    // for that action gets it.
                    App.context.sendBroadcast(response);
                    break;

                // Other result codes send nothing back, so the caller gets no reply for them.
                default:
                    break;
            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d(TAG, "onReceive: received remote views request");

        final String responseIntentAction = intent.getStringExtra(REMOTE_VIEWS_EXTRA_RESPONSE_INTENT_ACTION);

        // Without a response action no error can be sent either, so the request is only logged and
        // dropped.
        if ((responseIntentAction == null) || (responseIntentAction.length() == 0)) {
            // need a response action - without it there is nothing to respond to
            Log.e(TAG, "onReceiveResult: No responseIntentAction found. Please provide intent action for the response as a string extra.");
        } else {
            final String locationId = intent.getStringExtra(REMOTE_VIEWS_EXTRA_LOCATION_ID);
            // A missing version reads as 0 and fails the range check. For example, 0 and 2 are
            // rejected while 1 is accepted.
            final int protocolVersionId = intent.getIntExtra(REMOTE_VIEWS_EXTRA_PROTOCOL_VERSION, 0);

            if ((protocolVersionId < 1) || (protocolVersionId > PROTOCOL_VERSION)) {
                sendErrorResponse(REMOTE_VIEWS_EXTRA_RESPONSE_ERROR_CODE_UNSUPPORTED_PROTOCOL_VERSION, "Unsupported protocol version. Current protocol version is " + PROTOCOL_VERSION + " - please try again with this value as an int extra named " + REMOTE_VIEWS_EXTRA_PROTOCOL_VERSION, responseIntentAction, locationId);
            } else {
                // The protocol is checked first, so a request missing both values gets only the
                // unsupported-version error.
                if ((locationId == null) || (locationId.length() == 0)) {
                    sendErrorResponse(REMOTE_VIEWS_EXTRA_RESPONSE_ERROR_CODE_LOCATION_ID_NOT_PROVIDED, "Location ID not provided - please provide the location ID in string extra locationId", responseIntentAction, locationId);
                } else {
                    // Defaults to 4 days when absent; commsResult later raises any value below 1
                    // to 1.
                    final int daysQty = intent.getIntExtra(REMOTE_VIEWS_EXTRA_DAYS_QTY, 4);
                    getRemoteViews(context, locationId, daysQty, responseIntentAction);
                }
            }
        }
    }

    private void sendErrorResponse(int errorCode, String errorMessage, String responseIntentAction, String locationId) {
        Intent response = new Intent(responseIntentAction);

        // The location ID is echoed only when it is non-empty, so the missing-ID error carries no
        // locationID extra.
        if ((locationId != null) && (locationId.length() > 0)) {
            response.putExtra(REMOTE_VIEWS_EXTRA_LOCATION_ID, locationId);
        }

        response.putExtra(REMOTE_VIEWS_EXTRA_RESPONSE_ERROR_CODE, errorCode);
        response.putExtra(REMOTE_VIEWS_EXTRA_RESPONSE_ERROR_MESSAGE, errorMessage);
        response.putExtra(REMOTE_VIEWS_EXTRA_PROTOCOL_VERSION, PROTOCOL_VERSION);
        App.context.sendBroadcast(response);
        Logger.e(TAG, "sendErrorResponse: error code " + errorCode + ", description " + errorMessage);
    }
}
