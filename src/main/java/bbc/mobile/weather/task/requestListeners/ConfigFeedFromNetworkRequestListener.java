package bbc.mobile.weather.task.requestListeners;

import bbc.mobile.weather.App;
import bbc.mobile.weather.event.TimeoutEvent;
import bbc.mobile.weather.model.Config;
import bbc.mobile.weather.task.LocationTask;
import bbc.mobile.weather.task.RefreshTask;
import bbc.mobile.weather.util.Logger;
import bbc.mobile.weather.util.network.NetworkConnectivity;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

/**
 * Network config feed request listener.
 *
 */
public class ConfigFeedFromNetworkRequestListener implements RequestListener<Config> {

    /** Request listener tag. */
    private static final String TAG = ConfigFeedFromNetworkRequestListener.class.getSimpleName();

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
    public ConfigFeedFromNetworkRequestListener(final LocationTask.RefreshType refreshType, 
            final String tag) {

        mRefreshType = refreshType;
        mTag = tag;
    }

	/**
	 * Called when a request fails to execute successfully.
	 *
	 * @param exception The SpiceException encapsulating the original exception thrown.
	 */
    @Override
    public void onRequestFailure(final SpiceException exception) {
        Logger.w(TAG + "." + mTag, "Failure with message: " + exception.getMessage());

        // A timeout event is posted only when there is no connection. A failure while connected is
        // only logged, and the chain stops here without fetching recent locations.
        if (!NetworkConnectivity.getInstance().isConnectionAvailable()) {
            // Notify that a connectivity failure has occurred
            EventBus.getDefault().post(new TimeoutEvent(TimeoutEvent.Message.CONFIG));
        }
    }

	/**
	 * Called when a request has successfully been executed.
	 *
	 * @param result The result holding the requested object.
	 */
    @Override
    public void onRequestSuccess(final Config result) {
        if (result == null) {
            // Fall back to empty config object
            Logger.w(TAG + "." + mTag, "Config is null");
            // An empty Config is installed so that the app still has a config when the network
            // returns nothing.
            App.setConfig(new Config());
            
            // And put in cache
            try {
                // A failure to cache the empty config is logged and swallowed, so the recent
                // locations fetch below still runs.
                RefreshTask.getInstance().putConfigInCache();
            } catch (Exception e) {
                Logger.w(TAG + "." + mTag, "Failure with message: " + e.getMessage());
            }
            RefreshTask.getInstance().getRecentLocations(mRefreshType);
        }
        else {
            Logger.w(TAG + "." + mTag, "Config retrieved");
            // The label combines the caller tag and the refresh type, for example
            // "tag.WIDGET_REFRESH". Both branches go on to fetch recent locations, so the refresh
            // continues whether or not a config arrived.
            RefreshTask.getInstance().setConfigFeed(result, mTag + "." + mRefreshType);
            RefreshTask.getInstance().getRecentLocations(mRefreshType);
        }
    }
}
