/*
 * Drives a weather home-screen widget that picks one of three layouts from its current size and
 * fills it with loading, error or forecast views. Size changes arrive through onUpdate and
 * onAppWidgetOptionsChanged. These classify the max width and height as SMALL, MEDIUM or LARGE and
 * persist the result per widget id through PreferenceUtil. The error and data paths read that type
 * back with getWidgetType(int). Forecast rendering builds a fresh RemoteViews, wires tap targets
 * in setControls, fills text and icons in setSummaryData, then pushes everything in one
 * updateAppWidget call. Settings broadcasts redraw placed widgets from their cached forecast.
 */
package bbc.mobile.weather.nhwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import bbc.mobile.weather.App;
import bbc.mobile.weather.R;
import bbc.mobile.weather.WidgetBase;
import bbc.mobile.weather.model.Forecast;
import bbc.mobile.weather.model.PersistedRecentLocation;
import bbc.mobile.weather.model.WeatherType;
import bbc.mobile.weather.util.Logger;
import bbc.mobile.weather.util.PreferenceUtil;
import bbc.mobile.weather.util.ResourceUtil;
import bbc.mobile.weather.util.WidgetPreferencesUtil;
import bbc.mobile.weather.util.network.NetworkConnectivity;

import java.util.HashMap;
import java.util.Map;

public class NHWidget extends WidgetBase {
    /**
     * Number of hour columns in the large layout, matching the five setUpColumn calls in
     * setSummaryData.
     */
    private static final int NUMBER_OF_HOUR_COLUMNS = 5;
    private Map<Integer, WidgetType> mWidgetTypeMap = new HashMap<>();

    /**
     * Returns the runtime class's simple name, so each subclass reports its own name, e.g.
     * "NHWidget_4x1". Callers pass it as the class name in self intents and update calls. It is
     * distinct from the size category returned by getWidgetType(int).
     */
    public String getWidgetType() {
        return getClass().getSimpleName();
    }
    /**
     * Used to build the ComponentName whose placed instances onReceive redraws; each subclass
     * overrides it with its own class.
     */
    public Class getWidgetClass() {
        return NHWidget.class;
    }

    /**
     * Returns the size category stored for this widget id by setWidgetType. It is read afresh on
     * each call, so every render path that uses it sees the latest resize.
     */
    private WidgetType getWidgetType(int appWidgetId) {
        return PreferenceUtil.getInstance().getNHWidgetType(appWidgetId);
    }

    /**
     * Widths and heights arrive in dp from the widget options, while getDimension returns pixels,
     * so each threshold is divided by the screen density first. Example: a hypothetical 110dp
     * height resource on a density 2.0 screen gives 220px / 2 = 110, so a height of 110 or more,
     * with the width also past the 4x2 width, stores LARGE. Both dimensions must pass a tier, so a
     * tall but narrow widget falls to a lower one. Anything under the 4x1 thresholds, including
     * zero from absent options, becomes SMALL.
     */
    private void setWidgetType(Context context, int appWidgetId, int width, int height) {
        Logger.d("NHWidget", "height" + height);
        Logger.d("NHWidget", "width" + width);

        final float scale = context.getResources().getDisplayMetrics().density;

        if (height >= context.getResources().getDimension(R.dimen.widget_4x2_minimum_resize_height) / scale && width >= context.getResources().getDimension(R.dimen.widget_4x2_minimum_resize_width) / scale) {
            PreferenceUtil.getInstance().setNHWidgetType(appWidgetId, WidgetType.LARGE);
        } else if (height >= context.getResources().getDimension(R.dimen.widget_4x1_minimum_resize_height) / scale && width >= context.getResources().getDimension(R.dimen.widget_4x1_minimum_resize_width) / scale) {
            PreferenceUtil.getInstance().setNHWidgetType(appWidgetId, WidgetType.MEDIUM);
        } else {
            PreferenceUtil.getInstance().setNHWidgetType(appWidgetId, WidgetType.SMALL);
        }
    }

    /**
     * Shows the loading layout with its refresh button wired to an ActionSync self intent. Nothing
     * is drawn here when allowUpdateForThisWidgetType returns false for the class name.
     */
    protected void updateWidgetWithLoading(AppWidgetManager appWidgetManager, int appWidgetId, String widgetClassName) {
        super.updateWidgetWithLoading(appWidgetManager, appWidgetId, widgetClassName);

        if (allowUpdateForThisWidgetType(widgetClassName)) {
            RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.view_widget_nh_loading);
            remoteViews.setOnClickPendingIntent(R.id.widget_refresh, getPendingSelfIntent(mContext, "ActionSync", appWidgetId, getWidgetType()));
            HideProgressSpinnerControls(remoteViews);
            if (mWidgetTypeMap.get(appWidgetId) != WidgetType.SMALL) {
                RemoveNextAndPreviousControls(remoteViews);
            }
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    /**
     * Picks the compact error layout for SMALL widgets and the full one otherwise, and wires the
     * taps. It then chooses the message from the widget's status and connectivity, hides the
     * spinner and pushes the views.
     */
    @Override
    protected void updateWidgetWithError(AppWidgetManager appWidgetManager, int appWidgetId, String widgetClassName) {
        super.updateWidgetWithError(appWidgetManager, appWidgetId, widgetClassName);

        if (allowUpdateForThisWidgetType(widgetClassName)) {
            RemoteViews remoteViews;

            WidgetType widgetType = getWidgetType(appWidgetId);
            if (widgetType == WidgetType.SMALL) {
                remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.view_widget_nh_2x1_error);
            } else {
                remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.view_widget_nh_error);
            }

            if (getWidgetType(appWidgetId) == WidgetType.SMALL) {
                // SMALL gets no paging button setup, so only refresh and the message itself are
                // tappable; tapping the message sends the current-location-setting action.
                remoteViews.setOnClickPendingIntent(R.id.widget_refresh, getPendingSelfIntent(mContext, "ActionSync", appWidgetId, getWidgetType()));
                remoteViews.setOnClickPendingIntent(R.id.widget_error_description, getPendingSelfIntent(mContext, "ActionShowCurrentLocationSetting", appWidgetId, getWidgetType()));
            } else {
                setButtonsPendingIntents(remoteViews, appWidgetId);
                setPreviousAndNextButtonsVisibilities(remoteViews);
            }

            // TIMEOUT and APP_DEAD share the timeout view; its message is drawn fully opaque on
            // SMALL and at 0.7 alpha on other sizes.
            switch (getStatus(appWidgetId)) {
                case TIMEOUT:
                case APP_DEAD:
                    float errorAlpha = getWidgetType(appWidgetId) == WidgetType.SMALL ? 1F : 0.7F;
                    setTimeoutViews(remoteViews, R.id.widget_error_description, appWidgetId, errorAlpha);
                    break;
                default:
                    if (getWidgetType(appWidgetId) == WidgetType.SMALL) {
                        remoteViews.setTextViewText(R.id.widget_error_description, ResourceUtil.getInstance().getString(R.string.widget2x1_error_message));
                    } else if (!NetworkConnectivity.getInstance().isConnectionAvailable()) {
                        remoteViews.setOnClickPendingIntent(R.id.widget_error_description, getPendingSelfIntent(mContext, "ActionSync", appWidgetId, getWidgetType(), ShowLoadingViews.YES));
                        remoteViews.setTextViewText(R.id.widget_error_description, ResourceUtil.getInstance().getString(R.string.error_no_connection_single_break));
                    } else {
                        remoteViews.setOnClickPendingIntent(R.id.widget_error_description, getPendingSelfIntent(mContext, "ActionSearchLocation", appWidgetId, (widgetClassName)));
                        remoteViews.setTextViewText(R.id.widget_error_description, ResourceUtil.getInstance().getString(R.string.widget_error_message));
                    }
                    break;
            }

            HideProgressSpinnerControls(remoteViews);

            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    /**
     * Chooses the layout from the stored size: SMALL gives 2x1, MEDIUM gives 4x1 and any other
     * value gives 4x2. Taps are wired before the forecast is filled, and the finished views go out
     * in a single update. The position argument selects which location the taps pass to the
     * activity intent.
     */
    @Override
    protected void updateWidgetWithData(AppWidgetManager appWidgetManager, int position, Forecast forecast, int appWidgetId, String widgetClassName, String intentAction) {
        super.updateWidgetWithData(appWidgetManager, position, forecast, appWidgetId, widgetClassName, intentAction);

        if (allowUpdateForThisWidgetType(widgetClassName)) {
            RemoteViews remoteViews;

            if (getWidgetType(appWidgetId) == WidgetType.SMALL) {
                remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.view_widget_nh_2x1);
            } else if (getWidgetType(appWidgetId) == WidgetType.MEDIUM) {
                remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.view_widget_nh_4x1);
            } else {
                remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.view_widget_nh_4x2);
            }

            setControls(appWidgetManager, appWidgetId, remoteViews, intentAction, position);
            setSummaryData(appWidgetId, remoteViews, forecast, position);

            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    /**
     * An error on the first location gets the same error views as any other failure.
     */
    @Override
    protected void handleErrorInFirstPosition(AppWidgetManager appWidgetManager, int appWidgetId, String widgetClassName) {
        updateWidgetWithError(appWidgetManager, appWidgetId, widgetClassName);
    }

    /**
     * At night the max-temperature slot shows a short night label in grey instead of a maximum; by
     * day it shows day 0's maximum in white. The minimum is set in both cases.
     */
    protected void setMaxMinTemperatures(RemoteViews remoteViews, Forecast forecast) {
        if (forecast.isNight(0)) {
            setTemperature(remoteViews, R.id.widget_max_temperature, R.dimen.widget2x1_max_temperature_text_size, mContext.getString(R.string.min_night_short));
            remoteViews.setTextColor(R.id.widget_max_temperature, ResourceUtil.getInstance().getColor(R.color.grey));
        } else {
            setTemperature(remoteViews, R.id.widget_max_temperature, R.dimen.widget2x1_max_temperature_text_size, forecast.atDay(0).getSummary().getMaxTemperature());
            remoteViews.setTextColor(R.id.widget_max_temperature, ResourceUtil.getInstance().getColor(R.color.white));
        }
        setTemperature(remoteViews, R.id.widget_min_temperature, R.dimen.widget2x1_min_temperature_text_size, forecast.atDay(0).getSummary().getMinTemperature());
    }


    /**
     * SMALL widgets point the whole layout and logo at an activity intent for position 0 and
     * always run the spinner. Larger ones use the current position and get paging buttons.
     * intentAction must not be null, because switching on a null String throws
     * NullPointerException.
     */
    private void setControls(AppWidgetManager appWidgetManager, int appWidgetId, RemoteViews remoteViews, String intentAction, int position) {
        if (getWidgetType(appWidgetId) == WidgetType.SMALL) {
            remoteViews.setOnClickPendingIntent(R.id.widget_layout, getPendingActivityIntent(mContext, 0, 0));
            remoteViews.setOnClickPendingIntent(R.id.widget_refresh, getPendingSelfIntent(mContext, "ActionSync", appWidgetId, getWidgetType()));
            remoteViews.setOnClickPendingIntent(R.id.widget_logo, getPendingActivityIntent(mContext, 0, 0));
            showAndHideProgressSpinner(remoteViews, appWidgetManager, appWidgetId);
        } else {
            remoteViews.setOnClickPendingIntent(R.id.forecast_for_today, getPendingActivityIntent(mContext, position, 0));
            remoteViews.setOnClickPendingIntent(R.id.main_widget, getPendingActivityIntent(mContext, position, 0));
            remoteViews.setOnClickPendingIntent(R.id.widget_logo, getPendingActivityIntent(mContext, position, 0));
            setButtonsPendingIntents(remoteViews, appWidgetId);
            setPreviousAndNextButtonsVisibilities(remoteViews);
            // only a sync shows the progress spinner; paging between locations hides it
            switch (intentAction) {
                case "ActionSync":
                    showAndHideProgressSpinner(remoteViews, appWidgetManager, appWidgetId);
                    break;
                default:
                    HideProgressSpinner(remoteViews, appWidgetManager, appWidgetId);
                    break;
            }
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {

        // The options report sizes in dp, and the max values are used, so classification follows
        // the largest size the launcher may show.
        setWidgetType(context, appWidgetId, newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH),
                newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT));

        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);

        // Fires the widget's own ActionSync intent so it redraws in the layout for its new size; a
        // cancelled PendingIntent is only logged.
        try {
            getPendingSelfIntent(mContext, "ActionSync", appWidgetId, getWidgetType()).send();
        } catch (final PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * The settings screen's "Temperature Unit Update for … widget" and "Transparency Update for …
     * widget" redraw every placed widget of this class that shows a forecast, from its cached
     * forecast, in the new unit and transparency.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // The whole action must match the pattern. For example, "Transparency Update for
        // NHWidget_4x1 widget" passes, while an action without the trailing " widget" does not.
        if (intent.getAction().matches("(Temperature Unit|Transparency) Update for .+ widget")) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            for (int appWidgetId : appWidgetManager.getAppWidgetIds(new ComponentName(context, getWidgetClass()))) {
                PersistedRecentLocation activeLocation = WidgetPreferencesUtil.getInstance().getWidgetActivePersistedRecentLocation(appWidgetId);
                // Widgets without valid cached data, or whose status is not READY, are left as
                // they are, so this redraw never replaces a loading or error view.
                if (activeLocation.containsValidData() && getStatus(appWidgetId) == Status.READY) {
                    // The broadcast action goes in as intentAction, and it is not "ActionSync", so
                    // setControls hides the spinner on larger sizes.
                    updateWidgetWithData(appWidgetManager, activeLocation.getPosition(), activeLocation.getForecast(),
                            appWidgetId, getWidgetType(), intent.getAction());
                }
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // getAppWidgetOptions exists only from API 16, so on older devices the stored type stays
        // whatever was last saved for that id.
        for (int i : appWidgetIds) {
            //TODO: Remove when min is 16
            if (Build.VERSION.SDK_INT >= 16) {
                Bundle options = appWidgetManager.getAppWidgetOptions(i);
                setWidgetType(context, i, options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH),
                        options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT));
            }
        }
        // Runs only after every id is classified, so all sizes are stored before the base update
        // starts.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    protected void setSummaryData(int appWidgetId, RemoteViews remoteViews, Forecast forecast, int position) {
        //apply the user's widget opacity to the background color
        int widgetAlpha = PreferenceUtil.getInstance().getWidgetOpacity() << 24;
        // The opacity is shifted into the top (alpha) byte and added to the background colour. For
        // example, opacity 0x80 gives 0x80000000, and a background of 0x00112233 becomes
        // 0x80112233. The sum is a proper ARGB value only when the colour resource's alpha byte is
        // zero and the opacity fits in 0–255.
        remoteViews.setInt(R.id.main_layout, "setBackgroundColor", mContext.getResources().getColor(R.color.widget_background) + widgetAlpha);
        // Current conditions come from the first detailed report of day 0; the same report feeds
        // the icon, rain, temperature and wind fields below.
        WeatherType weatherType = WeatherType.fromCode(forecast.atDay(0).getDetailed(0).getWeatherType());
        remoteViews.setTextViewText(R.id.widget_location, forecast.getLocationName());

        remoteViews.setImageViewResource(R.id.widget_weather_icon, weatherType.getWeatherTypeSmallResourceId());
        // The icon's content description is set only when the API-level flag allows it.
        if (App.SUPPORTS_API_15_ICE_CREAM_SANDWICH_MR1) {
            setWeatherIconContentDescription(remoteViews, R.id.widget_weather_icon, forecast.atDay(0).getDetailed(0).getWeatherTypeText());
        }

        // Hidden by default; only non-SMALL widgets show it again further down.
        remoteViews.setViewVisibility(R.id.widget_last_updated, View.INVISIBLE);

        remoteViews.setTextViewText(R.id.widget_chance_of_rain, forecast.atDay(0).getDetailed(0).getPrecipitationProbability());
        remoteViews.setTextViewText(R.id.widget_temperature, forecast.atDay(0).getDetailed(0).getTemperature());
        if (getWidgetType(appWidgetId) == WidgetType.SMALL && Build.VERSION.SDK_INT >= 16) {
            //TODO: Remove check when min API is 16!
            //Set the text size for this widget (value Set in the integers.xml) in dp
            remoteViews.setTextViewTextSize(R.id.widget_temperature, TypedValue.COMPLEX_UNIT_DIP, mContext.getResources().getInteger(R.integer.small_nh_widget_temp_text_size));
        }
        remoteViews.setTextViewText(R.id.widget_wind_speed, forecast.atDay(0).getDetailed(0).getWindSpeed());
        remoteViews.setImageViewResource(R.id.widget_wind_icon, ResourceUtil.getInstance().getWindDirectionResourceID(forecast.atDay(0).getDetailed(0).getWindDirection()));

        if (getWidgetType(appWidgetId) != WidgetType.SMALL) {
            //show last updated text
            remoteViews.setTextViewText(R.id.widget_last_updated, forecast.getLastUpdatedTime(Forecast.LastUpdatedTimeFormat.WIDGET));
            remoteViews.setViewVisibility(R.id.widget_last_updated, View.VISIBLE);
            remoteViews.setTextViewText(R.id.widget_weather_description, forecast.atDay(0).getDetailed(0).getWeatherTypeText());
            // The GPS icon appears only at position 0. INVISIBLE keeps the icon's space, so the
            // layout does not shift between locations.
            if (position == 0) {
                remoteViews.setViewVisibility(R.id.widget_gps_icon, View.VISIBLE);
            } else {
                remoteViews.setViewVisibility(R.id.widget_gps_icon, View.INVISIBLE);
            }
        } else {
            remoteViews.setViewVisibility(R.id.widget_last_updated, View.INVISIBLE);
        }

        // Only LARGE fills the five hour columns, from detailed reports 0 to 4 of day 0, and makes
        // the column strip open the current position.
        if (getWidgetType(appWidgetId) == WidgetType.LARGE) {
            setUpColumn(remoteViews, forecast.atDay(0).getDetailed(0), R.id.widget_hour_column_1, R.id.widget_nh_hour_hours_1, R.id.widget_nh_hour_minutes_1, R.id.widget_nh_weather_icon_1, R.id.widget_nh_temp_1, R.id.widget_nh_chance_of_rain_1, R.id.widget_wind_icon_1, R.id.widget_wind_speed_1);
            setUpColumn(remoteViews, forecast.atDay(0).getDetailed(1), R.id.widget_hour_column_2, R.id.widget_nh_hour_hours_2, R.id.widget_nh_hour_minutes_2, R.id.widget_nh_weather_icon_2, R.id.widget_nh_temp_2, R.id.widget_nh_chance_of_rain_2, R.id.widget_wind_icon_2, R.id.widget_wind_speed_2);
            setUpColumn(remoteViews, forecast.atDay(0).getDetailed(2), R.id.widget_hour_column_3, R.id.widget_nh_hour_hours_3, R.id.widget_nh_hour_minutes_3, R.id.widget_nh_weather_icon_3, R.id.widget_nh_temp_3, R.id.widget_nh_chance_of_rain_3, R.id.widget_wind_icon_3, R.id.widget_wind_speed_3);
            setUpColumn(remoteViews, forecast.atDay(0).getDetailed(3), R.id.widget_hour_column_4, R.id.widget_nh_hour_hours_4, R.id.widget_nh_hour_minutes_4, R.id.widget_nh_weather_icon_4, R.id.widget_nh_temp_4, R.id.widget_nh_chance_of_rain_4, R.id.widget_wind_icon_4, R.id.widget_wind_speed_4);
            setUpColumn(remoteViews, forecast.atDay(0).getDetailed(4), R.id.widget_hour_column_5, R.id.widget_nh_hour_hours_5, R.id.widget_nh_hour_minutes_5, R.id.widget_nh_weather_icon_5, R.id.widget_nh_temp_5, R.id.widget_nh_chance_of_rain_5, R.id.widget_wind_icon_5, R.id.widget_wind_speed_5);
            remoteViews.setOnClickPendingIntent(R.id.hour_columns, getPendingActivityIntent(mContext, position, 0));
        }
    }

    /**
     * A timeslot of "--" marks an empty report, and its column is made INVISIBLE, which keeps its
     * width so the other columns stay in place. Otherwise the column is shown and every field is
     * filled from the report.
     */
    private void setUpColumn(RemoteViews remoteViews, Forecast.Forecasts.Detailed.Report hour, @IdRes int columnId,
                             @IdRes int hoursId, @IdRes int minutesId, @IdRes int weatherIconId, @IdRes int temperatureId, @IdRes int rainId, @IdRes int windIconId, @IdRes int windSpeedID) {
        if ("--".equals(hour.getTimeslot())) {
            remoteViews.setViewVisibility(columnId, View.INVISIBLE);
        } else {
            remoteViews.setViewVisibility(columnId, View.VISIBLE);
            remoteViews.setTextViewText(hoursId, hour.getTimeslotHours());
            remoteViews.setTextViewText(minutesId, hour.getTimeslotMinutes());
            remoteViews.setImageViewResource(weatherIconId, WeatherType.fromCode(hour.getWeatherType()).getWeatherTypeSmallResourceId());
            remoteViews.setTextViewText(rainId, hour.getPrecipitationProbability());
            remoteViews.setTextViewText(temperatureId, hour.getTemperature());
            remoteViews.setTextViewText(windSpeedID, hour.getWindSpeed());
            remoteViews.setImageViewResource(windIconId, ResourceUtil.getInstance().getWindDirectionResourceID(hour.getWindDirection()));
        }
    }

    /**
     * Lets the base class decide "smallest" by the stored size category rather than by the
     * widget's class.
     */
    @Override
    protected boolean isSmallestWidget(int appWidgetId) {
        return getWidgetType(appWidgetId) == WidgetType.SMALL;
    }
}
