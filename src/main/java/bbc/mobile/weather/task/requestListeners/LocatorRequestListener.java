package bbc.mobile.weather.task.requestListeners;

import bbc.mobile.weather.model.Locator;
import bbc.mobile.weather.task.LocationTask;
import bbc.mobile.weather.task.RefreshTask;
import bbc.mobile.weather.util.Logger;
import bbc.mobile.weather.util.RecentLocationsUtil;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * Locator request listener.
 *
 */
public class LocatorRequestListener implements RequestListener<Locator> {

    /** Request listener tag. */
    private static final String TAG = LocatorRequestListener.class.getSimpleName();

    /** Tag to identify which method has spawned this request. */
    private String mTag;

    /** The type of data refresh that is required. */
    private LocationTask.RefreshType mRefreshType;

    /**
     * Constructor.
     *
     * @param refreshType The refresh type.
     * @param tag String tag used for debug logging.
     */
    public LocatorRequestListener(
            final LocationTask.RefreshType refreshType, final String tag) {

        mTag = tag;
        mRefreshType = refreshType;
    }

	/**
	 * Called when a request fails to execute successfully
	 *
	 * @param exception The SpiceException encapsulating the original exception thrown.
	 */
    @Override
    public void onRequestFailure(final SpiceException exception) {
        // A failure is only logged. No forecast is fetched and no event is posted.
        Logger.w(TAG + "." + mTag, "Failure with message: " + exception.getMessage());
    }

	/**
	 * Called when a request has successfully been executed.
	 *
	 * @param result The result holding the requested object.
	 */
    @Override
    public void onRequestSuccess(final Locator result) {
        if (result != null) {
        	// processLocatorMapping must return a non-null location, because getId is called on it
        	// directly. Its id drives the forecast fetch for position 0.
        	Logger.i(TAG + "." + mTag, "Locator retrieved");

            // Process downloaded locator data
            Locator.Location defaultLocation =
                    RefreshTask.getInstance().processLocatorMapping(result, false);

            // Get forecast for current location
            RefreshTask.getInstance().getForecastFromCacheAndLoadFromNetworkIfExpired(
                    mRefreshType, 0, defaultLocation.getId());
            
            // Widget refreshes also copy this location into recent location slot 0 and save it
            // without waiting. mRefreshType must be non-null here.
            if (mRefreshType.equals(LocationTask.RefreshType.WIDGET_REFRESH) ||
            		mRefreshType.equals(LocationTask.RefreshType.WIDGET_USER_REFRESH)) {
            	 // Set details to persisted recent location at position 0
                 RecentLocationsUtil.getInstance().updatePersistedRecentLocation(0, defaultLocation);
                 
                 // Persist this location as the current location
                 RecentLocationsUtil.getInstance().savePersistedRecentLocation(0, RecentLocationsUtil.Synchronous.NO);
            }
        }
        else {
        	// A null locator is only logged, so the current location forecast is not requested.
        	Logger.w(TAG + "." + mTag, "Locator is null");
        }
    }
}
