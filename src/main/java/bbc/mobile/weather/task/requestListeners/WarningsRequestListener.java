/*
 * Turns the outcome of a warnings request into a WarningsEvent on the default EventBus, keyed by
 * the list position given to the constructor. Every success posts exactly one event. A null
 * result, or one where no warnings were issued, posts an event holding only the position. Only
 * issued warnings travel with the event. Failures are logged and post nothing.
 */
package bbc.mobile.weather.task.requestListeners;

import bbc.mobile.weather.event.WarningsEvent;
import bbc.mobile.weather.model.Warnings;
import bbc.mobile.weather.task.LocationTask;
import bbc.mobile.weather.util.Logger;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

public class WarningsRequestListener implements RequestListener<Warnings> {

    private static String TAG = WarningsRequestListener.class.getSimpleName();

    private LocationTask.RefreshType mRefreshType;
    private String mGssId;
    private int mPosition;
    /**
     * Appended to the class tag in every log line, so log output from listeners created with
     * different tags can be told apart.
     */
    private String mTag;

    public WarningsRequestListener(LocationTask.RefreshType refreshType, String gssId,
                                   int position, String tag) {
        mRefreshType = refreshType;
        mGssId = gssId;
        mPosition = position;
        mTag = tag;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        // No event is posted here, so subscribers waiting on this position receive nothing when
        // the request fails.
        Logger.w(TAG+"."+mTag, "Failure with message: "+ spiceException.getMessage() + " at position "+ mPosition);
    }

    @Override
    public void onRequestSuccess(Warnings warnings) {
        if (warnings == null) {
            Logger.w(TAG+"."+mTag, "Warnings are null" + " at position "+ mPosition);
            EventBus.getDefault().post(new WarningsEvent(mPosition));
        } else {
            if (warnings.warningsIssued()) {
                Logger.i(TAG+"."+mTag, "Warnings issued for position "+ mPosition);
                EventBus.getDefault().post(new WarningsEvent(mPosition, warnings));
            } else {
                Logger.i(TAG+"."+mTag, "Warnings not issued for position "+ mPosition);
                EventBus.getDefault().post(new WarningsEvent(mPosition));
            }
        }
    }
}
