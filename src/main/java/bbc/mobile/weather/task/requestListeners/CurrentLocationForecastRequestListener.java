package bbc.mobile.weather.task.requestListeners;

import bbc.mobile.weather.App;
import bbc.mobile.weather.event.ForecastResultEvent;
import bbc.mobile.weather.event.TimeoutEvent;
import bbc.mobile.weather.event.WarningsEvent;
import bbc.mobile.weather.model.Forecast;
import bbc.mobile.weather.task.LocationTask;
import bbc.mobile.weather.task.RefreshTask;
import bbc.mobile.weather.util.Logger;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

/**
 * Current location forecast request listener.
 *
 */
public class CurrentLocationForecastRequestListener implements RequestListener<Forecast> {

    /** Request listener tag. */
    private static final String TAG = CurrentLocationForecastRequestListener.class.getSimpleName();

    /** The type of refresh that is required. */
    private LocationTask.RefreshType mRefreshType;

    /** The cache key, used to uniquely identify this data in the cache. */
    private String mCacheKey;

    /** Tag to identify which method has spawned this request. */
    private String mTag;

    /**
     * Constructor.
     *
     * @param refreshType The type of refresh.
     * @param cacheKey The cache key, used to uniquely identify this data in the cache.
     * @param tag Identified method for debug logs.
     */
    public CurrentLocationForecastRequestListener(
            final LocationTask.RefreshType refreshType, final String cacheKey, final String tag) {

        mRefreshType = refreshType;
        mCacheKey = cacheKey;
        mTag = tag;
    }

	/**
	 * Called when a request fails to execute successfully
	 *
	 * @param exception The SpiceException encapsulating the original exception thrown.
	 */
    @Override
    public void onRequestFailure(final SpiceException exception) {
        // A failed forecast request triggers a fresh location update for the current location
        // rather than an error event.
        Logger.w(TAG + "." + mTag, "Failure with message: " + exception.getMessage() + " at position " + 0);

        // Update current location
        RefreshTask.getInstance().executeLocationUpdate(mRefreshType);
    }

	/**
	 * Called when a request has successfully been executed.
	 *
	 * @param result The result holding the requested object.
	 */
    @Override
    public void onRequestSuccess(final Forecast result) {
        if (result == null) {
        	Logger.w(TAG + "." + mTag, " Forecast is null at position " + 0);
            
            // A null forecast leads to a location update only while the config does not mark the
            // app as suspended. Otherwise a FORECAST timeout is posted. App.getConfig() and its
            // status must be non-null here.
            if (!App.getConfig().getStatus().isAppSuspended()) {
                // Try obtaining a location update
                RefreshTask.getInstance().attemptLocationUpdate(mRefreshType);
            } else {
                // Notify that this failure has occurred
                EventBus.getDefault().post(new TimeoutEvent(TimeoutEvent.Message.FORECAST));
            }
        }
        else {
        	Logger.i(TAG + "." + mTag, "Forecast retrieved for position " + 0);

            // This follows the same order as the cached path: config poll, then the forecast event
            // at position 0, then warnings.
            RefreshTask.getInstance().attemptPollingConfigFeed(result, mRefreshType);

            // Broadcast a forecast received event
            EventBus.getDefault().post(new ForecastResultEvent(0, result));

            // Fetch warnings
            if (result.isGssIdAvailable()) {
                // Without a GSS id, WarningsEvent(0) is posted, so the warnings state for position
                // 0 is still resolved.
                RefreshTask.getInstance().getWarningsFromCacheAndLoadFromNetworkIfExpired(
                        mRefreshType, 0, result.getGssId());
            } else {
            	// Broadcast the fact that no warnings are available
                EventBus.getDefault().post(new WarningsEvent(0));
            }
        }
    }
}
