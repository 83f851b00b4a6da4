/*
 * Turns a feed URL into a file read from external storage and parsed by Gson into the requested
 * class.
 */
package bbc.mobile.weather.utils;

import android.net.Uri;

import com.google.gson.Gson;

import bbc.mobile.weather.util.CucumberUtil;

/**
 * Fixture feeds for acceptance runs (App.CUCUMBER_FIXTURE): a feed URL is read from the file at
 * the URL's path under the external storage root, e.g. weather/feeds/en/123/location-weather.json.
 */
public class CucumberHelper {

    public static CucumberHelper createCucumberHelper() {
        return new CucumberHelper();
    }

    public <T> T getJsonfromSDCard(String url, Class<T> classtype) {
        String path = Uri.parse(url).getPath();
        // The leading slash is dropped so the path is relative to the storage root; getPath
        // excludes any query string.
        String json = CucumberUtil.getInstance().getJsonFromSDCard(path.startsWith("/") ? path.substring(1) : path);
        return new Gson().fromJson(json, classtype);
    }
}
