package bbc.mobile.weather.task.requestListeners;

import bbc.mobile.weather.event.ForecastResultEvent;
import bbc.mobile.weather.event.WarningsEvent;
import bbc.mobile.weather.model.Forecast;
import bbc.mobile.weather.task.LocationTask;
import bbc.mobile.weather.task.RefreshTask;
import bbc.mobile.weather.util.Logger;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

/**
 * Cached current location forecast request listener.
 *
 */
public class CurrentLocationForecastFromCacheRequestListener implements RequestListener<Forecast> {

    /** Request listener tag. */
    private static final String TAG = CurrentLocationForecastFromCacheRequestListener.class.getSimpleName();

    /** The type of refresh that is required. */
    private LocationTask.RefreshType mRefreshType;

    /** Tag to identify which method has spawned this request. */
    private String mTag;

    /**
     * Constructor.
     *
     * @param refreshType The type of refresh.
     * @param tag Identifies the method to fetch this forecast for debug logs.
     */
    public CurrentLocationForecastFromCacheRequestListener(
            final LocationTask.RefreshType refreshType, final String tag) {

        mRefreshType = refreshType;
        mTag = tag;
    }

	/**
	 * Called when a request fails to execute successfully
	 *
	 * @param exception The SpiceException encapsulating the original exception thrown.
	 */
    @Override
    public void onRequestFailure(final SpiceException exception) {
        // Position 0 is the current location slot. A cache failure is only logged, with no event
        // and no retry.
        Logger.w(TAG + "." + mTag, "Failure with message: " + exception.getMessage() + " at position " + 0);
    }

	/**
	 * Called when a request has successfully been executed.
	 *
	 * @param result The result holding the requested object.
	 */
    @Override
    public void onRequestSuccess(final Forecast result) {
        if (result == null) {
        	// A null cached forecast is only logged. No ForecastResultEvent or WarningsEvent is
        	// posted for position 0.
        	Logger.w(TAG + "." + mTag, "Forecast is null at position " + 0);
        }
        else {
        	Logger.i(TAG + "." + mTag, "Forecast retrieved for position " + 0);

            // The config poll is considered before the forecast event is posted, for every
            // forecast delivered from the cache.
            RefreshTask.getInstance().attemptPollingConfigFeed(result, mRefreshType);

            // Broadcast a forecast received event
            EventBus.getDefault().post(new ForecastResultEvent(0, result));

            // Fetch warnings
            if (result.isGssIdAvailable()) {
                // With a GSS id, warnings are loaded for position 0. Without one, an empty
                // WarningsEvent(0) is posted, so subscribers still get a warnings result for that
                // slot.
                RefreshTask.getInstance().getWarningsFromCacheAndLoadFromNetworkIfExpired(
                        mRefreshType, 0, result.getGssId());
            } else {
                // Broadcast the fact that no warnings are available
                EventBus.getDefault().post(new WarningsEvent(0));
            }
        }
    }
}
