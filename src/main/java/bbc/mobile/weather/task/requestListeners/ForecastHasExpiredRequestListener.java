package bbc.mobile.weather.task.requestListeners;

import bbc.mobile.weather.event.Event;
import bbc.mobile.weather.model.Forecast;
import bbc.mobile.weather.task.LocationTask;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

/**
 * A request listener which is only concerned with the origin of the cached forecast, i.e. does it
 * exist or has it expired.
 *
 */
public class ForecastHasExpiredRequestListener implements RequestListener<Forecast> {

    /** Request listener tag. */
    private static final String TAG = ForecastHasExpiredRequestListener.class.getSimpleName();

    /** The refresh type. */
    LocationTask.RefreshType mRefreshType;

    /** The cache key. */
    private String mCacheKey;

    /** The position in the list that the forecast relates to. */
    private int mPosition;

    /** An event that is broadcast, if the cached forecast has expired, in response to received
     * forecast being null.
     */
    private Event mEvent;

    /**
     * Constructor.
     *
     * @param refreshType The refresh type.
     * @param cacheKey The cache key.
     * @param position The location in the list this forecast relates to.
     * @param event Event to broadcast if the forecast has expired.
     */
    public ForecastHasExpiredRequestListener(final LocationTask.RefreshType refreshType, final String cacheKey,
            final int position, final Event event) {

    	// The event is built by the caller and is posted exactly as given, so it must already
    	// carry any position or message its subscribers need.
    	mRefreshType = refreshType;
        mCacheKey = cacheKey;
        mPosition = position;
        mEvent = event;
    }

    /**
     * Called when a request fails to execute successfully.
     *
     * @param exception The SpiceException encapsulating the original exception thrown.
     */
    @Override
    public void onRequestFailure(final SpiceException exception) {
        // We have no use for this method so no logging for this.
    }

    /**
     * Called when a request has successfully been executed.
     *
     * @param result The result holding the requested object.
     */
    @Override
    public void onRequestSuccess(final Forecast result) {
        // Only a null result matters here, because it means the cached forecast is missing or
        // expired. A non-null result does nothing, and a failed request also does nothing.
        if (result == null) {
            // Broadcast the event that this failure has occurred
            EventBus.getDefault().post(mEvent);
        }
    }
}
