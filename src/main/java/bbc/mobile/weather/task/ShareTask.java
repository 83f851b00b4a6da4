package bbc.mobile.weather.task;

import android.graphics.Bitmap;
import android.net.Uri;

import bbc.mobile.weather.App;
import bbc.mobile.weather.event.ShareResultEvent;
import bbc.mobile.weather.model.Forecast;
import bbc.mobile.weather.request.ShareRequest;
import bbc.mobile.weather.util.DateUtil;
import bbc.mobile.weather.util.Logger;
import bbc.mobile.weather.util.PreferenceUtil;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

/**
 * Task for sharing content.  Contains share request and notifies status by EventBus.
 */
public class ShareTask extends Task {
    public static enum LastRequest {
        Failure, NullObject, Success
    }

    /**
     * Upper bound on the day index that createTextForSharing accepts, so days 0 to 13 are used.
     */
    private static final int MAX_FORECAST_DAYS = 14;
    private int mDay = 0;
    private Forecast mForecast = new Forecast();
    private LastRequest mLastRequest;

    private ShareTask() {
    }

    public static ShareTask getInstance() {
        return InstanceHolder.mInstance;
    }

    private static class InstanceHolder {
        private static final ShareTask mInstance = new ShareTask();
    }

    /**
     * User activates a sharing option.
     * We will call the async service and create the content to be shared.
     *
     * @param day      - position in the carousel
     * @param forecast - forecast instance
     * @param bitmap   - image to be shared
     * @return - returns true if request was fired, false if bitmap is null
     */
    public boolean onShare(final int day, final Forecast forecast, final Bitmap bitmap) {
        super.shouldStart();

        // Stored because the listener reads mDay and mForecast when the async request completes. A
        // second share before then overwrites them, so the text describes the latest call.
        mDay = day;
        mForecast = forecast;

        boolean status = false;

        // With a null bitmap nothing is fired and no event follows, though day and forecast have
        // already been replaced.
        if (bitmap != null) {
            mAsyncService.execute(new ShareRequest(App.getContext(), Bitmap.createBitmap(bitmap), day, forecast), mRequestListener);
            status = true;
        }

        return status;
    }

    /**
     * Get the day of the last share
     *
     * @return the day
     */
    public int getDay() {
        return mDay;
    }

    /**
     * Get the forecast of the last share
     *
     * @return the forecast
     */
    public Forecast getForecast() {
        return mForecast;
    }

    /**
     * Get the listener for share requests
     *
     * @return the request listener
     */
    public RequestListener<Uri> getRequestListener() {
        return mRequestListener;
    }

    /**
     * Create the text that will be shared
     */
    public String createTextForSharing(final Forecast forecast, final int day) {
        // Returned when forecast is null or day is outside 0..13. The range check does not ensure
        // the forecast holds that many days.
        String sharableString = "--";

        if ((forecast != null) && (day >= 0) && (day < MAX_FORECAST_DAYS)) {
            Forecast.Forecasts.Summary.Report report = forecast.atDay(day).getSummary();

            String temperatureRangeString;
            String unitsTemperature = PreferenceUtil.getInstance().getUnitsForTemperature().toShortString();

            // Night reports give only the minimum temperature, while day reports give both maximum
            // and minimum, each followed by the user's unit string.
            if (forecast.isNight(day)) {
                temperatureRangeString = String.format("Min night %s",
                        report.getMinTemperature() + unitsTemperature);
            } else {
                temperatureRangeString = String.format("Max %s, min %s",
                        report.getMaxTemperature() + unitsTemperature,
                        report.getMinTemperature() + unitsTemperature);
            }

            String when = DateUtil.getInstance().getFullDateFormatForShare(report.getLocalDate(), day, forecast.isNight(day));

            // The link ends with the forecast's geo ID.
            sharableString = String.format("%s BBC Weather forecast for %s: %s. %s. http://www.quarator.co.uk/weather/%s",
                    when, forecast.getLocationName(), report.getWeatherTypeText(), temperatureRangeString, forecast.getGeoId());

            Logger.d(TAG, "Sharing: " + sharableString);

        } else {
            Logger.d(TAG, "Sharing empty string response.");
        }

        return sharableString;
    }

    /**
     * Sharing has completed and has called the listener, we should set the status accordingly
     * so we can interpret the return code in the fragment.
     *
     * @param status - outcome of the last share request
     */
    public void setLastRequest(final LastRequest status) {
        mLastRequest = status;
    }

    /**
     * Null until the first share request completes.
     */
    public LastRequest getLastRequest() {
        return mLastRequest;
    }

    /**
     * RequestListener for the share request.
     * When the request completes, we record the outcome and, on success, dispatch
     * the share content via the event bus.
     */
    private RequestListener<Uri> mRequestListener = new RequestListener<Uri>() {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Failure posts an empty ShareResultEvent, and the receiver reads getLastRequest to
            // tell it apart.
            setLastRequest(LastRequest.Failure);
            EventBus.getDefault().post(new ShareResultEvent());
        }

        @Override
        public void onRequestSuccess(final Uri uri) {
            if (uri == null) {
                // A null URI records NullObject but posts no event.
                setLastRequest(LastRequest.NullObject);
            } else {
                setLastRequest(LastRequest.Success);
                // Text is built from the stored mForecast and mDay, not from the finished request.
                EventBus.getDefault().post(new ShareResultEvent(uri, mForecast.getLocationName(), createTextForSharing(mForecast, mDay)));
            }
        }
    };
}
