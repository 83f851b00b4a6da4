package bbc.mobile.weather.task.requestListeners;

import bbc.mobile.weather.event.ForecastResultEvent;
import bbc.mobile.weather.event.TimeoutEvent;
import bbc.mobile.weather.event.WarningsEvent;
import bbc.mobile.weather.model.Forecast;
import bbc.mobile.weather.task.LocationTask;
import bbc.mobile.weather.task.RefreshTask;
import bbc.mobile.weather.util.Logger;
import bbc.mobile.weather.util.RecentLocationsUtil;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

/**
 * Forecast request listener.
 *
 */
public class ForecastRequestListener implements RequestListener<Forecast> {

    /** Request listener tag. */
    private static final String TAG = ForecastRequestListener.class.getSimpleName();

    /** The type of refresh requested. */
    private LocationTask.RefreshType mRefreshType;

    /** The cache key, used to uniquely identify this data in the cache. */
    private String mCacheKey;

    /** The appropriate position index reference for the Forecast object being retrieved. */
    private int mPosition;

    /** Tag to identify which method has spawned this request. */
    private String mTag;

    /**
     * Constructor.
     *
     * @param refreshType The refresh type.
     * @param cacheKey The cacheKey, used to uniquely identify this data in the cache.
     * @param position The position this method relates to (NB this corresponds to the list position,
     *                 for example, current location is always index 0).
     * @param tag Identified method for debug logs.
     */
    public ForecastRequestListener(
            final LocationTask.RefreshType refreshType, final String cacheKey,
            final int position, final String tag) {

        mRefreshType = refreshType;
        mPosition = position;
        mTag = tag;
    }

	/**
	 * Called when a request fails to execute successfully
	 *
	 * @param exception The SpiceException encapsulating the original exception thrown.
	 */
    @Override
    public void onRequestFailure(final SpiceException exception) {
    	// Failures and null results both post a FORECAST TimeoutEvent that carries the position,
    	// so subscribers can tell which list entry failed.
    	Logger.w(TAG + "." + mTag, "Failure with message: " + exception.getMessage() + " at position " + mPosition);

        // Notify that a connectivity failure has occurred
        EventBus.getDefault().post(new TimeoutEvent(TimeoutEvent.Message.FORECAST, mPosition));
    }

	/**
	 * Called when a request has successfully been executed.
	 *
	 * @param result The result holding the requested object.
	 */
    @Override
    public void onRequestSuccess(final Forecast result) {
        if (result == null) {
        	Logger.w(TAG + "." + mTag, "Forecast is null at position " + mPosition);

            // Notify that this failure has occurred
            EventBus.getDefault().post(new TimeoutEvent(TimeoutEvent.Message.FORECAST, mPosition));
        }
        else {
        	Logger.i(TAG + "." + mTag, "Forecast retrieved for position " + mPosition);

            // Can we get an updated config feed?
            RefreshTask.getInstance().attemptPollingConfigFeed(result, mRefreshType);

            // Broadcast a forecast received event
            EventBus.getDefault().post(new ForecastResultEvent(mPosition, result));

            // Only widget refreshes write the result back to the persisted recent location at this
            // position. Other refresh types leave the stored entry unchanged. mRefreshType must be
            // non-null, because equals is called on it.
            if (mRefreshType.equals(LocationTask.RefreshType.WIDGET_REFRESH) ||
            		mRefreshType.equals(LocationTask.RefreshType.WIDGET_USER_REFRESH)) {
            	
            	Logger.d(TAG, "Updating persisted recent location from widget for location " + result.getLocationName());
        		// The entry is updated before it is saved, so the saved copy holds this forecast.
        		// The save uses Synchronous.NO, so it is not waited for.
        		RecentLocationsUtil.getInstance().updatePersistedRecentLocation(mPosition, result);
        		RecentLocationsUtil.getInstance().savePersistedRecentLocation(mPosition, RecentLocationsUtil.Synchronous.NO);
        	}
            // Warnings are requested after the forecast event, for the same position. Without a
            // GSS id, an empty WarningsEvent for that position is posted.
            if (result.isGssIdAvailable()) {
                RefreshTask.getInstance().getWarningsFromCacheAndLoadFromNetworkIfExpired(
                        mRefreshType, mPosition, result.getGssId());
            } else {
                // Broadcast the fact that no warnings are available
                EventBus.getDefault().post(new WarningsEvent(mPosition));
            }
        }
    }
}
