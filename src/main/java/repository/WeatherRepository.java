/*
 * Starts RefreshTask's widget refresh from any thread by posting it to the main Looper.
 * refreshForecast returns at once, and the refresh runs later on the main thread.
 */
package repository;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import bbc.mobile.weather.task.LocationTask;
import bbc.mobile.weather.task.RefreshTask;

/**
 * The forecast repository of the background refresh: it starts the program's refresh of the
 * config, the recent locations and their forecasts (RefreshTask) as a widget refresh. RefreshTask
 * runs on the main thread, so the refresh is handed to it there.
 */
public class WeatherRepository {
    private final Context context;

    public WeatherRepository(Context context) {
        this.context = context.getApplicationContext();
    }

    public void refreshForecast() {
        // Posting rather than calling directly lets a background caller start the refresh. The
        // refresh runs once the main thread reaches the message.
        new Handler(Looper.getMainLooper()).post(
                () -> RefreshTask.getInstance().refresh(LocationTask.RefreshType.WIDGET_REFRESH));
    }
}
