package bbc.mobile.weather.util;

import bbc.mobile.weather.App;
import bbc.mobile.weather.event.ForecastResultEvent;
import bbc.mobile.weather.model.Config;
import bbc.mobile.weather.task.LocationTask;
import bbc.mobile.weather.task.RefreshTask;
import bbc.mobile.weather.util.network.NetworkConnectivity;

import de.greenrobot.event.EventBus;

/**
 * A util to help calculate caching intervals.
 */
public class CacheDurationUtil {

    private final static String TAG = PreferenceUtil.class.getSimpleName();

    /**
     * Each dependency can be injected through its setter. While a field is null, its getter falls
     * back at call time to the shared instance or App config, so setting it back to null restores
     * the default.
     */
    private NetworkConnectivity mNetworkConnectivity;
    private PreferenceUtil mPreferenceUtil;
    private Config.Status mStatus;
    private Config.Settings mSettings;

    public static CacheDurationUtil getInstance() {
        return InstanceHolder.mInstance;
    }

    private static class InstanceHolder {
        private static final CacheDurationUtil mInstance = new CacheDurationUtil();
    }

    private CacheDurationUtil() {
        // No implementation
    }

    public void setNeworkUtil(NetworkConnectivity neworkUtil) {
        mNetworkConnectivity = neworkUtil;
    }

    private NetworkConnectivity getNetworkUtil() {
        return ((mNetworkConnectivity != null) ? mNetworkConnectivity : NetworkConnectivity.getInstance());
    }

    public void setPreferenceUtil(PreferenceUtil preferenceUtil) {
        mPreferenceUtil = preferenceUtil;
    }

    private PreferenceUtil getPreferenceUtil() {
        return ((mPreferenceUtil != null) ? mPreferenceUtil : PreferenceUtil.getInstance());
    }

    public void setSettings(Config.Settings settings) {
        mSettings = settings;
    }

    private Config.Settings getSettings() {
        return ((mSettings != null) ? mSettings : App.getConfig().getSettings());
    }

    public void setStatus(Config.Status status) {
        mStatus = status;
    }

    private Config.Status getStatus() {
        return ((mStatus != null) ? mStatus : App.getConfig().getStatus());
    }

    /**
     * How long should the location result be cached for? This is really about determining if an update is required at this stage.
     *
     * @param refreshType the type of refresh.
     * @return the interval in milliseconds that we should cache the result for.
     */
    public long getCurrentLocationCacheDuration(LocationTask.RefreshType refreshType) {

        // -1 is returned for CUCUMBER_MODE, for FORCE_REFRESH, and for a user refresh that is
        // allowed. 0 marks data as stale. Positive values are a cache lifetime in milliseconds.
        long cacheIntervalInMilliseconds = -1;

        // If it is in cucumber mode don't worry about caching
        if (!App.CUCUMBER_MODE) {

            // If the app is suspended
            if (getStatus().isAppSuspended()) {

                // Suspension will mark all information as stale
                cacheIntervalInMilliseconds = 0;

            } else {

                // The suspension check comes before this switch, so while the app is suspended
                // even FORCE_REFRESH returns 0.
                switch (refreshType) {

                    case FORCE_REFRESH:
                        // Force fresh says get new data
                        break;

                    // An allowed user refresh leaves -1 rather than computing an interval as the
                    // default branch does.
                    case USER_REFRESH:
                    case WIDGET_USER_REFRESH:
                        // Is there network connectivity, location based data requests and weather requests
                        if (!getNetworkUtil().isConnectionAvailable() ||
                                !getSettings().allowReverseGeoLocationLookups() ||
                                !getSettings().allowWeatherRequests()) {
                            // Report the failure and mark the data as stale
                            EventBus.getDefault().post(new ForecastResultEvent(0));
                            cacheIntervalInMilliseconds = 0;
                        }
                        break;

                    default:
                        // Is there network connectivity, location based data requests and weather requests
                        if (!getNetworkUtil().isConnectionAvailable() ||
                                !getSettings().allowReverseGeoLocationLookups() ||
                                !getSettings().allowWeatherRequests()) {
                            // Report the failure and mark the data as stale
                            EventBus.getDefault().post(new ForecastResultEvent(0));
                            cacheIntervalInMilliseconds = 0;

                        } else {

                            // Widget refreshes use the widget refresh frequency, less three minutes per hour
                            if (refreshType == LocationTask.RefreshType.WIDGET_REFRESH) {
                                // WIDGET_REFRESH has no case of its own here, so it passes the
                                // connectivity and permission checks first. With a 2-hour
                                // preference this gives 6,840,000 ms.
                                cacheIntervalInMilliseconds = getAdjustedWidgetRefreshFrequencyInMillis(3);
                            } else {
                                // The 60000L literal keeps the multiplication in long. For
                                // example, 15 minutes gives 900,000 ms.
                                cacheIntervalInMilliseconds = (getSettings().getWeatherRequestIntervalMinutes() * 60000L);
                            }
                        }
                        break;
                }
            }
        }

        return cacheIntervalInMilliseconds;
    }

    /**
     * How long should the item be cached for? This is really about determining if an update is required at this stage.
     *
     * @param refreshType the type of refresh.
     * @param cacheKey the cache key used to distinguish the different locations.
     * @return the interval in milliseconds that we should cache the result for.
     */
    public long getForecastCacheDuration(LocationTask.RefreshType refreshType, String cacheKey) {

        long cacheIntervalInMilliseconds = -1;

        // If it is in cucumber mode don't worry about caching
        if (!App.CUCUMBER_MODE) {

            // If the app is suspended
            if (getStatus().isAppSuspended()) {

                // Suspension will mark all information as stale
                cacheIntervalInMilliseconds = 0;

            } else {

                // Unlike the location duration, forecasts check only allowWeatherRequests and
                // never check connectivity.
                switch (refreshType) {
                    case FORCE_REFRESH: {
                        // Force fresh says get new data
                    }
                    break;

                    case USER_REFRESH:
                    case WIDGET_USER_REFRESH:
                        if (!getSettings().allowWeatherRequests()) {
                            // Report the failure and mark the data as stale
                            EventBus.getDefault().post(new ForecastResultEvent(0));
                            cacheIntervalInMilliseconds = 0;
                        }
                        break;

                    // A widget refresh skips the weather-request permission check. It also records
                    // an analytics event with the computed interval every time this runs.
                    case WIDGET_REFRESH:
                        // Reduce the cache duration for widget requests by three minutes per hour to avoid the possibility of stale data
                        cacheIntervalInMilliseconds = getAdjustedWidgetRefreshFrequencyInMillis(3);
                        RefreshTask.getInstance().recordWidgetAnalyticsEvent("widget_refresh", "widget_stale_data_detected", cacheKey, cacheIntervalInMilliseconds);
                        break;

                    default: {
                        // Are weather requests allowed
                        if (!getSettings().allowWeatherRequests()) {
                            // Report the failure and mark the data as stale
                            EventBus.getDefault().post(new ForecastResultEvent(0));
                            cacheIntervalInMilliseconds = 0;

                        } else {
                            // Return the number of minutes in milliseconds
                            cacheIntervalInMilliseconds = (getSettings().getWeatherRequestIntervalMinutes() * 60000L);
                        }
                        break;
                    }
                }
            }
        }

        return cacheIntervalInMilliseconds;
    }

    /**
     * Calculate in milliseconds how long we should cache the warning information.
     *
     * @param refreshType the type of refresh that has been performed.
     * @return the time we should cache for.
     */
    public long getWarningsCacheDuration(LocationTask.RefreshType refreshType) {

        long cacheIntervalInMilliseconds = -1;

        // If it is in cucumber mode don't worry about caching
        if (!App.CUCUMBER_MODE) {

            // If the app is suspended
            if (getStatus().isAppSuspended()) {

                // Suspension will mark all information as stale
                cacheIntervalInMilliseconds = 0;

            } else {

                switch (refreshType) {
                    case FORCE_REFRESH:
                        // Force fresh says get new data
                        break;

                    case USER_REFRESH:
                    case WIDGET_USER_REFRESH:
                        // Should we be getting nearby warnings? If not, mark the data as stale
                        if (!getSettings().allowLocalWarningsRequests()) {
                            cacheIntervalInMilliseconds = 0;
                        }
                        break;

                    case WIDGET_REFRESH:
                        // Warnings use the full widget frequency without the per-hour reduction.
                        // For example, 2 hours gives 7,200,000 ms.
                        cacheIntervalInMilliseconds = getPreferenceUtil().getWidgetRefreshFrequency() * 3600000L;
                        break;

                    // When warnings are disabled this returns 0 but posts no ForecastResultEvent,
                    // unlike the location and forecast durations.
                    default:

                        // Are we retreiving warnings
                        if (getSettings().allowLocalWarningsRequests()) {
                            cacheIntervalInMilliseconds = (getSettings().getLocalWarningsRequestIntervalMinutes() * 60000L);
                        } else {
                            cacheIntervalInMilliseconds = 0;
                        }
                        break;
                }
            }
        }

        return cacheIntervalInMilliseconds;
    }

    /**
     * Get the customised widget refresh frequency reduced by a number of minutes for every hour.
     *
     * @param minutesAdjustment the minutes to subtract per hour.
     * @return the number of milliseconds to cache for.
     */
    private long getAdjustedWidgetRefreshFrequencyInMillis(int minutesAdjustment) {

        // This holds milliseconds per minute, 60,000.
        long minutesOrMilliseconds = (60 * 1000); // 1000 milliseconds in a second, 60 seconds in a minute

        // The preference is in hours. With 2 hours and an adjustment of 3: 2 × (3,600,000 −
        // 180,000) = 6,840,000 ms, which is 1 h 54 min.
        int hourlyFrequency = getPreferenceUtil().getWidgetRefreshFrequency();

        // Return the widget refresh frequency based on the user preference, less the adjustment for each hour
        return (hourlyFrequency * ((60 * minutesOrMilliseconds) - (minutesAdjustment * minutesOrMilliseconds)));
    }
}
