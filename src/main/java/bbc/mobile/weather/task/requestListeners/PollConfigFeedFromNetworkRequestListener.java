package bbc.mobile.weather.task.requestListeners;

import bbc.mobile.weather.Constants;
import bbc.mobile.weather.event.TimeoutEvent;
import bbc.mobile.weather.model.Config;
import bbc.mobile.weather.task.LocationTask;
import bbc.mobile.weather.task.RefreshTask;
import bbc.mobile.weather.util.Logger;
import bbc.mobile.weather.util.PreferenceUtil;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

/**
 * Network poll config feed request listener.
 *
 */
public class PollConfigFeedFromNetworkRequestListener implements RequestListener<Config> {

    /** Request listener tag. */
    private static final String TAG = PollConfigFeedFromNetworkRequestListener.class.getSimpleName();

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
    public PollConfigFeedFromNetworkRequestListener(final LocationTask.RefreshType refreshType, 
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
        // A failed poll is only logged. The config already in place is left unchanged.
        Logger.w(TAG + "." + mTag, "Failure with message: " + exception.getMessage());
    }

	/**
	 * Called when a request has successfully been executed.
	 *
	 * @param result The result holding the requested object.
	 */
    @Override
    public void onRequestSuccess(final Config result) {
        if (result == null) {
        	// A null poll result also leaves the current config unchanged.
        	Logger.w(TAG + "." + mTag, "Config object is null");
        }
        else {
        	Logger.i(TAG + "." + mTag, "Config retrieved");
            // The upgrade check runs after setConfigFeed. Moving it earlier would test the state
            // from before this config was stored.
            RefreshTask.getInstance().setConfigFeed(result, mTag + "." + mRefreshType);
            if (PreferenceUtil.getInstance().userMustUpgradeApp()) {
                // The need to upgrade is signalled as a TimeoutEvent with Message.NONE and
                // INVALID_POSITION, so it is tied to no list entry.
                EventBus.getDefault().post(
                        new TimeoutEvent(TimeoutEvent.Message.NONE, Constants.INVALID_POSITION));
            }
        }
    }
}
