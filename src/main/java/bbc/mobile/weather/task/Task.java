package bbc.mobile.weather.task;

import bbc.mobile.weather.App;
import bbc.mobile.weather.service.AsyncService;
import bbc.mobile.weather.service.NetworkService;
import bbc.mobile.weather.util.Logger;

import com.octo.android.robospice.SpiceManager;

import java.util.HashSet;

/**
 * Base class for all tasks.
 */
public abstract class Task {
    protected static final String TAG = Task.class.getSimpleName();

    /**
     * These are static, so every task subclass shares one pair of SpiceManagers and one blacklist.
     */
    protected static SpiceManager mAsyncService = new SpiceManager(AsyncService.class);
    protected static SpiceManager mNetworkService = new SpiceManager(NetworkService.class);
    protected static HashSet<String> mBlacklistedRequest = new HashSet<>();


    /**
     * If Tasks service is NOT running we Fire up the service
     */
    protected synchronized void shouldStart() {
        // The blacklist is cleared only when the async service starts, so keys persist while it
        // keeps running.
        if (!mAsyncService.isStarted()) {
            Logger.d(TAG, "AsyncService shouldStart");
            mAsyncService.start(App.getContext());
            Logger.i(TAG, "Blacklist cleared as per AsyncService shouldStart");
            clearBlacklist();
        } else {
            Logger.w(TAG, "Trying to start mAsyncService which was already started.");
        }

        if (!mNetworkService.isStarted()) {
            Logger.d(TAG, "NetworkService shouldStart");
            mNetworkService.start(App.getContext());
        } else {
            Logger.w(TAG, "Trying to start mNetworkService which was already started.");
        }

        // Let's take this opportunity to eat some stale cache data.
        CleanerTask.getInstance().removeCacheIfStale();
    }

    /**
     * Services have been requested to stop
     */
    protected synchronized void shouldStop() {
        // After a stop, the next shouldStart starts both managers again and clears the blacklist.
        if (mAsyncService.isStarted()) {
            Logger.d(TAG, "AsyncService shouldStop");
            mAsyncService.shouldStop();
        } else {
            Logger.w(TAG, "Trying to stop mAsyncService which was already stopped.");
        }

        if (mNetworkService.isStarted()) {
            Logger.d(TAG, "NetworkService shouldStop");
            mNetworkService.shouldStop();
        } else {
            Logger.w(TAG, "Trying to stop mNetworkService which was already stopped.");
        }
    }

    /**
     * Clears the request blacklist
     */
    public void clearBlacklist() {
        if (mBlacklistedRequest != null) {
            mBlacklistedRequest.clear();
        }
    }

    /**
     * We add a request to the black list so that we don't set off multiple request for the same
     * data.
     *
     * @param geoId - key of the request
     * @return true if the key was not yet blacklisted and has now been added
     */
    public boolean shouldUpdateBlacklist(final String geoId) {
        boolean status = false;

        // Returns true only the first time a key is seen since the last clear. Repeats return
        // false, so a request is fired once per key.
        if (!mBlacklistedRequest.contains(geoId)) {
            mBlacklistedRequest.add(geoId);
            status = true;
        }

        return status;
    }
}
