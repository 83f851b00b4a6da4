/*
 * Gives the spice service a CacheManager with no persisters registered, so request results have
 * nowhere to be stored.
 */
package bbc.mobile.weather.service;

import android.app.Application;

import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.persistence.CacheManager;

/**
 * Runs local (non-HTTP) requests such as ShareRequest in the background. Its requests are not
 * cached, so its cache manager holds no persister.
 */
public class AsyncService extends SpiceService {

    @Override
    public CacheManager createCacheManager(Application application) {
        return new CacheManager();
    }
}
