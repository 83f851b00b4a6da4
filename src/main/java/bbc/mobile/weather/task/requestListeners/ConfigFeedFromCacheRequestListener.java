package bbc.mobile.weather.task.requestListeners;

import bbc.mobile.weather.App;
import bbc.mobile.weather.model.Config;
import bbc.mobile.weather.task.LocationTask;
import bbc.mobile.weather.task.RefreshTask;
import bbc.mobile.weather.util.Logger;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * Cached config feed request listener.
 *
 */
public class ConfigFeedFromCacheRequestListener implements RequestListener<Config> {

    /** Request listener tag. */
    private static final String TAG = ConfigFeedFromCacheRequestListener.class.getSimpleName();

    /** The type of refresh that is required. */
    private LocationTask.RefreshType mRefreshType;

    /** Tag to identify which method has spawned this request. */
    private String mTag;

    /**
     * Constructor.
     *
     * @param refreshType The refresh type.
     * @param tag Identifies the method to fetch this config for debug logs.
     */
    public ConfigFeedFromCacheRequestListener(
            final LocationTask.RefreshType refreshType, final String tag) {

        // The refresh type is passed on unchanged to each follow-up fetch, so the whole chain runs
        // with the type the caller started.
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
        // A cache read failure is handled like an empty cache: the config is fetched from the
        // network instead.
        Logger.w(TAG + "." + mTag, "Failure with message: " + exception.getMessage());

        // Fetch config feed from network
        RefreshTask.getInstance().getConfigFeedFromNetwork(mRefreshType);
    }

	/**
	 * Called when a request has successfully been executed.
	 *
	 * @param result The result holding the requested object.
	 */
    @Override
    public void onRequestSuccess(final Config result) {
        // When the config comes from the network, recent locations are fetched by the network
        // listener, not here.
        if (result == null) {
            // There is no valid config feed in the cache, fetch new config feed from network
            Logger.w(TAG + "." + mTag, "Config is null");

            RefreshTask.getInstance().getConfigFeedFromNetwork(mRefreshType);
        }
        else {
        	Logger.i(TAG + "." + mTag, "Config retrieved");

            // Set global config object with cached values
            App.setConfig(result);

            // This runs after App.setConfig, so later steps in the chain see the cached config.
            RefreshTask.getInstance().getRecentLocations(mRefreshType);
        }
    }
}
