/*
 * Handles widget work off the main thread, one intent at a time, choosing the action from the
 * SERVICE_INTENT_TYPE extra. The actions redraw every widget, refresh one widget's location, or
 * move a widget to the next stored location. refreshWidgets sends the redraw action; the other two
 * arrive with a widget index or widget id in their extras.
 */
package bbc.mobile.weather;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import bbc.mobile.weather.utils.Helper;
import bbc.mobile.weather.utils.Logger;
import bbc.mobile.weather.utils.TextUtils;

/**
 * Intent service that handles Weather Widget redisplay, refresh and location switching.
 */
public class WidgetIntentService extends IntentService {

    public static final String TAG = "WidgetIntentService";

    public static final String SERVICE_INTENT_EXTRA_WIDGET_ID = "service_widget_id";
    public static final String SERVICE_INTENT_TYPE = "service_intent_type";
    public static final int SERVICE_INTENT_TYPE_REDISPLAY_WIDGET = 1;
    public static final int SERVICE_INTENT_TYPE_REFRESH_WIDGET_LOCATION = 2;
    public static final int SERVICE_INTENT_TYPE_WIDGET_NEXT_LOCATION = 3;

    public WidgetIntentService() {
        super("WidgetIntentService");
    }

    public static void refreshWidgets(Context context) {
        // Type 1 makes the service redraw every widget.
        Intent cascadingCommsService = new Intent(context, WidgetIntentService.class)
                .putExtra(WidgetIntentService.SERVICE_INTENT_TYPE, SERVICE_INTENT_TYPE_REDISPLAY_WIDGET);
        context.startService(cascadingCommsService);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // A missing extra reads as 0; a missing type matches no case and is logged as unknown.
        final int widgetId = intent.getIntExtra(SERVICE_INTENT_EXTRA_WIDGET_ID, 0);
        final int serviceIntentType = intent.getIntExtra(SERVICE_INTENT_TYPE, 0);

        switch (serviceIntentType) {

            case SERVICE_INTENT_TYPE_REDISPLAY_WIDGET:
                WidgetBase.refreshAllWidgets(true);
                break;

            case SERVICE_INTENT_TYPE_REFRESH_WIDGET_LOCATION:
                WidgetBase.setWidgetsLastClickedTimestamp();
                // The index comes from the "WidgetIndex" extra, not from
                // SERVICE_INTENT_EXTRA_WIDGET_ID.
                final int currentWidgetIndex = intent.getIntExtra("WidgetIndex", 0);
                WidgetBase.refreshWidgetByWidgetIndex(currentWidgetIndex);
                Helper.recordAnalyticsEvent("widget_refresh", "user_initiated");
                break;

            case SERVICE_INTENT_TYPE_WIDGET_NEXT_LOCATION:

                WidgetBase.setWidgetsLastClickedTimestamp();
                // Pull this widget back out, switch the location, save back.
                int nextWidgetIndexClicked = WidgetBase.getWidgetIndex(widgetId) + 1;

                // Indices run from 0 to App.mLocations.size(); past the end the index wraps to 0
                // when Helper.getAllowAutoLocation() is true or no locations are stored, and to 1
                // otherwise. Example: with 3 locations, index 3 becomes 4, which wraps to 0 or 1.
                if (nextWidgetIndexClicked > App.mLocations.size()) {
                    if(Helper.getAllowAutoLocation() || App.mLocations.size() <= 0) {
                        nextWidgetIndexClicked = 0;
                    } else {
                        nextWidgetIndexClicked = 1;
                    }
                }

                Logger.d(TAG, "onHandleIntent: SERVICE_INTENT_TYPE_WIDGET_NEXT_LOCATION: widgetId=" + widgetId + " nextWidgetIndex=" + nextWidgetIndexClicked);
                WidgetBase.putWidgetIndex(widgetId, nextWidgetIndexClicked);

                String widgetLocationNamePage = WidgetBase.refreshDisplay(widgetId, true);
                // A page view is recorded only when refreshDisplay returns a non-empty name;
                // "Paris" gives "weather.widget.forecast.Paris.page".
                if(!TextUtils.isNullOrEmpty(widgetLocationNamePage)){
                    Helper.recordAnalyticsPageView(String.format("weather.widget.forecast.%1$s.page", widgetLocationNamePage));
                }
                // The event label is "show_index_" plus the new index, such as "show_index_0"
                // after a wrap.
                Helper.recordAnalyticsEvent("widget_show_next", "show_index_" + nextWidgetIndexClicked);
                break;

            default:
                Logger.e(TAG, "Unknown SERVICE_INTENT_TYPE " + intent.getIntExtra(SERVICE_INTENT_TYPE, 0));
                break;

        }
    }
}
