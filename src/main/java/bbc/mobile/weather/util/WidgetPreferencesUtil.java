/*
 * Keeps per-widget state in a private shared-preferences file: each widget's active location
 * position, under a key prefix plus the widget id, a serialized map of cached widget data, and
 * plain integers. When the user moves to the next or previous location, the new position skips
 * locations without a forecast, wraps at the ends, and treats position 0 as the device-location
 * slot when it is shown and a provider is enabled. The singleton comes from a holder class, and
 * its LocationUtil can be replaced through setLocationUtil. It also counts home-screen widgets
 * across three widget sizes.
 */
package bbc.mobile.weather.util;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;

import bbc.mobile.weather.App;
import bbc.mobile.weather.CachedWidgetData;
import bbc.mobile.weather.WidgetBase;
import bbc.mobile.weather.nhwidget.NHWidget_2x1;
import bbc.mobile.weather.nhwidget.NHWidget_4x1;
import bbc.mobile.weather.nhwidget.NHWidget_4x2;
import bbc.mobile.weather.model.PersistedRecentLocation;

import java.util.HashMap;

public class WidgetPreferencesUtil {

    private static String TAG = WidgetPreferencesUtil.class.getSimpleName();
    /**
     * When null, getLocationUtil falls back to the LocationUtil singleton.
     */
    private LocationUtil mLocationUtil = null;

    public static WidgetPreferencesUtil getInstance() {
        return InstanceHolder.mInstance;
    }

    private WidgetPreferencesUtil() {
    }

    public void setLocationUtil(LocationUtil locationUtil) {
        mLocationUtil = locationUtil;
    }

    public LocationUtil getLocationUtil() {
        return mLocationUtil != null ? mLocationUtil : LocationUtil.getInstance();
    }

    /**
     * Set active location position for widget
     *
     * @param widgetId         id of widget
     * @param currentPosition  the current position. NB it might not be the actual position from shared preferences
     * @param nextFavouriteDir decision over next or previous favourite
     * @return the new position for the active location
     */
    public int setActiveLocationPositionForWidgetId(int widgetId, int currentPosition, WidgetBase.NextFavourite nextFavouriteDir) {
        int favouritesCount = RecentLocationsUtil.getInstance().getPersistedRecentLocationsCount();
        boolean includeGeoLocation = PreferenceUtil.getInstance().showCurrentLocation()
                && getLocationUtil().isLocationProviderEnabled();

        // RIGHT moves one position up; any other direction moves one position down.
        int nextPosition = nextFavouriteDir == WidgetBase.NextFavourite.RIGHT ? currentPosition + 1 : currentPosition - 1;

        // Steps on past locations without a forecast until one has a forecast, a boundary is
        // reached, or position 0 is reached while device location is included, since that slot is
        // never skipped.
        while (!RecentLocationsUtil.getInstance().getPersistedRecentLocation(nextPosition).isForecastAvailable() && nextPosition + 1 <= favouritesCount
                && nextPosition - 1 >= -1
                && !(includeGeoLocation && nextPosition == 0)) {
            nextPosition = nextFavouriteDir == WidgetBase.NextFavourite.RIGHT ? nextPosition + 1 : nextPosition - 1;
        }

        // do we need to loop around
        if (nextPosition >= (includeGeoLocation ? favouritesCount : favouritesCount + 1)) {
            nextPosition = includeGeoLocation ? 0 : 1;
        } else if (nextPosition < 0) {
            // Going below 0 wraps to the end: with device location on and count 3, position -1
            // becomes 2.
            nextPosition = nextPosition + (includeGeoLocation ? favouritesCount : favouritesCount + 1);
        }


        // 1st or last (when no gps) fav special case
        if (nextPosition == 0 && favouritesCount > 1 && !includeGeoLocation) {
            // Without device location, landing on 0 skips that slot. For example, with count 3 and
            // LEFT from 1, next is 0 and becomes 3; with RIGHT it becomes 1.
            nextPosition = nextFavouriteDir == WidgetBase.NextFavourite.RIGHT ? 1 : favouritesCount;
        }

        Logger.d(TAG, "About to set active location for widget:" + widgetId + " current position/next position: " + currentPosition +
                "/" + nextPosition + " direction:" + nextFavouriteDir);

        SharedPreferences preferences = App.getContext().getSharedPreferences("WIDGET_PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("WIDGET_PREFERENCES_POSITION" + widgetId, nextPosition);
        // commit writes synchronously, so a following getActiveLocationPositionForWidgetId call
        // reads the new value.
        editor.commit();

        return nextPosition;

    }

    public int getActiveLocationPositionForWidgetId(int widgetId) {
        SharedPreferences preferences = App.getContext().getSharedPreferences("WIDGET_PREFERENCES", Context.MODE_PRIVATE);
        // Returns 0 for a widget that has never had a position stored.
        return preferences.getInt("WIDGET_PREFERENCES_POSITION" + widgetId, 0);
    }

    /**
     * Delete active position for included widget id
     *
     * @param widgetId id of widget to have active position for deleted
     */
    public void deleteActivePositionForWidgetId(int widgetId) {
        SharedPreferences preferences = App.getContext().getSharedPreferences("WIDGET_PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("WIDGET_PREFERENCES_POSITION" + widgetId);
        editor.commit();
    }

    public PersistedRecentLocation getWidgetActivePersistedRecentLocation(int widgetId) {
        return RecentLocationsUtil.getInstance().getPersistedRecentLocation(getActiveLocationPositionForWidgetId(widgetId));
    }

    public HashMap<Integer, CachedWidgetData> getWidgetsCachedData() {
        HashMap<Integer, CachedWidgetData> cachedWidgetsData;
        SharedPreferences preferences = App.getContext().getSharedPreferences("WIDGET_PREFERENCES", Context.MODE_PRIVATE);
        String cachedWidgetsDataContent = preferences.getString("WIDGETS_CACHED_DATA", "");

        // The cast is unchecked. When nothing usable is stored and stringToObject returns null, an
        // empty map is returned instead, so callers never receive null.
        cachedWidgetsData = (HashMap<Integer, CachedWidgetData>) PreferenceUtil.getInstance().stringToObject(cachedWidgetsDataContent);
        if (cachedWidgetsData == null) {
            cachedWidgetsData = new HashMap<Integer, CachedWidgetData>();
        }
        return cachedWidgetsData;
    }

    /**
     * Synchronized so that concurrent saves from different threads each write a whole map; the log
     * line records which thread saved.
     */
    public synchronized void saveWidgetsCachedData(HashMap<Integer, CachedWidgetData> cachedWidgetsData) {
        Logger.d(TAG + ".saveWidgetsCachedData", "Thread " + Thread.currentThread().getId());

        String cachedWidgetsDataContent = PreferenceUtil.getInstance().objectToString(cachedWidgetsData);
        // If serialization returns null, the previously stored data is left in place.
        if (cachedWidgetsDataContent != null) {
            SharedPreferences preferences = App.getContext().getSharedPreferences("WIDGET_PREFERENCES", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("WIDGETS_CACHED_DATA", cachedWidgetsDataContent);
            editor.commit();
        }

    }

    public void setIntegerPreference(String key, int value) {
        // Writes to the same preferences file as the widget positions, under whatever key the
        // caller gives.
        SharedPreferences preferences = App.getContext().getSharedPreferences("WIDGET_PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Counts the widgets of all sizes currently added to the Home screen.
     */
    public int getNumberOfInstalledWidgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Only these three widget providers are counted; each getAppWidgetIds call returns the ids
        // currently placed for that provider.
        int numWidgets = appWidgetManager.getAppWidgetIds(new ComponentName(context, NHWidget_4x2.class)).length;
        numWidgets += appWidgetManager.getAppWidgetIds(new ComponentName(context, NHWidget_2x1.class)).length;
        numWidgets += appWidgetManager.getAppWidgetIds(new ComponentName(context, NHWidget_4x1.class)).length;
        return numWidgets;
    }

    /**
     * Instance holder in charge of thread safe lazy initialization of the singleton
     */
    private static class InstanceHolder {
        /**
         * Created once, when the JVM first initialises this holder from getInstance.
         */
        private static final WidgetPreferencesUtil mInstance = new WidgetPreferencesUtil();
    }
}
