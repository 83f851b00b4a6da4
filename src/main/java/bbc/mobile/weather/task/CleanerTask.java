/*
 * Removes cached feeds through the task's network service: one forecast entry by cache key, or the
 * warnings, locator and config feeds when the stored preference marks the cache stale. When the
 * cache is not stale, only the config feed is dropped, and only when the config status is defined
 * and reports the app as not alive. The holder class creates the single instance on the first
 * getInstance call.
 */
package bbc.mobile.weather.task;

import bbc.mobile.weather.App;
import bbc.mobile.weather.model.Config;
import bbc.mobile.weather.model.Forecast;
import bbc.mobile.weather.model.Locator;
import bbc.mobile.weather.model.Warnings;
import bbc.mobile.weather.util.Logger;
import bbc.mobile.weather.util.PreferenceUtil;

public class CleanerTask extends Task {

    /**
     * Class initialization of the holder runs once, so concurrent first calls all receive the same
     * instance.
     */
    private static class InstanceHolder {
        private static final CleanerTask mInstance = new CleanerTask();
    }

    public static CleanerTask getInstance() {
        return InstanceHolder.mInstance;
    }

    private CleanerTask() {
        // prevent class instantiation
    }

    public void removeForecastDataFromCache(String cacheKey) {
        Logger.d(TAG, "removeForecastDataFromCache for key: " + cacheKey);
        mNetworkService.removeDataFromCache(Forecast.class, cacheKey);
    }

    public void removeCacheIfStale() {
        if (PreferenceUtil.getInstance().shouldRemoveStaleCache()) {
            Logger.i(TAG, "Removing cache for Warnings, Locator and Config feed.");
            mNetworkService.removeDataFromCache(Warnings.class);
            mNetworkService.removeDataFromCache(Locator.class);
            removeConfigFeedFromCache();
        } else if (!App.getConfig().getStatus().isAppAlive() && !App.getConfig().getStatus().statusIsUndefined()) {
            CleanerTask.getInstance().removeConfigFeedFromCache();
        }
    }

    public void removeConfigFeedFromCache() {
        Logger.i(TAG, "Removing config feed from cache.");
        mNetworkService.removeDataFromCache(Config.class);
    }

}
