package bbc.mobile.weather;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.graphics.ColorUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import bbc.mobile.weather.event.ForecastResultEvent;
import bbc.mobile.weather.event.StatusChangedEvent;
import bbc.mobile.weather.event.WidgetClickEvent;
import bbc.mobile.weather.model.Forecast;
import bbc.mobile.weather.model.PersistedRecentLocation;
import bbc.mobile.weather.model.WeatherType;
import bbc.mobile.weather.nhwidget.NHWidget_2x1;
import bbc.mobile.weather.task.LocationTask;
import bbc.mobile.weather.task.RefreshTask;
import bbc.mobile.weather.ui.MainActivity;
import bbc.mobile.weather.util.ApplicationStoreUtil;
import bbc.mobile.weather.util.DeviceUtil;
import bbc.mobile.weather.util.LocationUtil;
import bbc.mobile.weather.util.Logger;
import bbc.mobile.weather.util.PreferenceUtil;
import bbc.mobile.weather.util.RecentLocationsUtil;
import bbc.mobile.weather.util.ResourceUtil;
import bbc.mobile.weather.util.TextUtil;
import bbc.mobile.weather.util.WidgetPreferencesUtil;
import bbc.mobile.weather.util.network.NetworkConnectivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * Base widget implementation containing methods used by all three widgets sizes
 */
public abstract class WidgetBase extends AppWidgetProvider {
    public static final String WIDGET_ID = "WidgetId";
    public static final String WIDGET_TYPE = "WidgetType";
    public static final String ACTION_SYNC = "ActionSync";
    public static final String ACTION_NEXT_RIGHT = "ActionNextRight";
    public static final String ACTION_NEXT_LEFT = "ActionNextLeft";
    public static final String ACTION_OPEN = "ActionOpen";
    public static final String ACTION_CANCEl = "ActionCancel";
    public static final String ACTION_OPEN_APP_STORE = "ActionOpenAppStore";
    public static final String ACTION_SHOW_CURRENT_LOCATION_SETTING = "ActionShowCurrentLocationSetting";
    public static final String ACTION_SEARCH = "ActionSearchLocation";
    public static final String FORECAST_POSITION = "ForecastPosition";
    public static final String FORECAST_DAY = "ForecastDay";
    public static final float POSITIVE_THREE_DIGIT_TEMPERATURE_TEXT_SIZE_SCALING_FACTOR = 0.8f;
    public static final float NEGATIVE_TWO_DIGIT_TEMPERATURE_TEXT_SIZE_SCALING_FACTOR = 0.85f;
    public static final String SHOULD_SHOW_LOADING_VIEWS = "ShouldShowLoadingViews";
    private static final String TAG = WidgetBase.class.getSimpleName();
    /**
     * Maps a widget id to the provider instance that is registered on EventBus for it. The map is
     * static so it survives across the provider instances the system creates per broadcast. One
     * instance may appear under several ids.
     */
    private static HashMap<Integer, WidgetBase> mWidgetProviders = new HashMap<Integer, WidgetBase>();
    protected Context mContext;
    /**
     * A Handler made without a looper binds to the looper of the thread that creates the provider.
     * Timeout runnables run on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Shared by every widget size and instance. It is loaded lazily from preferences in
     * getCachedWidgetData, so code must go through that method and not read this field directly.
     */
    private static HashMap<Integer, CachedWidgetData> mCachedDataForWidgetId;
    private LocationUtil mLocationUtil = null;
    // TODO: make more these static util objects dependency injected for mo' better testable codes


    public abstract String getWidgetType();

    public abstract Class getWidgetClass();

    /**
     * A null value makes getLocationUtil fall back to the shared instance.
     */
    public void setLocationUtil(LocationUtil locationUtil) {
        mLocationUtil = locationUtil;
    }

    public LocationUtil getLocationUtil() {
        return (mLocationUtil != null)
                ? mLocationUtil : LocationUtil.getInstance();
    }

    /**
     * Direction used when stepping the active location position.
     */
    public enum NextFavourite {
        RIGHT, LEFT
    }

    public enum Status {
        UNDEFINED, // widgets initialising
        READY, // last forecast processed; successfully
        ERROR, // last forecast processed; failed
        APP_DEAD, // config service returned the app to be dead
        LOADING, // started processing the last forecast
        TIMEOUT, // it takes too long for us to load a forecast, so we call enough
    }

    public enum WidgetType {
        SMALL, MEDIUM, LARGE
    }

    /**
     * Carried in intents as a boolean extra under SHOULD_SHOW_LOADING_VIEWS.
     */
    public enum ShowLoadingViews {
        YES, NO
    }

    protected void updateWidgetWithLoading(AppWidgetManager appWidgetManager, int widgetId,
                                           String widgetType) {
        // The status is set before the timeout is posted, so the runnable sees LOADING if nothing
        // arrives within 21 s.
        setStatus(Status.LOADING, widgetId);
        postTimeoutRunnable(21000L, appWidgetManager,
                widgetId, widgetType);
        logWidgetStatus(widgetType, widgetId);
    }

    protected void updateWidgetWithError(AppWidgetManager appWidgetManager, int widgetId,
                                         String widgetType) {
        // A TIMEOUT status is never replaced here, so the timeout message stays on screen.
        // Otherwise the status becomes APP_DEAD when an upgrade is required or the config reports
        // the app is not alive, and ERROR in every other case.
        if (getStatus(widgetId) != Status.TIMEOUT) {
            setStatus(PreferenceUtil.getInstance().userMustUpgradeApp() || !App.getConfig()
                    .getStatus().isAppAlive() ? Status.APP_DEAD : Status.ERROR
                    , widgetId);
        }
        logWidgetStatus(widgetType, widgetId);
    }

    protected abstract void handleErrorInFirstPosition(AppWidgetManager appWidgetManager,
                                                       int widgetId, String widgetType);

    /**
     * The base class only records READY. Subclasses draw the views.
     */
    protected void updateWidgetWithData(AppWidgetManager appWidgetManager, int position,
                                        Forecast forecast, int widgetId, String widgetType, String actionType) {
        setStatus(Status.READY, widgetId);
        logWidgetStatus(widgetType, widgetId);
    }

    /**
     * Message priority is: a required upgrade (tap opens the store), then no connection, then a
     * location timeout for position 0, then service unavailable. Every tap target except the
     * upgrade one syncs with loading views shown.
     */
    protected void setTimeoutViews(RemoteViews remoteViews, int errorMessageViewId, int widgetId,
                                   float textScalingFactor) {
        final ShowLoadingViews showLoadingViews = ShowLoadingViews.YES;
        // position 0 is the current (geo) location
        boolean isGeolocationActiveLocation = WidgetPreferencesUtil.getInstance().getActiveLocationPositionForWidgetId(widgetId)
                == 0;
        boolean isNearbyWidget = isSmallestWidget(widgetId);

       int errorMessageResourceId = R.string.error_service_unavailable_message_single_line_break;
        if (isGeolocationActiveLocation) {
            // The smallest widget gets the short form of the location timeout message.
            errorMessageResourceId = isNearbyWidget ?
                    R.string.error_location_timeout_message_single_line_break_short_message : R.string.error_location_timeout_message_single_line_break;
        }


        String errorMessage = ResourceUtil.getInstance().getString(errorMessageResourceId);
        PendingIntent pendingIntent = getPendingSelfIntent(mContext, ACTION_SYNC,
                widgetId, getWidgetType(), showLoadingViews);
        if (PreferenceUtil.getInstance().userMustUpgradeApp()) {
            errorMessage = TextUtil.getInstance()
                    .replaceNewLinesWithSingleLineFeed(App.getConfig()
                            .getStatus().getMessage());
            pendingIntent = getPendingActivityIntent(mContext,
                    ACTION_OPEN_APP_STORE);
        } else if (!NetworkConnectivity.getInstance().isConnectionAvailable()) {
            errorMessage = ResourceUtil.getInstance()
                    .getString(R.string.error_no_connection_single_break);
            pendingIntent = getPendingSelfIntent(mContext, ACTION_SYNC,
                    widgetId, getWidgetType(), showLoadingViews);
        }

        // A factor of exactly 1.0 leaves the layout's text size unchanged.
        if (textScalingFactor != 1.0f) {
            int dimensionResourceId = isNearbyWidget
                    ? R.dimen.widget2x1_error_text_size : R.dimen.widget_error_text_size;
            scaleTextSizeForView(remoteViews, errorMessageViewId, dimensionResourceId,
                    textScalingFactor);
        }

        remoteViews.setTextViewText(errorMessageViewId, errorMessage);
        remoteViews.setOnClickPendingIntent(errorMessageViewId, pendingIntent);
    }

    /**
     * Same as above, with no text scaling.
     */
    protected void setTimeoutViews(RemoteViews remoteViews, int errorMessageViewId, int widgetId) {
        setTimeoutViews(remoteViews, errorMessageViewId, widgetId, 1.0f);
    }

    // TODO: WidgetType is really a code smell. Think about adding an enum or something that'd flag
    // the two or three cases to make it easier to find all of the locations in the code that are
    // contingent on which type of widget we have, rather than just storing a string.

    protected boolean isSmallestWidget(int widgetId) {
        // The result depends only on the widget type string, not on the id. The comparison ignores
        // case.
        return getWidgetType().equalsIgnoreCase(NHWidget_2x1.class.getSimpleName());
    }

    @Override
    public void onEnabled(Context context) {
        // The count label is refreshed when the first widget of this class is added.
        int numberOfInstalledWidgets = WidgetPreferencesUtil.getInstance().getNumberOfInstalledWidgets(context);
        App.getAnalyticsUtil().updateLabel("widget_count", String.valueOf(numberOfInstalledWidgets));
    }

    @Override
    public void onDisabled(Context context) {
        // The count label is refreshed when the last widget of this class is removed.
        int numberOfInstalledWidgets = WidgetPreferencesUtil.getInstance().getNumberOfInstalledWidgets(context);
        App.getAnalyticsUtil().updateLabel("widget_count", String.valueOf(numberOfInstalledWidgets));
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Make sure we refresh for forecasts and location
        RefreshTask.getInstance().refresh(LocationTask.RefreshType.WIDGET_REFRESH);

        // Only widgets that are UNDEFINED, LOADING or ERROR get a new 21 s timeout. READY widgets
        // wait for the refresh result.
        checkForTimeouts(appWidgetManager, appWidgetIds);
    }

    private void checkForTimeouts(AppWidgetManager appWidgetManager, int[] appWidgetIds) {
         for (int i = 0; i < appWidgetIds.length; i++) {
             if (statusIsUndefined(appWidgetIds[i]) || statusIsLoading(appWidgetIds[i]) || statusIsError(appWidgetIds[i])) {
                 Logger.d(TAG, "Checking for timeout on widget " + getWidgetType() + '.' + appWidgetIds[i]);
                 postTimeoutRunnable(21000L, appWidgetManager, appWidgetIds[i], getWidgetType());
             }
        }
    }

    @Override
    public void onDeleted(Context context, int[] widgetIds) {
        for (int widget : widgetIds) {
            // Removes the stored active position for each deleted widget.
            WidgetPreferencesUtil.getInstance().deleteActivePositionForWidgetId(widget);
        }
    }

    /**
     * The ACTION_APPWIDGET_UPDATE broadcast always carries extra data with the ID of the widget it pertains to.
     * If you're listening for click events, however, this ID is not included with the intent,
     * which means that you can't update the widget that was clicked using this broadcast.
     *
     * So we'll create PendingIntents and save the widget ID in the extra data
     * @param context
     * @param intent
     */
    @Override
    public void onReceive(@NonNull Context context, @NonNull Intent intent) {
        // Save for later
        mContext = context;

        // Broadcasts without the extra, such as system ones, fall back to INVALID_WIDGET_ID. Every
        // widget of this provider class is then registered with the bus.
        int currentWidgetId = intent.getIntExtra(WIDGET_ID, Constants.INVALID_WIDGET_ID);
        // handle generic UI events, such as screen on/off
        if (currentWidgetId == Constants.INVALID_WIDGET_ID) { // intent created by screen event (on/off) triggers this
            Logger.w(TAG, "onReceive getWidgetClass/widgetId " + getWidgetClass() + "/" + currentWidgetId);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(mContext, getWidgetClass()));
            for (int i = 0;i < widgetIds.length; i++) {
                setupWithEventBus(widgetIds[i]);
            }
        } else {
            setupWithEventBus(currentWidgetId);
        }

        switch (intent.getAction()) { // Java 7-or-over only
            case ACTION_SYNC:
                // Make sure we refresh for forecasts and location, otherwise how would our app
                // get started in the first place? But in case that fails, refresh the widget
                // anyway, and schedule a timeout.
                RefreshTask.getInstance().refresh(LocationTask.RefreshType.WIDGET_USER_REFRESH);
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                // The id is read again, with 0 as the default instead of INVALID_WIDGET_ID.
                currentWidgetId = intent.getIntExtra(WIDGET_ID, 0);
                boolean shouldShowLoadingViews = intent.getBooleanExtra(SHOULD_SHOW_LOADING_VIEWS,
                        false);
                // Show loading views when widget just enabled or unavailable; don't show loading
                // views if previous update was successful.
                if (shouldShowLoadingViews) {
                    updateWidgetWithLoading(appWidgetManager, currentWidgetId, getWidgetType());
                }

                PersistedRecentLocation activeLocation = WidgetPreferencesUtil.getInstance()
                        .getWidgetActivePersistedRecentLocation(currentWidgetId);
                // Cached data is redrawn only if the last update succeeded. In any other state,
                // the widget waits for the refresh result or the timeout.
                if (activeLocation.containsValidData() && statusIsReady(currentWidgetId)) {
                    updateWidgetWithData(appWidgetManager, activeLocation.getPosition(),
                            activeLocation.getForecast(), currentWidgetId, getWidgetType(),
                            ACTION_SYNC);
                }

                recordWidgetAnalyticsPageView(currentWidgetId);
                recordAnalyticsEvent("widget_refresh", "user_initiated");

                break;
            case ACTION_NEXT_RIGHT:
                int positionChangedTo = performActionNext(intent.getIntExtra(WIDGET_ID, 0), NextFavourite.RIGHT);
                recordAnalyticsPageView(positionChangedTo);
                recordAnalyticsEvent("widget_show_next", String.format("show_index_%1$s", positionChangedTo));
                break;
            case ACTION_NEXT_LEFT:
                positionChangedTo = performActionNext(intent.getIntExtra(WIDGET_ID, 0), NextFavourite.LEFT);
                recordAnalyticsPageView(positionChangedTo);
                recordAnalyticsEvent("widget_show_next", String.format("show_index_%1$s", positionChangedTo));
                break;
            case ACTION_OPEN:
                // Put the "click" event onto EventBus after the application context, so that MainActivity can get this
                int forecastPosition = intent.getIntExtra(FORECAST_POSITION, 0);
                int forecastDay = intent.getIntExtra(FORECAST_DAY, 0);
                // The event is sticky so MainActivity still receives it when it registers after
                // the post.
                EventBus.getDefault().postSticky(new WidgetClickEvent(forecastPosition, forecastDay));

                context.startActivity(new Intent(context, MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case ACTION_SHOW_CURRENT_LOCATION_SETTING:
                // Put the "click" event onto EventBus after the application context, so that MainActivity can get this
                EventBus.getDefault().postSticky(new WidgetClickEvent(WidgetClickEvent.Interaction.SHOW_CURRENT_LOCATION_SETTING));

                context.startActivity(new Intent(context, MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case ACTION_OPEN_APP_STORE:
                // Show app store page via implicit intent.
                String applicationPackage = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                context.startActivity(new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse(ApplicationStoreUtil.getApplicationStoreUrl(applicationPackage).getApplicationStoreAppUrl()))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                break;
            case ACTION_SEARCH:
                if (NetworkConnectivity.getInstance().isConnectionAvailable()) {
                    // Put the "search" event onto EventBus after the application context, so that MainActivity can get this
                    EventBus.getDefault().postSticky(new WidgetClickEvent(WidgetClickEvent.Interaction.SEARCH_FOR_LOCATION));

                    context.startActivity(new Intent(context, MainActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    appWidgetManager = AppWidgetManager.getInstance(context);
                    currentWidgetId = intent.getIntExtra(WIDGET_ID, 0);
                    updateWidgetWithError(appWidgetManager, currentWidgetId, getWidgetType());
                }
                break;
            default:
                break;
        }
        // Standard widget broadcasts are passed on last, so mContext is set and the bus is
        // registered before onUpdate, onDeleted and the other callbacks run.
        super.onReceive(context, intent);
    }

    public boolean allowUpdateForThisWidgetType(String widgetType) {
        // String.matches treats the widget type as a regular expression that must match the whole
        // argument.
        return widgetType.matches(getWidgetType());
    }

    /**
     * Creates a PendingIntent that runs cancel on this class.
     *
     * @param context Context
     * @return cancelIntent PendingIntent that runs onReceive() with intent.getAction() == ACTION_CANCEl
     */
    public PendingIntent cancelPendingSelfIntent(Context context, int widgetId, String widgetType) {
        Intent intent = new Intent(context, this.getClass());
        intent.setAction(ACTION_CANCEl);
        // Unlike a standard Broadcast Intent, a pending intent triggered by a user action can store additional information.
        intent.putExtra(WIDGET_ID, widgetId);
        intent.putExtra(WIDGET_TYPE, widgetType);

        // Constructs a PendingIntent that performs a broadcast of the given intent to other applications.
        return PendingIntent.getBroadcast(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Creates a PendingIntent that runs action on this class.
     *
     * @param context Context
     * @param action  String corresponding to the desired action
     * @return actionIntent PendingIntent that runs onReceive() with intent.getAction() == action
     */
    public PendingIntent getPendingSelfIntent(Context context, String action, int widgetId, String widgetType) {
        return getPendingSelfIntent(context, action, widgetId, widgetType, ShowLoadingViews.NO);
    }

    /**
     * Creates a PendingIntent that runs action on this class.
     *
     * @param context Context
     * @param action  String corresponding to the desired action
     * @param shouldShowLoadingViews - whether to update views to loading state when an action is performed
     * @return actionIntent PendingIntent that runs onReceive() with intent.getAction() == action
     */
    public PendingIntent getPendingSelfIntent(Context context, String action, int widgetId,
                                              String widgetType,
                                              ShowLoadingViews shouldShowLoadingViews) {
        Intent intent = new Intent(context, this.getClass());
        intent.setAction(action);
        // Unlike a standard Broadcast Intent, a pending intent triggered by a user action can store additional information.
        intent.putExtra(WIDGET_ID, widgetId);
        intent.putExtra(WIDGET_TYPE, widgetType);
        intent.putExtra(SHOULD_SHOW_LOADING_VIEWS,
                shouldShowLoadingViews == ShowLoadingViews.YES);

        // Constructs a PendingIntent that performs a broadcast of the given intent to other applications.
        return PendingIntent.getBroadcast(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Creates a PendingIntent that runs action on this class.
     *
     * @param context             Context
     * @param forecastPosition    Position of the location to show a forecast for
     * @param dayIndex            Position of the day to show a forecast for
     * @return actionIntent PendingIntent that runs onReceive() with intent.getAction() == ACTION_OPEN
     */
    public PendingIntent getPendingActivityIntent(Context context, int forecastPosition, int dayIndex) {
        Intent intent = new Intent(context, this.getClass());
        intent.setAction(ACTION_OPEN);
        intent.putExtra(FORECAST_POSITION, forecastPosition);
        intent.putExtra(FORECAST_DAY, dayIndex);

        // Constructs a PendingIntent that performs a broadcast of the given intent to other applications.
        // Generate a random integer request code, in case we have multiple widgets,
        // we need multiple different pending intents instances, otherwise the later will override the previous one.
        return PendingIntent.getBroadcast(context, (int)(Math.random() * Integer.MAX_VALUE), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * Creates a PendingIntent that runs action on this class.
     *
     * @param context Context
     * @param action  String corresponding to the desired action
     * @return actionIntent PendingIntent that runs onReceive() with intent.getAction() == action
     */
    public PendingIntent getPendingActivityIntent(Context context, String action) {
        Intent intent = new Intent(context, this.getClass());
        intent.setAction(action);

        // Constructs a PendingIntent that performs a broadcast of the given intent to other applications.
        // Generate a random integer request code, in case we have multiple widgets,
        // we need multiple different pending intents instances, otherwise the later will override the previous one.
        return PendingIntent.getBroadcast(context, (int)(Math.random() * Integer.MAX_VALUE), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Moves the active position one step and returns the new position. It draws the forecast held
     * for that position, or else refreshes or stops with an error.
     */
    protected int performActionNext(int widgetId, NextFavourite nextFavourite) {
        int currentActiveLocationPosition = WidgetPreferencesUtil.getInstance()
                .getActiveLocationPositionForWidgetId(widgetId);
        int nextPosition = WidgetPreferencesUtil.getInstance().setActiveLocationPositionForWidgetId(
                widgetId, currentActiveLocationPosition, nextFavourite);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);

        PersistedRecentLocation nextLocation = RecentLocationsUtil.getInstance()
                .getPersistedRecentLocation(nextPosition);

        // Update the UI if fo we have forecast data corresponding to the next position in memory
        if (nextLocation.isForecastAvailable()) {
            updateWidgetWithData(appWidgetManager, nextPosition, nextLocation.getForecast(),
                    widgetId, getWidgetType(),
                    (nextFavourite == NextFavourite.RIGHT)
                            ? ACTION_NEXT_RIGHT : ACTION_NEXT_LEFT);
        } else {
            // or set the widget far into the future to cause a refresh

            // For the GPS position 0, if there are no locations - e.g. no data on the first load -
            // we need to abort and show an error or we'll go into an infinite loop.
            // This scenario in practice will be the outcome of an attemot to change from the blank
            // state when GPS is broken. In other scenarios there might be a list of locations,
            // in which case we can do the search - and if all positions fail, we give up.
            if (nextPosition == 0) {
                // TIMEOUT is set first so that updateWidgetWithError keeps it instead of
                // overwriting it with ERROR or APP_DEAD. This ends the cycle at position 0, where
                // another refresh would only come back here.
                setStatus(Status.TIMEOUT, widgetId);
                updateWidgetWithError(appWidgetManager, widgetId, getWidgetType());
            } else {
                // A nonzero position without a forecast triggers a user refresh. The result event
                // then redraws the widget if this position is still active.
                RefreshTask.getInstance().refresh(LocationTask.RefreshType.WIDGET_USER_REFRESH);
            }
        }
        return nextPosition;
    }


    protected void showAndHideProgressSpinner(RemoteViews remoteViews,
            AppWidgetManager appWidgetManager, int widgetId) {
        remoteViews.setViewVisibility(R.id.widget_refresh, View.INVISIBLE);
        remoteViews.setViewVisibility(R.id.widget_progress_bar, View.VISIBLE);
        // The progress bar shows at once. The refresh button comes back after 3000 ms.
        HideProgressSpinner(remoteViews, appWidgetManager, widgetId);
    }

    /**
     * The active location is captured now so the delayed task can tell whether the user has moved
     * to another location in the meantime.
     */
    protected void HideProgressSpinner(RemoteViews remoteViews,
            AppWidgetManager appWidgetManager, final int widgetId) {
        Handler handler = new Handler();
        handler.postDelayed(new HideProgressBarTask(appWidgetManager, widgetId, remoteViews,
                        WidgetPreferencesUtil.getInstance()
                                .getWidgetActivePersistedRecentLocation(widgetId)),
                3000);
    }

    protected void HideProgressSpinnerControls(RemoteViews remoteViews) {
        remoteViews.setViewVisibility(R.id.widget_refresh, View.INVISIBLE);
        remoteViews.setViewVisibility(R.id.widget_progress_bar, View.INVISIBLE);

    }

    protected void RemoveNextAndPreviousControls(RemoteViews remoteViews) {
        remoteViews.setImageViewResource(R.id.widget_next_left, R.drawable.widget_left_transparent);
        remoteViews.setImageViewResource(R.id.widget_next_right,
                R.drawable.widget_right_transparent);
    }


    protected void addNextAndPreviousControls(RemoteViews remoteViews) {
        remoteViews.setImageViewResource(R.id.widget_next_left, R.drawable.widget_next_left_solid);
        remoteViews.setImageViewResource(R.id.widget_next_right,
                R.drawable.widget_next_right_solid);
    }

    protected void setButtonsPendingIntents(RemoteViews remoteViews, int widgetId) {
        remoteViews.setOnClickPendingIntent(R.id.widget_refresh,
                getPendingSelfIntent(mContext, ACTION_SYNC, widgetId, getWidgetType()));
        remoteViews.setOnClickPendingIntent(R.id.widget_next_right_panel,
                getPendingSelfIntent(mContext, ACTION_NEXT_RIGHT, widgetId, getWidgetType()));
        remoteViews.setOnClickPendingIntent(R.id.widget_next_left_panel,
                getPendingSelfIntent(mContext, ACTION_NEXT_LEFT, widgetId, getWidgetType()));
    }

    protected void setPreviousAndNextButtonsVisibilities(RemoteViews remoteViews) {
        // With fewer than 2 locations, the arrows use transparent images. Their click handlers are
        // still set in setButtonsPendingIntents.
        if (RecentLocationsUtil.getInstance().getPersistedRecentLocationsCount() < 2) {
            RemoveNextAndPreviousControls(remoteViews);
        } else {
            addNextAndPreviousControls(remoteViews);
        }
    }

    private void recordWidgetAnalyticsPageView(int widgetId) {
        recordAnalyticsPageView(WidgetPreferencesUtil.getInstance().getActiveLocationPositionForWidgetId(widgetId));
    }


    private void recordAnalyticsPageView(int position) {
        if(App.areRecentLocationsAvailable()) {
            // The in-memory recent locations are used when available. Otherwise the persisted
            // entry for the position is used.
            App.getAnalyticsUtil().recordWidgetAnalyticsPageView(App.getRecentLocations().at(position), position);
        } else {
            App.getAnalyticsUtil().recordWidgetAnalyticsPageView(RecentLocationsUtil.getInstance().getPersistedRecentLocation(position));
        }
    }

    private void recordAnalyticsEvent(String actionType, String actionName) {
        App.getAnalyticsUtil().recordAnalyticsEvent(actionType, actionName);
    }

    private void postTimeoutRunnable(long timeout, final AppWidgetManager appWidgetManager,
                                     final int widgetId, final String widgetType) {
        Logger.d(TAG + '.' + widgetType + '.' + widgetId, "postTimeoutRunnable for " + (timeout / 1000) + " seconds");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fires 21 s after posting. A widget still LOADING or UNDEFINED becomes TIMEOUT
                // and shows the error view. An ERROR widget is redrawn with its error, and any
                // other status is left alone.
                if (statusIsLoading(widgetId) || statusIsUndefined(widgetId)) {
                    setStatus(Status.TIMEOUT, widgetId);
                    updateWidgetWithError(appWidgetManager, widgetId, widgetType);
                } else if (statusIsError(widgetId)) {
                    updateWidgetWithError(appWidgetManager, widgetId, widgetType);
                }
            }
        }, timeout);
    }

    private void logWidgetStatus(String widgetType, int widgetId) {
        Logger.d(TAG + '.' + widgetType + '.' + widgetId, "Widget " + getStatus(widgetId));
    }

    private class HideProgressBarTask implements Runnable {
        private int mWidgetId;
        private RemoteViews mRemoteViews;
        private AppWidgetManager mAppWidgetManager;
        private PersistedRecentLocation mPersistedRecentLocation;

        public HideProgressBarTask(AppWidgetManager appWidgetManager, int widgetId,
                                   RemoteViews remoteViews,
                                   PersistedRecentLocation persistedRecentLocation) {
            mWidgetId = widgetId;
            mRemoteViews = remoteViews;
            mAppWidgetManager = appWidgetManager;
            mPersistedRecentLocation = persistedRecentLocation;
        }

        @Override
        public void run() {
            // If the active location changed during the delay, the views are left as the newer
            // update drew them.
            if (mPersistedRecentLocation.isSame(WidgetPreferencesUtil.getInstance()
                    .getWidgetActivePersistedRecentLocation(mWidgetId))) {
                mRemoteViews.setViewVisibility(R.id.widget_refresh, View.VISIBLE);
                mRemoteViews.setViewVisibility(R.id.widget_progress_bar, View.INVISIBLE);
                mAppWidgetManager.updateAppWidget(mWidgetId, mRemoteViews);
            }
        }
    }

    private void setupWithEventBus(int currentWidgetId) {
        Logger.d(TAG + '.' + getWidgetType() + '.' + currentWidgetId + '.' + this, "Hash map size: " + mWidgetProviders.size());
        // The system creates provider instances per broadcast, so the instance last mapped to this
        // widget id is unregistered and this one takes its place on the bus. If this instance is
        // already registered, nothing changes, even when the id is not yet in the map.
        if (!EventBus.getDefault().isRegistered(this)) {
            if (mWidgetProviders.containsKey(currentWidgetId)) {
                Logger.d(TAG + '.' + getWidgetType() + '.' + currentWidgetId + '.' + mWidgetProviders.get(currentWidgetId), "being unregistered");
                EventBus.getDefault().unregister(mWidgetProviders.get(currentWidgetId));
            }
            Logger.d(TAG + '.' + getWidgetType() + '.' + currentWidgetId + '.' + this, "registered with EventBus");
            EventBus.getDefault().register(this);
            mWidgetProviders.put(currentWidgetId, this);
        }
    }

    /**
     * Fired to update widgets when a new forecast is loaded or an error occurs.
     *
     * @param forecastResult an indication of whether the forecast was successful or not
     */
    public void onEventMainThread(ForecastResultEvent forecastResult) {
        Logger.d(TAG, toString() + " handling a ForecastResultEvent");

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);

        // So that we can track how many locations there are because we only want to show the
        // failure screen when there's no data at all in any position, and not where we've just
        // failed to load an updated forecast for a location that we have already had, we
        // remember the number of locations we have
        int locationCount = RecentLocationsUtil.getInstance().getPersistedRecentLocationsCount();
        // there could be multiple different types of widgets
        int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(mContext, getWidgetClass()));


        for (int widgetId : widgetIds) {
            Logger.d(TAG, "getWidgetClass/widgetId " + getWidgetClass() + "/" + widgetId + " active location position " + WidgetPreferencesUtil.getInstance().getActiveLocationPositionForWidgetId(widgetId));
            Logger.d(TAG, "widgetStatus  " + getStatus(widgetId));
            Logger.d(TAG, "Forecast result for type/position  " + forecastResult.getType() + '/' + forecastResult.getPosition());
            // With no persisted locations, every widget of this class shows the error, whatever
            // the event position.
            if (locationCount == 0) {
                // if there's no geo (position == 0) locations added, we need to display error
                updateWidgetWithError(appWidgetManager, widgetId, getWidgetType());
            } else if (forecastResult.getPosition() == WidgetPreferencesUtil.getInstance().getActiveLocationPositionForWidgetId(widgetId) && ! statusIsDead(widgetId)) {
                // active forecast refreshed, update the widget
                boolean isGeoLocationEnabled = PreferenceUtil.getInstance().showCurrentLocation() ?
                        getLocationUtil().isLocationProviderEnabled() : false;
                switch (forecastResult.getType()) {
                    case READY:
                        // A result for position 0 while geolocation is off is handled by the
                        // subclass's first-position error view.
                        if(forecastResult.getPosition() == 0 && !isGeoLocationEnabled) {
                            handleErrorInFirstPosition(appWidgetManager, widgetId, getWidgetType());
                            Logger.d(TAG + '.' + getWidgetType(), "Error in first position with forecast event " + forecastResult.getType());
                        } else {
                            Logger.d(TAG, toString() + " processing a ForecastResultEvent for position " + forecastResult.getPosition() + " and geoId " + forecastResult.getForecast().getGeoId());
                            updateWidgetWithData(appWidgetManager, forecastResult.getPosition(),
                                    forecastResult.getForecast(), widgetId, getWidgetType(), ACTION_SYNC);

                        }
                        break;
                    case ERROR:
                        if(forecastResult.getPosition() == 0 && !isGeoLocationEnabled) {
                            handleErrorInFirstPosition(appWidgetManager, widgetId, getWidgetType());
                            Logger.d(TAG + '.' + getWidgetType(), "Error in first position with forecast event " + forecastResult.getType());
                        } else {
                            // An ERROR while UNDEFINED starts loading, which also posts the 21 s
                            // timeout. This way the widget ends in TIMEOUT instead of staying in
                            // its initial state.
                            if (statusIsUndefined(widgetId)) { // keeps the widget from showing the clock forever
                                Logger.w(TAG + '.' + getWidgetType() + '.' + widgetId, "Received an ERROR forecast result event. Widget status: " + getStatus(widgetId));
                                updateWidgetWithLoading(appWidgetManager, widgetId, getWidgetType());
                            } else { // replace the loading spinner with the previous content
                                PersistedRecentLocation activeLocation = WidgetPreferencesUtil.getInstance().getWidgetActivePersistedRecentLocation(widgetId);
                                // The cached forecast is restored only when it is valid and the
                                // last status was READY. Otherwise the widget is left as it is.
                                if (activeLocation.containsValidData() && statusIsReady(widgetId)) {
                                    Logger.d(TAG + '.' + getWidgetType(), "Restoring previous forecast content to stop spinner");
                                    updateWidgetWithData(appWidgetManager, activeLocation.getPosition(),
                                            activeLocation.getForecast(), widgetId, getWidgetType(), ACTION_SYNC);
                                }
                            }
                        }
                        break;
                    default:
                        break;

                }
            } else { // for old orphan widgets
                shouldAdjustWidgetActiveLocationPosition(widgetId, forecastResult);
            }
        }
    }

    /**
     * Runs only for READY results whose position is not this widget's active one. Example: with 3
     * persisted locations and location enabled, the count is 3, so an active position of 3 is
     * moved right. With location disabled, the count is 4 and position 3 stays.
     */
    public boolean shouldAdjustWidgetActiveLocationPosition(int widgetId, ForecastResultEvent forecastResult) {
        if (forecastResult.getType() == ForecastResultEvent.Type.READY) {
            boolean isLocationEnabled = (PreferenceUtil.getInstance().showCurrentLocation())
                    ? getLocationUtil().isLocationProviderEnabled() : false;

            // Recents not including gps pos
            int persistedLocations = RecentLocationsUtil.getInstance().getPersistedRecentLocationsCount();
            // Recent locations with gps pos taken into account
            int locationsCount = isLocationEnabled ? persistedLocations : (persistedLocations + 1);
            int activeLocationPosition = WidgetPreferencesUtil.getInstance().getActiveLocationPositionForWidgetId(widgetId);
            // New geo position seems to be enabled now we have gps location,
            // and active is larger than location count
            if (forecastResult.getPosition() != activeLocationPosition && activeLocationPosition >= locationsCount) {
                Logger.w(TAG, "Adjusting active location position for orphan widget");
                WidgetPreferencesUtil.getInstance().setActiveLocationPositionForWidgetId(widgetId, activeLocationPosition, NextFavourite.RIGHT);
                return true;
            }
        }
        return false;
    }

    /**
     * Fired to update widgets when the app is killed - or un-killed
     *
     * @param status keeps track of whether the status has changed and whether it is killed or un-killed
     */
    public void onEventMainThread(StatusChangedEvent status) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
        int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(mContext, getWidgetClass()));

        for (int widgetId : widgetIds) {
            Logger.d(TAG, "Status changed to " + status.getNewStatus() + " at widget position: " + status.getPosition() + " for widget: " + getWidgetType() + '.' + widgetId);
            // Killed, forced-upgrade and undefined states change the view only for position 0.
            // Every other status marks all widgets of this class READY without redrawing them.
            switch (status.getNewStatus()) {
                case FORCE_UPGRADE:
                case KILLED:
                case UNDEFINED:
                    if (status.getPosition() == 0) {
                        handleErrorInFirstPosition(appWidgetManager, widgetId, getWidgetType());
                    }
                    break;
                default:
                    // Statuses other than the killed ones restore READY without redrawing.
                    setStatus(Status.READY, widgetId);
                    break;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    protected void setWeatherIconContentDescription(RemoteViews remoteViews, int viewId, String contentDescription) {
        remoteViews.setContentDescription(viewId, contentDescription);
    }

    protected void setTemperature(RemoteViews remoteViews, int temperatureViewId, int temperatureTextSizeDimension, String temperature) {
        float temperatureTextSizeScalingFactor = calculateScalingFactor(temperature);
        setTemperature(remoteViews, temperatureViewId, temperatureTextSizeDimension, temperature, temperatureTextSizeScalingFactor);
    }

    protected void setTemperature(RemoteViews remoteViews, int temperatureViewId, int temperatureTextSizeDimension, String temperature, float temperatureTextSizeScalingFactor) {
        scaleTextSizeForView(remoteViews, temperatureViewId, temperatureTextSizeDimension, temperatureTextSizeScalingFactor);
        remoteViews.setTextViewText(temperatureViewId, temperature);
    }

    /**
     * The negative two-digit check runs last, so it wins if TextUtil reports both. Example: a 40
     * px base size becomes 32 px with 0.8 and 34 px with 0.85.
     */
    protected float calculateScalingFactor(String temperatureValue) {
        float temperatureTextSizeScalingFactor = 1;
        if (TextUtil.getInstance().isPositiveThreeDigitTemperature(temperatureValue)) {
            temperatureTextSizeScalingFactor = WidgetBase.POSITIVE_THREE_DIGIT_TEMPERATURE_TEXT_SIZE_SCALING_FACTOR;
        }

        if (TextUtil.getInstance().isNegativeTwoDigitTemperature(temperatureValue)) {
            temperatureTextSizeScalingFactor = WidgetBase.NEGATIVE_TWO_DIGIT_TEMPERATURE_TEXT_SIZE_SCALING_FACTOR;
        }
        return temperatureTextSizeScalingFactor;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void scaleTextSizeForView(RemoteViews remoteViews, int viewId, int dimensionId, float scalingFactor) {
        float textSize = ResourceUtil.getInstance().getDimension(dimensionId);
        // From API 16 the size is set in px directly. Older versions call setTextSize, which takes
        // sp, so the px value is converted first. Example: 40 px at density 2 becomes 20 sp, times
        // 0.8 gives 16 sp.
        if (App.SUPPORTS_API_16_JELLY_BEAN) {
            remoteViews.setTextViewTextSize(viewId, TypedValue.COMPLEX_UNIT_PX, textSize * scalingFactor);
        } else {
            remoteViews.setFloat(viewId, "setTextSize", DeviceUtil.getInstance().pixelsToSp(textSize) * scalingFactor);
        }
    }


    // maximmum and minimum temperature
    protected void setMaxMinTemperatures(RemoteViews remoteViews, Forecast forecast) {
        // maximum temperature
        if (forecast.isNight(0)) {
            // At night the max slot shows a short label in the label text size at 70% white. By
            // day it shows the day-0 maximum in plain white.
            setTemperature(remoteViews, R.id.widget_max_temperature, R.dimen.widget_min_temperature_label_text_size, mContext.getString(R.string.min_night_short));
            remoteViews.setTextColor(R.id.widget_max_temperature, ResourceUtil.getInstance().getColor(R.color.white_opacity_70));
        } else {
            setTemperature(remoteViews, R.id.widget_max_temperature, R.dimen.widget_max_temperature_text_size, forecast.atDay(0).getSummary().getMaxTemperature());
            remoteViews.setTextColor(R.id.widget_max_temperature, ResourceUtil.getInstance().getColor(R.color.white));
        }

        // minimum temperature
        setTemperature(remoteViews, R.id.widget_min_temperature, R.dimen.widget_min_temperature_text_size, forecast.atDay(0).getSummary().getMinTemperature());
    }

    protected void setSummaryData(int widgetId, RemoteViews remoteViews, Forecast forecast) {
        // setAlphaComponent only accepts alpha from 0 to 255, so the opacity preference must stay
        // in that range.
        int backgroudColour = ColorUtils.setAlphaComponent(mContext.getResources().getColor(R.color.widget_background),
            PreferenceUtil.getInstance().getWidgetOpacity());
        remoteViews.setInt(R.id.main_layout, "setBackgroundColor", backgroudColour);

        WeatherType weatherType = WeatherType.fromCode(forecast.atDay(0).getSummary().getWeatherType());
        remoteViews.setTextViewText(R.id.widget_location, forecast.getLocationName());
        remoteViews.setImageViewResource(R.id.widget_weather_icon, weatherType.getWeatherTypeMediumResourceId());
        if (App.SUPPORTS_API_15_ICE_CREAM_SANDWICH_MR1) {
            setWeatherIconContentDescription(remoteViews, R.id.widget_weather_icon, forecast.atDay(0).getSummary().getWeatherTypeText());
        }
        setMaxMinTemperatures(remoteViews, forecast);
        showOrHideLastUpdatedTime(remoteViews, R.id.widget_last_updated, forecast, widgetId);
    }

    protected void showOrHideLastUpdatedTime(RemoteViews remoteViews, int elementId, Forecast forecast, int widgetId) {
        Forecast.LastUpdatedTimeFormat lastUpdatedTimeFormat = isSmallestWidget(widgetId)
                ? Forecast.LastUpdatedTimeFormat.COMPACT : Forecast.LastUpdatedTimeFormat.WIDGET;
        // When shown, tapping the time syncs without loading views.
        if(PreferenceUtil.getInstance().shouldShowLastUpdatedTimeForAllWidgets()) {
            remoteViews.setTextViewText(elementId, forecast.getLastUpdatedTime(lastUpdatedTimeFormat));
            remoteViews.setViewVisibility(elementId, View.VISIBLE);
            remoteViews.setOnClickPendingIntent(elementId, getPendingSelfIntent(mContext, ACTION_SYNC, widgetId, getWidgetType()));
        } else {
            remoteViews.setViewVisibility(elementId, View.GONE);
        }

    }

    private boolean statusIsDead(int widgetId) {
        return getStatus(widgetId) == Status.APP_DEAD;
    }

    private boolean statusIsUndefined(int widgetId) {
        return getStatus(widgetId) == Status.UNDEFINED;
    }

    private boolean statusIsError(int widgetId) {
        return getStatus(widgetId) == Status.ERROR;
    }

    private boolean statusIsReady(int widgetId) {
        return getStatus(widgetId) == Status.READY;
    }

    private boolean statusIsLoading(int widgetId) {
        return getStatus(widgetId) == Status.LOADING;
    }

    /**
     * Synchronized so that only one thread loads the map from preferences.
     */
    public synchronized HashMap<Integer, CachedWidgetData> getCachedWidgetData() {
        if (mCachedDataForWidgetId == null) {
            mCachedDataForWidgetId = WidgetPreferencesUtil.getInstance().getWidgetsCachedData();
        }
        return mCachedDataForWidgetId;
    }

    /**
     * A widget with no entry, or with a null entry, counts as UNDEFINED.
     */
    public Status getStatus(int widgetId) {
        return (getCachedWidgetData().containsKey(widgetId) && getCachedWidgetData().get(widgetId) != null)
                ? getCachedWidgetData().get(widgetId).getStatus()
                : Status.UNDEFINED;
    }

    /**
     * Each call clears the cached forecast, whatever the new status is. The map is copied before
     * it is handed to a new background thread, so later puts on the live map do not reach that
     * save. The copy is shallow: the CachedWidgetData objects are still shared with the live map.
     */
    public synchronized void setStatus(Status status, int widgetId) {
        Logger.d(TAG + ".setStatus", "Thread " + Thread.currentThread().getId());

        if (getCachedWidgetData().containsKey(widgetId)) { // past data exists
            getCachedWidgetData().get(widgetId).setStatus(status);
            getCachedWidgetData().get(widgetId).setForecast(null);
        } else { // No past data. Create a new object and store it in the cache map.
            getCachedWidgetData().put(widgetId, new CachedWidgetData(status));
        }

        // A shallow copy; values are the same objects as in the live map.
        final HashMap<Integer, CachedWidgetData> cachedWidgetDataMap = new HashMap<>(getCachedWidgetData());
        new Thread(new Runnable() {
            @Override
            public void run() {
                WidgetPreferencesUtil.getInstance().saveWidgetsCachedData(cachedWidgetDataMap);
            }
        }).start();
    }

    // ---------------------------------------------------------------------------------------------
    // Legacy day-list widget API (oldest generation: Widget_daylist, WeatherIntentService,
    // WidgetIntentService, LocationBroadcastReceiver, PreferencesActivity, RemoteViewsBroadcastReceiver).
    // Widget index 0 is the GPS location, index n the n-th of App.mLocations.

    public enum RefreshType {
        REFRESH_IN_BACKGROUND, REFRESH_IN_FOREGROUND
    }

    /** Set while a periodic widget update runs, so its forecasts are fetched too. */
    public static boolean isPeriodicUpdate = false;

    private static long mWidgetsLastClickedTimestamp = 0;

    public static long getWidgetsLastClickedTimeElapsed() {
        return android.os.SystemClock.elapsedRealtime() - mWidgetsLastClickedTimestamp;
    }

    public static void setWidgetsLastClickedTimestamp() {
        mWidgetsLastClickedTimestamp = android.os.SystemClock.elapsedRealtime();
    }

    public static int getWidgetIndex(int widgetId) {
        return App.prefs.getInt("PrefsWidgetIndex" + widgetId, 0);
    }

    public static void putWidgetIndex(int widgetId, int widgetIndex) {
        App.prefs.edit().putInt("PrefsWidgetIndex" + widgetId, widgetIndex).commit();
    }

    private static int[] getDaylistWidgetIds() {
        return AppWidgetManager.getInstance(App.context).getAppWidgetIds(new ComponentName(App.context, Widget_daylist.class));
    }

    public static boolean anyWidgetsPresent() {
        return getDaylistWidgetIds().length > 0;
    }

    private static bbc.mobile.weather.datamodel.Location getWidgetLocation(int widgetIndex) {
        synchronized (App.mLocations) {
            return widgetIndex > 0 && widgetIndex <= App.mLocations.size() ? App.mLocations.get(widgetIndex - 1) : App.mGpsLocation;
        }
    }

    /** Redraws every widget showing this location. */
    public static void refreshDisplay(String locationId, boolean showRefreshing) {
        for (int widgetId : getDaylistWidgetIds()) {
            bbc.mobile.weather.datamodel.Location location = getWidgetLocation(getWidgetIndex(widgetId));
            if (location != null && location.getLocationId() != null && location.getLocationId().equals(locationId)) {
                refreshDisplay(widgetId, showRefreshing);
            }
        }
    }

    /** Redraws one widget and returns the name of the location it shows (null for none). */
    public static String refreshDisplay(int widgetId, boolean showRefreshing) {
        int widgetIndex = getWidgetIndex(widgetId);
        bbc.mobile.weather.datamodel.Location location = getWidgetLocation(widgetIndex);
        RemoteViews views = getWidgetRemoteViews(Widget_daylist.class, location, widgetIndex == 0,
                showRefreshing && location != null && location.getIsRefreshing(), App.mLocations.size() > 0, widgetId, 4);
        AppWidgetManager.getInstance(App.context).updateAppWidget(widgetId, views);
        return location == null ? null : location.getLocationName();
    }

    public static void refreshAllWidgets(boolean showRefreshing) {
        for (int widgetId : getDaylistWidgetIds()) {
            refreshDisplay(widgetId, showRefreshing);
        }
    }

    public static void notifyLocationChanged(String locationId) {
        refreshDisplay(locationId, true);
    }

    /** Fetches the forecast for the location at this widget index (first a fix while index 0 has none). */
    public static void refreshWidgetByWidgetIndex(int widgetIndex) {
        bbc.mobile.weather.datamodel.Location location = getWidgetLocation(widgetIndex);
        if (location == null) {
            refreshWidgetLocation(App.context, RefreshType.REFRESH_IN_FOREGROUND);
        } else {
            WeatherIntentService.startComms(location.getLocationId());
        }
    }

    /** In the foreground a new fix is asked for; in the background a fix has just come, and is the one used. */
    public static void refreshWidgetLocation(Context context, RefreshType refreshType) {
        if (refreshType == RefreshType.REFRESH_IN_FOREGROUND) {
            com.littlefluffytoys.littlefluffylocationlibrary.LocationLibrary.forceLocationUpdate(context);
        }
    }

    /**
     * The day-list views for a location: its name and up to daysQty days (name, icon, max and min).
     * A tap opens the app at this widget's location.
     */
    public static RemoteViews getWidgetRemoteViews(Class widgetClass, bbc.mobile.weather.datamodel.Location location,
                                                   boolean isGpsLocation, boolean isRefreshing, boolean canShowNext,
                                                   int widgetId, int daysQty) {
        Context context = App.context;
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_daylist);
        views.removeAllViews(R.id.widget_daylist_days);
        views.setViewVisibility(R.id.widget_daylist_progress, isRefreshing ? View.VISIBLE : View.GONE);
        views.setViewVisibility(R.id.widget_daylist_gps, isGpsLocation ? View.VISIBLE : View.GONE);
        views.setViewVisibility(R.id.widget_daylist_next, canShowNext ? View.VISIBLE : View.GONE);
        views.setOnClickPendingIntent(R.id.widget_daylist_next, PendingIntent.getService(context, widgetId,
                new Intent(context, WidgetIntentService.class)
                        .putExtra(WidgetIntentService.SERVICE_INTENT_TYPE, WidgetIntentService.SERVICE_INTENT_TYPE_WIDGET_NEXT_LOCATION)
                        .putExtra(WidgetIntentService.SERVICE_INTENT_EXTRA_WIDGET_ID, widgetId),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        views.setOnClickPendingIntent(R.id.widget_daylist_layout, PendingIntent.getActivity(context, widgetId,
                new Intent(context, bbc.mobile.weather.MainActivity.class).putExtra("WidgetIndex", getWidgetIndex(widgetId)),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        if (location == null || location.getLocationWeather() == null) {
            views.setTextViewText(R.id.widget_daylist_location, location == null ? "--" : location.getLocationName());
            return views;
        }
        bbc.mobile.weather.datamodel.LocationWeather weather = location.getLocationWeather();
        views.setTextViewText(R.id.widget_daylist_location, weather.getName());
        int days = Math.min(daysQty, weather.getWeatherForecasts().size());
        for (int i = 0; i < days; i++) {
            bbc.mobile.weather.datamodel.WeatherDaySummary day = weather.getWeatherForecast(i).getWeatherDay();
            boolean night = i == 0 && weather.getIsNight();
            RemoteViews dayViews = new RemoteViews(context.getPackageName(), R.layout.widget_daylist_day);
            dayViews.setTextViewText(R.id.widget_daylist_day_name,
                    bbc.mobile.weather.utils.Helper.showDay(day.getLocalDate(), i == 0, night, true));
            dayViews.setImageViewResource(R.id.widget_daylist_day_icon,
                    day.getWeatherTypeResID(context, bbc.mobile.weather.utils.Helper.WeatherGraphicSize.SMALL));
            dayViews.setTextViewText(R.id.widget_daylist_day_max, night || day.getMaxTemp() == null ? "" : day.getMaxTemp() + "\u00B0");
            dayViews.setTextViewText(R.id.widget_daylist_day_min, day.getMinTemp() == null ? "--" : day.getMinTemp() + "\u00B0");
            views.addView(R.id.widget_daylist_days, dayViews);
        }
        return views;
    }
}
