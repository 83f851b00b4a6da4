/*
 * Helpers that turn a list index into a DaySelection and fetch a location's forecast only while it
 * is recent. createForecastDaySet never fails: an out-of-range index falls back to day 0.
 * getLastValidForecastForPositionOrNull walks newAllLiveData, then its location list, then the
 * location's forecast, then the staleness check, and returns null if any step yields nothing.
 */
package bbc.mobile.weather.ui.main;

import androidx.lifecycle.p_2;

import bbc.mobile.weather.domain.day.DaySelection;
import bbc.mobile.weather.model.data.forecast.Forecast;
import bbc.mobile.weather.time.TimeProvider;
import bbc.mobile.weather.utils.ForecastLookup;

import i.s.i_2;

import java.util.List;
import java.util.concurrent.TimeUnit;

import p.a.a_2;

public final class VMHelper {
    /**
     * Every method is static, so callers do not need this instance to use them.
     */
    public static final VMHelper INSTANCE = new VMHelper();

    private VMHelper() {
    }

    /**
     * The index is kept in the result even when invalid. For example, index -1 with any list gives
     * DaySelection(-1, 0) after a_2.b is called with the message.
     */
    public static final DaySelection createForecastDaySet(int index, List<Integer> selectedDaysOfForecasts) {
        int selectedDay;
        // The range check runs before get(index), so a bad index never reaches the list access.
        if (index < 0 || index > i_2.a(selectedDaysOfForecasts)) {
            a_2.b("selectedDaysOfForecasts list for index: " + index + " was invalid.");
            selectedDay = 0;
        } else {
            selectedDay = selectedDaysOfForecasts.get(index).intValue();
        }
        return new DaySelection(index, selectedDay);
    }

    /**
     * The value read through a() may be null, and so may its location list. Either case, or no
     * entry from i_2.a for position i, or no forecast for that location, gives null.
     */
    public static final Forecast getLastValidForecastForPositionOrNull(p_2<NewViewModelDatas> newAllLiveData, int i, TimeProvider timeProvider) {
        LocationState locationState = null;
        NewViewModelDatas datas = newAllLiveData.a();
        List<LocationState> theData = datas != null ? datas.getTheData() : null;
        if (theData != null) {
            locationState = i_2.a(theData, i);
        }
        if (locationState != null) {
            Forecast forecastFor = ForecastLookup.forecastFor(locationState);
            if (forecastFor != null) {
                return getNotStaleForecastOrNull(forecastFor, timeProvider);
            }
        }
        return null;
    }

    // Forecasts older than six hours are treated as stale.
    private static final Forecast getNotStaleForecastOrNull(Forecast forecast, TimeProvider timeProvider) {
        // The comparison is strict, so a forecast exactly 21,600,000 ms old is still returned and
        // one 1 ms older is not. A timestamp in the future gives a negative age and is returned.
        if ((timeProvider.currentTimeMillis() - forecast.getTimestamp()) > TimeUnit.HOURS.toMillis(6)) {
            return null;
        }
        return forecast;
    }
}
