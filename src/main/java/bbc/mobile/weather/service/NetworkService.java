/*
 * RoboSpice request service using Gson and Spring Android, whose worker thread count comes from
 * the current config's maximum simultaneous requests.
 */
package bbc.mobile.weather.service;

import bbc.mobile.weather.App;

import com.octo.android.robospice.GsonSpringAndroidSpiceService;

public class NetworkService extends GsonSpringAndroidSpiceService {

    @Override
    public int getThreadCount() {
        return App.getConfig().getSettings().getMaxSimultaneousRequests();
    }

}
