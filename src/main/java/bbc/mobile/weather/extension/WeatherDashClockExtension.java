/*
 * A DashClock extension subclass whose update callback, given the reason code, publishes nothing.
 */
package bbc.mobile.weather.extension;

import com.google.android.apps.dashclock.api.DashClockExtension;

public class WeatherDashClockExtension extends DashClockExtension {
    @Override
    protected void onUpdateData(int reason) {
    }
}
