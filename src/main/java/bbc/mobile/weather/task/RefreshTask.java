/*
 * Drives the weather refresh cycle. A refresh starts a housekeeping loop, wipes the old config
 * once if preferences ask for it, clears the request blacklist when a user triggered it, and then
 * reads the config feed from cache. The other fetch methods (config poll, recent locations,
 * current-location and per-position forecasts, warnings, reverse-geo lookup) each pick between a
 * cache-only read and a cache-or-network read from the blacklist, settings and connectivity, and
 * hand the result to a dedicated listener. setConfigFeed compares config versions and app status
 * to report NO_CHANGE, DEAD or RESURRECTED and posts EventBus events. Collaborators come from
 * singletons and App unless injected through the setters.
 */
package bbc.mobile.weather.task;

import android.location.Location;
import android.os.Handler;

import bbc.mobile.weather.App;
import bbc.mobile.weather.event.ForecastResultEvent;
import bbc.mobile.weather.event.ProgressSpinnerEvent;
import bbc.mobile.weather.event.StatusChangedEvent;
import bbc.mobile.weather.event.TimeoutEvent;
import bbc.mobile.weather.model.CachedRecentLocation;
import bbc.mobile.weather.model.Config;
import bbc.mobile.weather.model.Forecast;
import bbc.mobile.weather.model.Locator;
import bbc.mobile.weather.model.Persistence;
import bbc.mobile.weather.model.RecentLocations;
import bbc.mobile.weather.model.Warnings;
import bbc.mobile.weather.request.ConfigRequest;
import bbc.mobile.weather.request.ForecastRequest;
import bbc.mobile.weather.request.LocatorRequest;
import bbc.mobile.weather.request.WarningsRequest;
import bbc.mobile.weather.task.requestListeners.ConfigFeedFromCacheRequestListener;
import bbc.mobile.weather.task.requestListeners.ConfigFeedFromNetworkRequestListener;
import bbc.mobile.weather.task.requestListeners.CurrentLocationForecastFromCacheRequestListener;
import bbc.mobile.weather.task.requestListeners.CurrentLocationForecastRequestListener;
import bbc.mobile.weather.task.requestListeners.ForecastHasExpiredRequestListener;
import bbc.mobile.weather.task.requestListeners.ForecastRequestListener;
import bbc.mobile.weather.task.requestListeners.LocatorRequestListener;
import bbc.mobile.weather.task.requestListeners.PollConfigFeedFromNetworkRequestListener;
import bbc.mobile.weather.task.requestListeners.RecentLocationsRequestListener;
import bbc.mobile.weather.task.requestListeners.WarningsRequestListener;
import bbc.mobile.weather.ui.BaseActivity;
import bbc.mobile.weather.util.CacheDurationUtil;
import bbc.mobile.weather.util.LocationUtil;
import bbc.mobile.weather.util.Logger;
import bbc.mobile.weather.util.PreferenceUtil;
import bbc.mobile.weather.util.RecentLocationsUtil;
import bbc.mobile.weather.util.network.NetworkConnectivity;

import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.exception.CacheSavingException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

/**
 * Single shared instance, created only through InstanceHolder. Network, async service, blacklist,
 * clearBlacklist and the shouldStart/shouldStop hooks are inherited from LocationTask and Task.
 */
public class RefreshTask extends LocationTask {

    private static final String TAG = RefreshTask.class.getSimpleName();

    /**
     * Outcome of setConfigFeed. It is NO_CHANGE unless a higher config version also changes the
     * app status; then it is DEAD when the new config is not alive and RESURRECTED when it is.
     */
    public enum ConfigStatusChange {
        NO_CHANGE,
        DEAD,
        RESURRECTED
    }

    /**
     * One cache entry for the Config feed, shared by the cache reads, the polling read and the
     * network fetch, so a result from any of them is seen by the others.
     */
    public static final String CONFIG_FEED_KEY = "ConfigFeedCacheKey";

    /**
     * Used both for RecentLocations (saveRecentLocations) and for Persistence
     * (putPersistenceInCache), so the two writes target the same key with different classes.
     */
    public static final String RECENT_LOCATIONS_KEY = "PersistenceCacheKey";
    /**
     * Injected overrides. Each getter falls back to the singleton or App config while its field is
     * null, and isClassUnderUnitTest needs all six to be set.
     */
    private LocationUtil mLocationUtil;
    private PreferenceUtil mPreferenceUtil;
    private NetworkConnectivity mNetworkConnectivity;
    private Config.Status mStatus;
    private Config mConfig;
    private Config.Settings mSettings;
    /**
     * Set true when the runnable runs and false when it stops; shouldStart reads it so an already
     * running loop is not posted a second time.
     */
    private boolean mRunnableRunning = false;

    /**
     * Private so getInstance is the only way to obtain the task.
     */
    private RefreshTask() {
    }

    public void setNetworkUtil(final NetworkConnectivity neworkUtil) {
        this.mNetworkConnectivity = neworkUtil;
    }

    /**
     * Returns the injected connectivity checker, or the shared instance if none was set.
     */
    private NetworkConnectivity getNetworkUtil() {
        if (mNetworkConnectivity != null) {
            return mNetworkConnectivity;
        } else {
            return NetworkConnectivity.getInstance();
        }
    }

    public void setPreferenceUtil(final PreferenceUtil preferenceUtil) {
        this.mPreferenceUtil = preferenceUtil;
    }

    private PreferenceUtil getPreferenceUtil() {
        if (mPreferenceUtil != null) {
            return mPreferenceUtil;
        } else {
            return PreferenceUtil.getInstance();
        }
    }

    public void setLocationUtil(final LocationUtil locationUtil) {
        this.mLocationUtil = locationUtil;
    }

    private LocationUtil getLocationUtil() {
        if (mLocationUtil != null) {
            return mLocationUtil;
        } else {
            return LocationUtil.getInstance();
        }
    }

    public void setSettings(final Config.Settings settings) {
        this.mSettings = settings;
    }

    /**
     * Read on every call when not injected, so a config replaced through App.setConfig takes
     * effect at once.
     */
    private Config.Settings getSettings() {
        if (mSettings != null) {
            return mSettings;
        } else {
            return App.getConfig().getSettings();
        }
    }

    public void setStatus(final Config.Status status) {
        this.mStatus = status;
    }

    /**
     * Same fallback as getSettings: when not injected, status always reflects the config currently
     * held by App.
     */
    private Config.Status getStatus() {
        if (mStatus != null) {
            return mStatus;
        } else {
            return App.getConfig().getStatus();
        }
    }

    public void setConfig(final Config config) {
        this.mConfig = config;
    }

    private Config getConfig() {
        if (mConfig != null) {
            return mConfig;
        } else {
            return App.getConfig();
        }
    }

    /**
     * True only when all six collaborators were injected; attemptPollingConfigFeed uses this to
     * skip its config logging.
     */
    private boolean isClassUnderUnitTest() {
        if (mNetworkConnectivity != null
                && mPreferenceUtil != null
                && mLocationUtil != null
                && mSettings != null
                && mStatus != null
                && mConfig != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The holder class is initialised by the JVM once, on the first call here, which creates the
     * single instance.
     */
    public static RefreshTask getInstance() {
        return InstanceHolder.mInstance;
    }

    private static class InstanceHolder {
        private static final RefreshTask mInstance = new RefreshTask();
    }

    @Override
    protected void shouldStart() {
        super.shouldStart();

        // Starts the 30-second housekeeping loop below unless it is already running.
        if (!mRunnableRunning) {
            mHandler.post(mRunnable);
        }
    }

    @Override
    protected void shouldStop() {
        super.shouldStop();
    }

    public void refresh() {
        shouldStart();
        refresh(RefreshType.REFRESH);
    }

    public void refresh(final RefreshType refreshType) {
        shouldStart();

        // A one-time wipe: the flag is cleared straight after the cached config is removed, so
        // later refreshes skip this step.
        if (PreferenceUtil.getInstance().shouldWipeOldConfig()) {
            // Remove the old config from the cache
            CleanerTask.getInstance().removeConfigFeedFromCache();
            PreferenceUtil.getInstance().setOldConfigWiped();
        }

        Logger.d(TAG, "Refreshing: " + refreshType);

        // User-initiated types drop the blacklist, so keys that were forced to cache-only reads
        // get network requests again. Other types keep it.
        switch (refreshType) {
            /*
             * Refresh the forecasts by clearing the app blacklist as the user has
             * purposely asked for a refresh.
             * */
            case WIDGET_USER_REFRESH:
            case FORCE_REFRESH:
            case USER_REFRESH:
                Logger.i(TAG, "Blacklist cleared as per " + refreshType);
                clearBlacklist();
                break;
            default:
        }

        // The refresh sequence goes on from the listener of this cache read.
        getConfigFeedFromCache(refreshType);
    }

    public void refreshCurrentLocation() {
        shouldStart();

        // Reuses the stored locator. Because the same object is passed with the switcher flag set,
        // processLocatorMapping keeps it, picks a location, and its id is fetched as the forecast
        // at position 0.
        getForecastFromCacheAndLoadFromNetworkIfExpired(RefreshType.REFRESH,
                0,
                processLocatorMapping(App.getRecentLocations().getLocator(), true).getId());
    }

    @Override
    protected void executeLocationLookup(final RefreshType refreshType, final Location location) {

        String tag = "executeLocationLookup";
        Logger.d(TAG, tag);

        // With reverse geo lookups disabled nothing is requested, so no listener runs for this
        // location.
        if (!getSettings().allowReverseGeoLocationLookups()) {
            Logger.d(TAG, "Allow reverse geo location lookups not allowed.");
        } else {
            // Reverse Geo Lookups allowed, so do it
            LocatorRequest locatorRequest = new LocatorRequest(Locator.Lookup.GEO,
                    location.getLatitude(), location.getLongitude());

            locatorRequest.useDefaultRetryPolicy();

            // The cache key joins latitude and longitude as plain strings, e.g. 51.5 and -0.12
            // give "51.5-0.12". The expiry is hours times 3600000 ms; for 24 hours that is
            // 86400000. The long literal keeps the product from overflowing int.
            mNetworkService.getFromCacheAndLoadFromNetworkIfExpired(
                    locatorRequest,
                    "" + location.getLatitude() + location.getLongitude(),
                    3600000L * getSettings().getGeoLookupCacheHours(),
                    new LocatorRequestListener(refreshType, tag));
        }
    }

    /**
     * Picks the location from a locator query result. The location mapped as nearby to the first result takes
     * priority if it is among the results. Otherwise the first result is used. The current location entry is updated
     * with the chosen location and saved.
     */
    public Locator.Location processLocatorMapping(Locator locatorResults, boolean isLocationSwitcher) {
        // Entry 0 of the recent locations is the current-location slot, and the chosen location is
        // written into it.
        Locator.Location forecastMatch = null;

        CachedRecentLocation currentLocation = App.getRecentLocations().at(0);
        // When called as a location switcher with a different locator, the stored locator is kept;
        // otherwise the given results become the stored locator.
        if (isLocationSwitcher && locatorResults != App.getRecentLocations().getLocator()) {
            App.getRecentLocations().setLocator(App.getRecentLocations().getLocator());
        } else {
            App.getRecentLocations().setLocator(locatorResults);
        }

        // The nearby mapping is looked up from the first result's id. It is then compared against
        // every result with String.matches, which treats each result id as the pattern the whole
        // mapped string must match.
        String match = App.getRecentLocations().getNearbyLocation(locatorResults.getResponse(0).getId());
        boolean hasMatch = false;

        locationLoop:
        for (int i = 0; i < locatorResults.getSize(); ++i) {

            // The first matching result wins. Name, container and cache key are copied and saved,
            // and the labelled break ends the search.
            if (match.matches(locatorResults.getResponse(i).getId())) {
                hasMatch = true;
                currentLocation.setCacheKey(locatorResults.getResponse(i).getId());
                currentLocation.setName(locatorResults.getResponse(i).getName());
                currentLocation.setContainer(locatorResults.getResponse(i).getContainer());
                saveRecentLocations();
                forecastMatch = locatorResults.getResponse(i);
                break locationLoop;
            }
        }

        // With no match, the first result is used, and its country code is copied as well before
        // saving.
        if (!hasMatch) {
            forecastMatch = locatorResults.getResponse(0);
            currentLocation.setCacheKey(forecastMatch.getId());
            currentLocation.setName(forecastMatch.getName());
            currentLocation.setContainer(forecastMatch.getContainer());
            currentLocation.setCountryCode(forecastMatch.getCountry());
            saveRecentLocations();
        }

        return forecastMatch;
    }

    /**
     * Cache-only read of the config. The listener gets whatever is stored, and it decides what
     * follows.
     */
    protected void getConfigFeedFromCache(final RefreshType refreshType) {

        String tag = "getConfigFeedFromCache";

         /* Requests:
         * 1) isAvailable app config
         * 2) setUserMustUpgrade property, therefore an updated config.
         * */

        ConfigFeedFromCacheRequestListener listener = new ConfigFeedFromCacheRequestListener(
                refreshType, tag + " FROM CACHE");

        // Under RoboSpice's duration convention, 0L returns cached data regardless of age.
        mNetworkService.getFromCache(Config.class, CONFIG_FEED_KEY,
                0L, listener);
    }

    public void getConfigFeedFromNetwork(final RefreshType refreshType) {

        String tag = "getConfigFeedFromNetwork";

         /* Requests:
         * 1) isAvailable app config
         * 2) setUserMustUpgrade property, therefore an updated config.
         * */

        ConfigRequest configRequest = new ConfigRequest();
        configRequest.useDefaultRetryPolicy();
        // An expiry of -1L makes the cached config count as expired, so the request goes to the
        // network; the result is stored under CONFIG_FEED_KEY.
        mNetworkService.execute(configRequest,
                CONFIG_FEED_KEY, -1L,
                new ConfigFeedFromNetworkRequestListener(refreshType, tag));
    }

    public void pollConfigFeedFromNetwork(final RefreshType refreshType) {

         /* Requests:
         * 1) isAvailable app config
         * 2) setUserMustUpgrade property, therefore an updated config.
         * */

        String tag = "pollConfigFeedFromNetwork";

        ConfigRequest configRequest = new ConfigRequest();
        configRequest.useDefaultRetryPolicy();

        // A blacklisted config key gets no network request; the poll listener receives the cached
        // config instead.
        if (mBlacklistedRequest.contains(CONFIG_FEED_KEY)) {
            mNetworkService.getFromCache(Config.class, CONFIG_FEED_KEY,
                    0L,
                    new PollConfigFeedFromNetworkRequestListener(refreshType, tag + " FROM CACHE"));

        } else {
            // Otherwise a cached config younger than 60000 ms (one minute) is reused, which limits
            // repeated polls to one network fetch per minute.
            mNetworkService.getFromCacheAndLoadFromNetworkIfExpired(
                    configRequest, CONFIG_FEED_KEY,
                    60000L,
                    new PollConfigFeedFromNetworkRequestListener(refreshType, tag));
        }
    }

    /**
     * Returns true only when it started a config poll. A poll starts when the current config
     * blocks the app or the forecast's config signals a change. With a null forecast, only the
     * current config is checked.
     */
    public boolean attemptPollingConfigFeed(final Forecast forecast, final RefreshType refreshType) {

        boolean pollStarted = false;

        /* try polling for a new config if the current config
         * 1) says the app should be upgraded
         * 2) in settings, weather requests are not allowed
         * 3) in settings, location search is not allowed
         * 4) app status means that it should not be alive
         * */
        boolean forecastConfigChanged;
        // Any one of the five conditions below is enough; the else-if chain stops at the first
        // that holds.
        boolean cannotContinue = false;

        //Refresh the settings by getting a new config and then checking.

        if (getConfig().shouldUpgrade()) {
            cannotContinue = true;
        } else if (!getSettings().allowWeatherRequests()) {
            cannotContinue = true;

        } else if (!getSettings().allowLocationSearch()) {
            cannotContinue = true;

        } else if (!getStatus().isAppAlive()) {
            cannotContinue = true;

        } else if (getStatus().isAppSuspended()) {
            cannotContinue = true;
        }

        /* Determine if there is a forecast whose config version has been incremented
         * OR
         * if the flagpoles in the received forecast config are not normal
         * */
        if (forecast != null) {

            // Example: current config version 3 and forecast config version 4 gives a change.
            // Equal versions still count as changed if either flagpole check is not normal.
            if ((forecast.getConfig().getConfigVersionAsInteger() > getConfig().getConfigVersion())
                    || !forecast.getConfig().sharedFlagpolesAreNormal()
                    || !forecast.getConfig().flagpoleIsNormal()) {
                forecastConfigChanged = true;
            } else {
                forecastConfigChanged = false;
            }
        } else {
            forecastConfigChanged = false;
        }

        // If the app can't continue with the config it has, or the forecast indicates a config
        // change, then get the latest remote config file from the network.

        if (cannotContinue || forecastConfigChanged) {

            // Logging reads the real Logger, so it is skipped when every collaborator is injected.
            if (cannotContinue&&!isClassUnderUnitTest()) {
                Logger.logConfig(TAG, Logger.Level.INFO, getConfig());
            }

            // Log how the config returned with the forecast compares with the current config
           if (forecastConfigChanged&&!isClassUnderUnitTest()) {
                Logger.logConfigStatus(TAG, Logger.Level.INFO, forecast.getConfig(), getConfig());
            }

            // Get new app config and check again if refresh is OK
            pollConfigFeedFromNetwork(refreshType);
            // The poll runs asynchronously; true here only means it was requested, not that a new
            // config arrived.
            pollStarted = true;
        }

        return pollStarted;
    }

    /**
     * Replaces App's config when the given object is a different instance (identity, not equals).
     * Status bookkeeping runs only when the new version is higher; a lower or equal version is
     * still installed but reports NO_CHANGE.
     */
    public ConfigStatusChange setConfigFeed(final Config config, String tag) {
        // Only set the config if it is different
        if (getConfig() != config) {

            Logger.d(TAG + "." + tag, "New config version: " +
                    config.getConfigVersion() + " Previous config version: " + getConfig().getConfigVersion());
            if (config.getConfigVersion() > getConfig().getConfigVersion()) {

                // Read before App.setConfig below: when status is not injected, getStatus reads
                // App's config, so after the swap it would return the new status.
                Config.AppStatus nonOverridenAppStatus = getStatus().getAppStatus();

                // Example: new config not alive gives MustUpgradeApp.YES.
                PreferenceUtil.MustUpgradeApp mustUpgradeApp = config.getStatus().isAppAlive() ?
                        PreferenceUtil.MustUpgradeApp.NO : PreferenceUtil.MustUpgradeApp.YES;

                // Example: old status alive and new status dead gives YES, which makes
                // setUserMustUpgrade return DEAD.
                PreferenceUtil.HasStatusChanged hasStatusChanged = getStatus().getAppStatus()
                        != config.getStatus().getAppStatus()
                        ? PreferenceUtil.HasStatusChanged.YES
                        : PreferenceUtil.HasStatusChanged.NO;

                App.setConfig(config);

                return setUserMustUpgrade(nonOverridenAppStatus, hasStatusChanged,
                        mustUpgradeApp);
            } else {
                App.setConfig(config);
            }

        }

        return ConfigStatusChange.NO_CHANGE;
    }

    /**
     * Writes the current config (injected or App's) under CONFIG_FEED_KEY. Cache errors are thrown
     * to the caller.
     */
    public void putConfigInCache() throws CacheCreationException, CacheSavingException {
        mNetworkService.putDataInCache(RefreshTask.CONFIG_FEED_KEY, getConfig());
    }

    public void getRecentLocations(final RefreshType refreshType) {

        String tag = "getRecentLocations";

        final RecentLocationsRequestListener recentLocationsRequestListener = new RecentLocationsRequestListener(
                refreshType, tag + " FROM CACHE");

        // Cache-only read of recent locations; the listener handles the stored list.
        mNetworkService.getFromCache(RecentLocations.class, RECENT_LOCATIONS_KEY,
                0L, recentLocationsRequestListener);
    }

    /**
     * Walks every cached recent location id in order, with index 0 as the current-location slot.
     * Each entry gets the per-position getCache below.
     */
    public void getCache(final RefreshType refreshType) {

        // Only the timeout screen is posted here; the loop still runs so cached data can be shown.
        if (!getNetworkUtil().isConnectionAvailable()) {
            // Network not available, show timeout screen
            EventBus.getDefault().post(new TimeoutEvent(TimeoutEvent.Message.FORECAST));
        }
        Logger.d(TAG, "getCache, cached recent locations to update " + App.getRecentLocations().getCachedRecentLocationsCount());

        int position = 0;
        for (String location : App.getRecentLocations().getCachedRecentLocationIds()) {

            // The current-location slot is fetched only when a location provider is enabled and
            // the user chose to show it. Otherwise an event for position 0 is posted without a
            // fetch.
            if (position == 0) {

                if (getLocationUtil().isLocationProviderEnabled() &&
                        getPreferenceUtil().showCurrentLocation()) {

                    getCache(position, refreshType, location);
                } else {
                    // Show view pager
                    EventBus.getDefault().post(new ForecastResultEvent(0));
                }
            } else {
                getCache(position, refreshType, location);
            }
            ++position;
        }

        // With zero or one id, the config poll check runs here directly, using only the current
        // config because no forecast is passed.
        if (position <= 1) {
            attemptPollingConfigFeed(null, refreshType);
        }
    }

    /**
     * Does nothing while the app status is not alive. Position 0 goes through the current-location
     * path; any other position is fetched as a plain forecast.
     */
    protected void getCache(final int position, final RefreshType refreshType,
                            final String cacheKey) {

        boolean appIsAlive = getStatus().isAppAlive();

        Logger.d(TAG, "getCache " + cacheKey + " at position " + position
                + " as per " + refreshType);

        if (appIsAlive) {

            if (position == 0) {

                getCurrentLocationFromCacheAndExecuteGPSRequestIfExpired(refreshType, cacheKey);
            } else {
                getForecastFromCacheAndLoadFromNetworkIfExpired(refreshType, position,
                        cacheKey);
            }
        }
    }

    /**
     * Older path: the app's Persistence is kept in the request cache under the same key.
     */
    public void putPersistenceInCache() {
        // Stores App's Persistence under the recent-locations key, overwriting whatever
        // RecentLocations entry is there.
        mNetworkService.putInCache(Persistence.class, RefreshTask.RECENT_LOCATIONS_KEY, App.getPersistence());
    }

    /**
     * Writes the same RecentLocations object both to the request cache and to RecentLocationsUtil,
     * so both hold the current list.
     */
    public void saveRecentLocations() {
        /* Make sure that cache and shared prefs have update recent locations in the right format*/
        mNetworkService.putInCache(
                RecentLocations.class,
                RefreshTask.RECENT_LOCATIONS_KEY,
                App.getRecentLocations());

        RecentLocationsUtil.getInstance().setRecentLocations(App.getRecentLocations());
    }

    /**
     * Always saves the upgrade flag to preferences. Only a status change removes the cached
     * config, posts events and picks DEAD or RESURRECTED.
     */
    private ConfigStatusChange setUserMustUpgrade(final Config.AppStatus nonOverridenAppStatus,
                                                  final PreferenceUtil.HasStatusChanged hasStatusChanged,
                                                  final PreferenceUtil.MustUpgradeApp mustUpgradeApp) {
        // Save the must upgrade property that was checked from the config
        // response in preferences to be checked on a per update check

        getPreferenceUtil().setUserMustUpgradeApp(mustUpgradeApp);

        ConfigStatusChange configStatusChange = ConfigStatusChange.NO_CHANGE;

        // Dropping the cached config stops the next cache read from returning the superseded
        // version.
        if (hasStatusChanged == PreferenceUtil.HasStatusChanged.YES) {

            // Remove the old config from the cache so it does not conflict next time
            // we try and retrieve it from the remote service
            CleanerTask.getInstance().removeConfigFeedFromCache();

            // One StatusChangedEvent per cached recent location, each carrying the old status and
            // the status now in effect.
            int position = 0;
            for (; position < App.getRecentLocations().getCachedRecentLocationsCount(); ++position) {
                Logger.d(TAG, "Status changed broadcast for position " + position + " to status"
                        + " " + getStatus().getAppStatus());
                EventBus.getDefault().post(new StatusChangedEvent(
                        position, nonOverridenAppStatus, getStatus().getAppStatus()));
            }

            // An alive new config forces a reload of recent locations. The type is FORCE_REFRESH,
            // although getRecentLocations itself does not clear the blacklist.
            if (mustUpgradeApp == PreferenceUtil.MustUpgradeApp.NO) {
                //resurrected
                getRecentLocations(RefreshType.FORCE_REFRESH);
                configStatusChange = ConfigStatusChange.RESURRECTED;
            } else {
                //app is dead if the config service wants the user to upgrade
                configStatusChange = ConfigStatusChange.DEAD;
            }
        }
        return configStatusChange;
    }

    protected void getCurrentLocationFromCache(final RefreshType refreshType,
                                               final String cacheKey) {

        String tag = "getCurrentLocationFromCache";

        CurrentLocationForecastFromCacheRequestListener listener = new CurrentLocationForecastFromCacheRequestListener(refreshType, tag + " FROM CACHE");

        // 0L accepts any cached forecast age, so no network request is made from here.
        mNetworkService.getFromCache(Forecast.class, cacheKey,
                0L, listener);
    }

    protected void getCurrentLocationFromCacheAndExecuteGPSRequestIfExpired(final RefreshType refreshType,
                                                                            final String cacheKey) {

        String tag = "getCurrentLocationFromCacheAndExecuteGPSRequestIfExpired";

        Logger.d(tag, "cacheKey= " + cacheKey + " duration "
                + CacheDurationUtil.getInstance().getCurrentLocationCacheDuration(refreshType));

        CurrentLocationForecastRequestListener listener = new CurrentLocationForecastRequestListener(refreshType, cacheKey, tag);

        // The cache read uses the current-location duration for this refresh type; what happens on
        // expiry is up to the listener, which gets the cache key.
        mNetworkService.getFromCache(Forecast.class, cacheKey,
                CacheDurationUtil.getInstance().getCurrentLocationCacheDuration(refreshType), listener);
    }

    public void getForecastFromCacheAndLoadFromNetworkIfExpired(final RefreshType refreshType,
                                                                final int position,
                                                                final String cacheKey) {

        String tag = "getForecastFromCacheAndLoadFromNetworkIfExpired";

        ForecastRequest forecastRequest = new ForecastRequest(cacheKey);
        // The retry policy depends on the position.
        forecastRequest.useDefaultRetryPolicy(position);

        // Cache-only when the key is blacklisted, weather requests are disabled or there is no
        // connection; the listener then gets whatever is stored.
        if (mBlacklistedRequest.contains(cacheKey)
                || !getSettings().allowWeatherRequests()
                || !getNetworkUtil().isConnectionAvailable()) {

            mNetworkService.getFromCache(Forecast.class,
                    cacheKey, 0L,
                    new ForecastRequestListener(refreshType, cacheKey, position, tag + " FROM CACHE"));
        } else {
            // A cache read with the same duration goes first and hands
            // ForecastHasExpiredRequestListener a spinner SHOW event for this position.
            mNetworkService.getFromCache(Forecast.class,
                    cacheKey,
                    CacheDurationUtil.getInstance().getForecastCacheDuration(refreshType, cacheKey),
                    new ForecastHasExpiredRequestListener(refreshType, cacheKey, position,
                            new ProgressSpinnerEvent(position, ProgressSpinnerEvent.Action.SHOW)));

            // Same key and duration as the read above: the cached forecast is returned if still
            // fresh, otherwise it is fetched from the network and the result goes to
            // ForecastRequestListener.
            mNetworkService.getFromCacheAndLoadFromNetworkIfExpired(
                    forecastRequest,
                    cacheKey,
                    CacheDurationUtil.getInstance().getForecastCacheDuration(refreshType, cacheKey),
                    new ForecastRequestListener(refreshType, cacheKey, position, tag));
        }
    }

    public void getWarningsFromCacheAndLoadFromNetworkIfExpired(final RefreshType refreshType,
                                                                final int position,
                                                                final String gssId) {

        /* Do not make a request if the warnings area already blacklisted, if app is not allowed
         * to request warnings or if no connection is available.
         * */
        String tag = "getWarningsFromCacheAndLoadFromNetworkIfExpired";

        WarningsRequest warningsRequest = new WarningsRequest(gssId);
        warningsRequest.useDefaultRetryPolicy();

        // The gssId is used as both blacklist entry and cache key. Without permission or a
        // connection only the cache is read.
        if (mBlacklistedRequest.contains(gssId)
                || !getSettings().allowLocalWarningsRequests()
                || !getNetworkUtil().isConnectionAvailable()) {

            mNetworkService.getFromCache(Warnings.class,
                    gssId,
                    0L,
                    new WarningsRequestListener(refreshType, gssId, position, tag + " FROM CACHE"));

        } else {
            // Warnings expiry depends only on the refresh type, unlike forecasts, which also use
            // the key.
            mNetworkService.getFromCacheAndLoadFromNetworkIfExpired(
                    warningsRequest, gssId,
                    CacheDurationUtil.getInstance().getWarningsCacheDuration(refreshType),
                    new WarningsRequestListener(refreshType, gssId, position, tag));
        }
    }


    /**
     * Records the widget page view and event only when the cache has no forecast for key within
     * duration. A failure records nothing.
     */
    public void recordWidgetAnalyticsEvent(final String actionType, final String actionName,
                                           final String key, final Long duration) {

        mNetworkService.getFromCache(Forecast.class, key,
                duration,
                new RequestListener<Forecast>() {
                    @Override
                    public void onRequestFailure(final SpiceException spiceException) {
                    }

                    @Override
                    public void onRequestSuccess(final Forecast result) {
                        // A null result means nothing was stored under key within the given
                        // duration.
                        if (result == null) {
                            App.getAnalyticsUtil().recordWidgetAnalyticsPageView(
                                    App.getRecentLocations().at(key), App.getRecentLocations().getPosition(key));
                            App.getAnalyticsUtil().recordAnalyticsEvent(actionType, actionName);
                        }
                    }
                });
    }

    /**
     * Created on the thread that first builds the instance, so the runnable runs on that thread's
     * looper.
     */
    private final Handler mHandler = new Handler();

    /**
     * Keeps checking for pending requests and stops the task once nothing is pending and no activity is visible
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {

            // Set here rather than when posted, so it is true only once the loop has actually run.
            mRunnableRunning = true;
            Logger.d(TAG, "Task Runnable");

            // Counts requests across both services, the in-flight ones plus those still queued to
            // launch.
            int pendingCount = Task.mAsyncService.getPendingRequestCount() +
                    Task.mNetworkService.getPendingRequestCount();

            int launchCount = Task.mAsyncService.getRequestToLaunchCount() +
                    Task.mNetworkService.getRequestToLaunchCount();

            Logger.d(TAG, "Pending: " + pendingCount + " and launching: " + launchCount);

            // Keeps the task alive while any activity is visible or any request is outstanding,
            // rechecking every 30000 ms (30 seconds).
            if (BaseActivity.isVisible() || pendingCount != 0 || launchCount != 0) {
                Logger.d(TAG, "Post delayed.");
                mHandler.postDelayed(this, 30000L);
            } else {
                // No counters are greater than zero so stop the runnable and end the task.

                Logger.d(TAG, "Remove callbacks.");
                // Cleared first so a later shouldStart can post the loop again.
                mRunnableRunning = false;

                // Drops any delayed copy of this runnable still queued on the handler before
                // stopping.
                mHandler.removeCallbacks(this);

                // Ends the task only after the loop has stopped rescheduling itself.
                shouldStop();
            }
        }
    };
}
