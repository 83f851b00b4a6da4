/*
 * Reports day or night for the owning ThemeDelegate, in one of two modes chosen by the
 * constructor. Mode 0 holds a PowerManager, treats battery saver as night, and listens for
 * power-save changes. Mode 1 holds a TwilightSource and works out night from sunrise and sunset at
 * the last known location; it listens for time-set, time-zone and per-minute tick broadcasts.
 * computeState returns 1 for day and 2 for night, and refresh asks the owner to reapply day/night
 * in either mode.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.PowerManager;
import android.util.Log;

import java.util.Calendar;

public final class TwilightCondition extends NightModeTrigger {
    public final int mode;
    public final ThemeDelegate owner;
    public final Object source;

    public TwilightCondition(ThemeDelegate owner, Context context) {
        super(owner);
        this.mode = 0;
        this.owner = owner;
        this.source = (PowerManager) context.getApplicationContext().getSystemService("power");
    }

    @Override
    public final IntentFilter createIntentFilter() {
        switch (this.mode) {
            case 0:
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.os.action.POWER_SAVE_MODE_CHANGED");
                return intentFilter;
            default:
                IntentFilter intentFilter2 = new IntentFilter();
                intentFilter2.addAction("android.intent.action.TIME_SET");
                intentFilter2.addAction("android.intent.action.TIMEZONE_CHANGED");
                intentFilter2.addAction("android.intent.action.TIME_TICK");
                return intentFilter2;
        }
    }

    @Override
    public final void refresh() {
        switch (this.mode) {
            case 0:
                this.owner.applyDayNight(true, true);
                break;
            default:
                this.owner.applyDayNight(true, true);
                break;
        }
    }

    @Override
    public final int computeState() {
        boolean isNight;
        switch (this.mode) {
            case 0:
                isNight = ((PowerManager) this.source).isPowerSaveMode();
                break;
            default:
                TwilightSource twilightSource = (TwilightSource) this.source;
                LocationManager locationManager = (LocationManager) twilightSource.locationManager;
                SunState sunState = (SunState) twilightSource.cachedState;
                // The cached answer is reused until its nextUpdate time, so the location lookups
                // and sun calculations below run at most once per cached window.
                if (sunState.nextUpdate > System.currentTimeMillis()) {
                    isNight = sunState.isNight;
                    break;
                }
                Context context = (Context) twilightSource.context;
                Location lastKnownLocation;
                // A permission result of 0 means granted. With no coarse permission, with the
                // network provider off, or if the lookup throws, there is no network fix.
                if (Permissions.check(context, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
                    try {
                        if (locationManager.isProviderEnabled("network")) {
                            lastKnownLocation = locationManager.getLastKnownLocation("network");
                        } else {
                            lastKnownLocation = null;
                        }
                    } catch (Exception e) {
                        Log.d("TwilightManager", "Failed to get last known location", e);
                        lastKnownLocation = null;
                    }
                } else {
                    lastKnownLocation = null;
                }
                Location gpsLocation = null;
                if (Permissions.check(context, "android.permission.ACCESS_FINE_LOCATION") == 0) {
                    try {
                        if (locationManager.isProviderEnabled("gps")) {
                            gpsLocation = locationManager.getLastKnownLocation("gps");
                        }
                    } catch (Exception e) {
                        Log.d("TwilightManager", "Failed to get last known location", e);
                    }
                }
                // Prefer the more recent of the GPS and network fixes
                if (gpsLocation != null && lastKnownLocation != null
                        ? gpsLocation.getTime() > lastKnownLocation.getTime() : gpsLocation != null) {
                    lastKnownLocation = gpsLocation;
                }
                isNight = false;
                if (lastKnownLocation != null) {
                    long currentTimeMillis = System.currentTimeMillis();
                    SunCalculator calculator = SunCalculator.instance;
                    if (calculator == null) {
                        calculator = new SunCalculator();
                        SunCalculator.instance = calculator;
                    }
                    // The calculator keeps only the latest call's results, so after today's call
                    // state, sunrise and sunset are today's; state 1 then marks night.
                    long yesterday = currentTimeMillis - 86400000L;
                    calculator.calculate(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude(), yesterday);
                    calculator.calculate(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude(), currentTimeMillis);
                    if (calculator.state == 1) {
                        isNight = true;
                    }
                    long sunrise = calculator.sunrise;
                    long sunset = calculator.sunset;
                    // Tomorrow's call is needed only for tomorrow's sunrise, which is used once
                    // today's sunset has passed.
                    calculator.calculate(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude(),
                            currentTimeMillis + 86400000L);
                    long tomorrowSunrise = calculator.sunrise;
                    long nextUpdate;
                    // The cache holds until one minute after the next sun event. After sunset that
                    // event is tomorrow's sunrise, after sunrise it is today's sunset, and
                    // otherwise it is today's sunrise. At 20:00 with sunset at 19:30, the cache
                    // lasts until tomorrow's sunrise plus 60 s. When either time is -1, it lasts
                    // 12 hours.
                    if (sunrise != -1L && sunset != -1L) {
                        if (currentTimeMillis > sunset) {
                            sunrise = tomorrowSunrise;
                        } else if (currentTimeMillis > sunrise) {
                            sunrise = sunset;
                        }
                        nextUpdate = sunrise + 60000L;
                    } else {
                        nextUpdate = currentTimeMillis + 43200000L;
                    }
                    sunState.isNight = isNight;
                    sunState.nextUpdate = nextUpdate;
                } else {
                    Log.i("TwilightManager",
                            "Could not get last known location. This is probably because the app does not have any location permissions. Falling back to hardcoded sunrise/sunset values.");
                    // Calendar field 11 is HOUR_OF_DAY, so with no fix night runs from 22:00
                    // through 05:59 local time. This fallback is not written to the cache.
                    int hour = Calendar.getInstance().get(11);
                    if (hour < 6 || hour >= 22) {
                        isNight = true;
                    }
                }
                break;
        }
        // In mode 0 isNight holds the power-save flag, so battery saver maps to 2 and normal power
        // to 1.
        return !isNight ? 1 : 2;
    }

    /**
     * Mode 1 constructor. The TwilightSource must carry a LocationManager, a SunState and a
     * Context, because computeState casts its fields to those types.
     */
    public TwilightCondition(ThemeDelegate owner, TwilightSource twilightSource) {
        super(owner);
        this.mode = 1;
        this.owner = owner;
        this.source = twilightSource;
    }
}
