/*
 * Handles the result of loading the saved Persistence. It makes sure the app holds a Persistence,
 * then asks RefreshTask to load the cache for the refresh type given at construction. A loaded
 * object is installed and written back to the cache only when the app has none yet. If loading
 * fails or yields null and the app has none, a fresh default is installed instead.
 */
package bbc.mobile.weather.task.requestListeners;

import bbc.mobile.weather.App;
import bbc.mobile.weather.model.Persistence;
import bbc.mobile.weather.task.LocationTask;
import bbc.mobile.weather.task.RefreshTask;
import bbc.mobile.weather.util.Logger;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class PersistenceRequestListener implements RequestListener<Persistence> {
    private static final String TAG = PersistenceRequestListener.class.getSimpleName();
    private String mTag;
    private LocationTask.RefreshType mRefreshType;

    public PersistenceRequestListener(LocationTask.RefreshType refreshType, String tag) {
        mRefreshType = refreshType;
        mTag = tag;
    }

    /**
     * When the app already has a Persistence, the failure is only logged and the cache load goes
     * ahead with the existing one.
     */
    @Override
    public void onRequestFailure(SpiceException spiceException) {
        Logger.w(TAG + "." + mTag, "Failure with message: " + spiceException.getMessage());
        if(!App.isPersistenceAvailable()) {
            setDefaultPersistence();
        } else {
            RefreshTask.getInstance().getCache(mRefreshType);
        }
    }

    /**
     * A null result while a Persistence is already present only logs, and in that case no cache
     * load is requested.
     */
    @Override
    public void onRequestSuccess(Persistence persistence) {
        if(persistence == null) {
            Logger.w(TAG + "." + mTag, "Persistence is null");
            if(!App.isPersistenceAvailable()) {
                setDefaultPersistence();
            }
        } else {
            Logger.i(TAG + "." + mTag, "Persistence retrieved");
            if(!App.isPersistenceAvailable()) {
                Logger.i(TAG + "." + mTag, "Persistence is not available, setting persistence");
                App.setPersistence(persistence);
                RefreshTask.getInstance().putPersistenceInCache();
            }
            RefreshTask.getInstance().getCache(mRefreshType);
        }
    }

    /**
     * Installs an empty Persistence that holds only the slot 0 placeholder, requests the cache
     * load, and then writes the new object back to the cache.
     */
    private void setDefaultPersistence() {
        App.setPersistence(new Persistence());
        RefreshTask.getInstance().getCache(mRefreshType);
        RefreshTask.getInstance().putPersistenceInCache();
    }
}
