/*
 * Fetches UK weather warnings through the shared network SpiceManager under one fixed cache key.
 * For each Mode it either reads only the cache or loads from the network when the cached copy is
 * older than a set time. One lazily created instance serves all callers, and each request first
 * runs the base class start-up, which starts the services if they are stopped. Results go to the
 * caller's listener, or to a default listener built for the mode.
 */
package bbc.mobile.weather.task;

import bbc.mobile.weather.App;
import bbc.mobile.weather.model.UkWarnings;
import bbc.mobile.weather.request.UkWarningsRequest;
import bbc.mobile.weather.task.requestListeners.UkWarningsRequestListener;

import com.octo.android.robospice.request.listener.RequestListener;

public class UkWarningsTask extends Task {
    private final static String UkWarningsCacheKey = "UkWarningsCacheKey";

    public static UkWarningsTask getInstance() {
        return InstanceHolder.mInstance;
    }

    private UkWarningsTask() {

    }

    /*
    Requests warnings from cache or network depending on the mode
     */
    public void onRequest(Mode mode, RequestListener requestListener) {
        super.shouldStart();

        // Nothing is requested, and no listener is called, while the app is suspended or not
        // alive.
        if (!App.getConfig().getStatus().isAppSuspended() && App.getConfig().getStatus().isAppAlive()) {

            if (requestListener == null) {
                // The default listener receives this task and the mode, so it can handle the
                // result for that mode.
                requestListener = new UkWarningsRequestListener(this, mode);
            }

            // Dispatch task
            switch (mode) {
                case SHOW_UK_WEATHER_WARNINGS:
                    // 300000 => 5MIN
                    final UkWarningsRequest ukWarningsRequest = new UkWarningsRequest();
                    ukWarningsRequest.useDefaultRetryPolicy();
                    // Cached warnings younger than five minutes (300000 ms) are returned; older
                    // ones cause a network load.
                    mNetworkService.getFromCacheAndLoadFromNetworkIfExpired(ukWarningsRequest,
                            UkWarningsCacheKey,
                            300000L,
                            requestListener);
                    break;

                case SHOW_UK_FLOOD_WARNINGS:
                    // Reads only the cached data under the shared key and makes no network
                    // request; CHECK_FOR_UPDATE does the same.
                    mNetworkService.getFromCache(UkWarnings.class,
                            UkWarningsCacheKey,
                            0L,
                            requestListener);
                    break;

                // All modes use the same key, so a fresh load here also updates what the
                // cache-only modes read.
                case PERFORM_REQUEST:
                    // 60000 => ONE MIN
                    mNetworkService.getFromCacheAndLoadFromNetworkIfExpired(new UkWarningsRequest(),
                            UkWarningsCacheKey,
                            60000L,
                            requestListener);
                    break;

                case CHECK_FOR_UPDATE:
                    mNetworkService.getFromCache(UkWarnings.class,
                            UkWarningsCacheKey,
                            0L,
                            requestListener);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Remove all cached warnings
     */
    public void clear() {
        // Removes every cached UkWarnings entry, whatever key it was stored under.
        mNetworkService.removeDataFromCache(UkWarnings.class);
    }

    /**
     * public Enum to specify the type of action for the request
     */
    public static enum Mode {
        SHOW_UK_FLOOD_WARNINGS,
        SHOW_UK_WEATHER_WARNINGS,
        PERFORM_REQUEST,
        CHECK_FOR_UPDATE
    }

    @Override
    public String toString() {
        // TAG is the base class constant, so this returns the base Task name, not this class's
        // name.
        return TAG;
    }

    /**
     * private inner class implements thread-safe, lazy-loaded singleton
     */
    private static class InstanceHolder {
        private static final UkWarningsTask mInstance = new UkWarningsTask();
    }
}
