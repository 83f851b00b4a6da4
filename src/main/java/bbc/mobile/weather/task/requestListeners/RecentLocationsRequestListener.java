package bbc.mobile.weather.task.requestListeners;

import bbc.mobile.weather.App;
import bbc.mobile.weather.model.RecentLocations;
import bbc.mobile.weather.task.LocationTask;
import bbc.mobile.weather.task.RefreshTask;
import bbc.mobile.weather.util.Logger;
import bbc.mobile.weather.util.RecentLocationsUtil;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * Recent locations request listener.
 *
 */
public class RecentLocationsRequestListener implements RequestListener<RecentLocations> {

    /** Request listener tag. */
    private static final String TAG = RecentLocationsRequestListener.class.getSimpleName();

    /** The type of refresh that is required. */
    private LocationTask.RefreshType mRefreshType;

    /** Tag to identify which method has spawned this request. */
    private String mTag;

    /**
     * Constructor.
     *
     * @param refreshType The refresh type.
     * @param tag Identifies the method that has called this for debugging logs.
     */
    public RecentLocationsRequestListener(final LocationTask.RefreshType refreshType, 
            final String tag) {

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
        Logger.w(TAG + "." + mTag, "Failure with message: " + exception.getMessage());

        // A failed read falls back to the defaults, which also continues the refresh through
        // getCache.
        setDefaultRecentLocations();
    }

	/**
	 * Called when a request has successfully been executed.
	 *
	 * @param result The result holding the requested object.
	 */
    @Override
    public void onRequestSuccess(final RecentLocations result) {
        if (result == null) {
            Logger.w(TAG + "." + mTag, "Recent locations are null");
            // A null result applies defaults only if no recent locations are set. If some are
            // already available, this branch ends without calling getCache.
            if (!App.areRecentLocationsAvailable()) {
            	// Recent locations are not available, set default recent locations
                setDefaultRecentLocations();
            }
        }
        else {
            Logger.i(TAG + "." + mTag, "Recent locations retrieved");
            
            // A result never overwrites recent locations that are already available. It is applied
            // and saved only when none are set, and getCache runs either way.
            if (!App.areRecentLocationsAvailable()) {
            	Logger.i(TAG + "." + mTag, "Recent locations are not available, setting recent locations");
                App.setRecentLocations(result);
                RefreshTask.getInstance().saveRecentLocations();
            }

            // Fetch weather data
            RefreshTask.getInstance().getCache(mRefreshType);
        }
    }

    /**
     * Set default recent locations.
     */
	private void setDefaultRecentLocations() {
        // If the default recent locations object is null, use a blank instance
        RecentLocations defaultRecentLocations =
                RecentLocationsUtil.getInstance().getRecentLocations();

        // This guarantees App never receives null recent locations.
        if (defaultRecentLocations == null) {
            defaultRecentLocations = new RecentLocations();
        }

        App.setRecentLocations(defaultRecentLocations);

        // getCache starts before saveRecentLocations, and both run on every fallback.
        RefreshTask.getInstance().getCache(mRefreshType);
        RefreshTask.getInstance().saveRecentLocations();
    }
}
