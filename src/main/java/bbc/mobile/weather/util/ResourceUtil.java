/*
 * Maps forecast values to Android resources. Weather types become ambience backgrounds, animation
 * asset paths, fallback background colours and colour-filter values. Numeric weather codes become
 * icons in four sizes, and compass abbreviations become wind and gust wheel images. UV, pollen and
 * pollution indices become scale drawables and letters, temperatures become colour bands, and
 * warning severity plus weather become a warning drawable. Most answers come from fixed switch
 * tables, while numbered icons and warnings build a resource name and resolve it through
 * getIdentifier, with a fallback drawable. The single lazily created instance keeps no state
 * between calls, so the methods can be called in any order; the drawable ids from
 * getAmbienceResourceId are the same ids that the reverse lookup and the colour-filter tables
 * switch on.
 */
package bbc.mobile.weather.util;

import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.util.TypedValue;

import bbc.mobile.weather.App;
import bbc.mobile.weather.R;
import bbc.mobile.weather.model.Forecast;
import bbc.mobile.weather.model.WeatherType;

import java.util.Locale;

/**
 * All unique resource functionality should be placed in this Class.
 */
public class ResourceUtil {

    /**
     * Resource type name passed to getIdentifier so that the lookups built in this class search
     * only drawables.
     */
    private static final String DRAWABLE = "drawable";
    /**
     * Name prefixes for the numbered weather icons; a numeric code is appended directly, so code 7
     * with the large prefix gives "weathertype_large_7". Each size also has a "_99" drawable used
     * as its fallback.
     */
    private static final String SMALL = "weathertype_small_";
    private static final String SMALL_REVERSE = "weathertype_small_reverse_";
    private static final String MEDIUM = "weathertype_medium_";
    private static final String LARGE = "weathertype_large_";

    /**
     * Together with ANIMATION_FILE_TYPE this wraps a bare animation name into a relative asset
     * path, for example "Sunny" becomes "anims/Sunny.json".
     */
    private static final String ANIMATION_FOLDER = "anims/";

    private static final String ANIMATION_FILE_TYPE = ".json";

    /**
     * Private so that the holder below is the only place an instance is created; the class has no
     * instance fields, so the single instance carries no state.
     */
    private ResourceUtil() {
        // SINGLETON
    }

    /**
     * Initialisation-on-demand holder: the JVM initialises this nested class, and so builds the
     * instance, only on the first getInstance call, and class initialisation is thread-safe
     * without explicit locking.
     */
    private static class InstanceHolder {
        private static final ResourceUtil mInstance = new ResourceUtil();
    }

    /**
     * Always returns the same instance; merely loading ResourceUtil does not create it.
     */
    public static ResourceUtil getInstance() {
        return InstanceHolder.mInstance;
    }

    /**
     * Get ambience animation file name based upon current weathertype code.
     *
     * @return The name of the animation file.
     */
    public String getWeatherTypeAnimationLocation(WeatherType weatherType) {

        // NOT_AVAILABLE exits early with null. Callers must not pass null, because it is not
        // caught by this equality test and switching on a null enum throws NullPointerException.
        if (weatherType == WeatherType.NOT_AVAILABLE) {
            return null;
        }

        // Stays null for any weather type without a case below, such as PARTLY_CLOUDY, FOG, MIST
        // or TROPICAL_STORM; callers must treat null as "no animation".
        String weatherAnimFile = null;

        // Most types have their own day and night animation, but the fall-through pairs (drizzle,
        // sleet, hail, light snow, heavy snow, thunderstorm) share one name for both.
        switch (weatherType) {
            case SUNNY:
                weatherAnimFile = "Sunny";
                break;
            case SUNNY_INTERVALS:
                weatherAnimFile = "SunnyIntervals";
                break;
            case LIGHT_RAIN_SHOWER:
                weatherAnimFile = "LightRainShower";
                break;
            case LIGHT_RAIN_SHOWER_NIGHT:
                weatherAnimFile = "LightRainShowerNight";
                break;
            case SLEET_SHOWER:
                weatherAnimFile = "SleetShower";
                break;
            case SLEET_SHOWER_NIGHT:
                weatherAnimFile = "SleetShowerNight";
                break;
            // DRIZZLE and DRIZZLE_NIGHT fall through to the same name, so a night drizzle plays
            // the same file as a day drizzle.
            case DRIZZLE:
            case DRIZZLE_NIGHT:
                weatherAnimFile = "Drizzle";
                break;
            case LIGHT_RAIN:
                weatherAnimFile = "LightRain";
                break;
            case LIGHT_RAIN_NIGHT:
                weatherAnimFile = "LightRainNight";
                break;
            case SLEET:
            case SLEET_NIGHT:
                weatherAnimFile = "Sleet";
                break;
            case HEAVY_RAIN_SHOWER:
                weatherAnimFile = "HeavyRainShower";
                break;
            case HEAVY_RAIN_SHOWER_NIGHT:
                weatherAnimFile = "HeavyRainShowerNight";
                break;
            case HAIL_SHOWER:
                weatherAnimFile = "HailShower";
                break;
            case HAIL_SHOWER_NIGHT:
                weatherAnimFile = "HailShowerNight";
                break;
            case HEAVY_RAIN:
                weatherAnimFile = "HeavyRain";
                break;
            case HEAVY_RAIN_NIGHT:
                weatherAnimFile = "HeavyRainNight";
                break;
            case HAIL:
            case HAIL_NIGHT:
                weatherAnimFile = "Hail";
                break;
            case LIGHT_SNOW_SHOWER:
                weatherAnimFile = "LightSnowShower";
                break;
            case LIGHT_SNOW_SHOWER_NIGHT:
                weatherAnimFile = "LightSnowShowerNight";
                break;
            case HEAVY_SNOW_SHOWER:
                weatherAnimFile = "HeavySnowShower";
                break;
            case HEAVY_SNOW_SHOWER_NIGHT:
                weatherAnimFile = "HeavySnowShowerNight";
                break;
            case LIGHT_SNOW:
            case LIGHT_SNOW_NIGHT:
                weatherAnimFile = "LightSnow";
                break;
            case HEAVY_SNOW:
            case HEAVY_SNOW_NIGHT:
                weatherAnimFile = "HeavySnow";
                break;
            case THUNDERY_SHOWER_NIGHT:
                weatherAnimFile = "ThunderyShowerNight";
                break;
            case THUNDERY_SHOWER:
                weatherAnimFile = "ThunderyShower";
                break;
            case THUNDERSTORM:
            case THUNDERSTORM_NIGHT:
                weatherAnimFile = "Thunderstorm";
                break;
            // Every type not listed, including any added to WeatherType later, reaches here and
            // leaves the name null.
            default:
                break;
        }

        // The prefix and suffix are added only when a name was chosen, so unmapped types return
        // null rather than a path such as "anims/null.json".
        if (weatherAnimFile != null) {
            weatherAnimFile =
                    ANIMATION_FOLDER + weatherAnimFile + ANIMATION_FILE_TYPE;
        }

        // Example: SLEET_NIGHT matches the shared SLEET case and returns "anims/Sleet.json"; FOG
        // returns null.
        return weatherAnimFile;

    }

    /**
     * Method to retrieve the ambience resource id based upon the current weather
     * type.
     *
     * @param weatherType
     * @param isNightTime
     * @return The associated resource (background image) id.
     */
    public int getAmbienceResourceId(WeatherType weatherType, boolean isNightTime) {
        // Starts as the night partly-cloudy background; PARTLY_CLOUDY keeps this value by breaking
        // without assignment, and night lookups for null or unlisted types also end here.
        int rId = R.drawable.partly_cloudy_n;

        // isNightTime matters only in this null branch and in the default case; for every listed
        // type the background is fixed regardless of it.
        if (weatherType == null) {
            if (!isNightTime) {
                rId = R.drawable.sunny_intervals_d;
            }
        } else {
            // Each listed type maps to one drawable, usually a "_d" or "_n" image matching its day
            // or night variant. The ids chosen here are the keys used by
            // getWeatherTypeForGivenAmbienceResource and by both colour-filter tables.
            switch (weatherType) {
                case SUNNY:
                    rId = R.drawable.sunny_d;
                    break;
                // Intentionally empty: PARTLY_CLOUDY keeps the initial partly_cloudy_n even in
                // daytime.
                case PARTLY_CLOUDY:
                    break;
                case SUNNY_INTERVALS:
                    rId = R.drawable.sunny_intervals_d;
                    break;
                case LIGHT_CLOUD:
                    rId = R.drawable.white_cloud_d;
                    break;
                case LIGHT_CLOUD_NIGHT:
                    rId = R.drawable.white_cloud_n;
                    break;
                // CLEAR_SKY has no day variant here and always gets the night clear-sky image.
                case CLEAR_SKY:
                    rId = R.drawable.clear_sky_n;
                    break;
                case SANDSTORM:
                    rId = R.drawable.sandstorm_d;
                    break;
                case SANDSTORM_NIGHT:
                    rId = R.drawable.sandstorm_n;
                    break;
                case MIST:
                    rId = R.drawable.mist_d;
                    break;
                case MIST_NIGHT:
                    rId = R.drawable.mist_n;
                    break;
                case FOG:
                    rId = R.drawable.fog_d;
                    break;
                case FOG_NIGHT:
                    rId = R.drawable.fog_n;
                    break;
                case THICK_CLOUD:
                    rId = R.drawable.thick_cloud_d;
                    break;
                case THICK_CLOUD_NIGHT:
                    rId = R.drawable.thick_cloud_n;
                    break;
                case LIGHT_RAIN_SHOWER:
                    rId = R.drawable.light_rain_shower_d;
                    break;
                case LIGHT_RAIN_SHOWER_NIGHT:
                    rId = R.drawable.light_rain_shower_n;
                    break;
                case SLEET_SHOWER:
                    rId = R.drawable.sleet_shower_d;
                    break;
                case SLEET_SHOWER_NIGHT:
                    rId = R.drawable.sleet_shower_n;
                    break;
                case DRIZZLE:
                    rId = R.drawable.drizzle_d;
                    break;
                case DRIZZLE_NIGHT:
                    rId = R.drawable.drizzle_n;
                    break;
                case LIGHT_RAIN:
                    rId = R.drawable.light_rain_d;
                    break;
                case LIGHT_RAIN_NIGHT:
                    rId = R.drawable.light_rain_n;
                    break;
                case SLEET:
                    rId = R.drawable.sleet_d;
                    break;
                case SLEET_NIGHT:
                    rId = R.drawable.sleet_n;
                    break;
                case HEAVY_RAIN_SHOWER:
                    rId = R.drawable.heavy_rain_shower_d;
                    break;
                case HEAVY_RAIN_SHOWER_NIGHT:
                    rId = R.drawable.heavy_rain_shower_n;
                    break;
                case HAIL_SHOWER:
                    rId = R.drawable.hail_shower_d;
                    break;
                case HAIL_SHOWER_NIGHT:
                    rId = R.drawable.hail_shower_n;
                    break;
                case HEAVY_RAIN:
                    rId = R.drawable.heavy_rain_d;
                    break;
                case HEAVY_RAIN_NIGHT:
                    rId = R.drawable.heavy_rain_n;
                    break;
                case HAIL:
                    rId = R.drawable.hail_d;
                    break;
                case HAIL_NIGHT:
                    rId = R.drawable.hail_n;
                    break;
                case LIGHT_SNOW_SHOWER:
                    rId = R.drawable.light_snow_shower_d;
                    break;
                case LIGHT_SNOW_SHOWER_NIGHT:
                    rId = R.drawable.light_snow_shower_n;
                    break;
                case HEAVY_SNOW_SHOWER:
                    rId = R.drawable.heavy_snow_shower_d;
                    break;
                case HEAVY_SNOW_SHOWER_NIGHT:
                    rId = R.drawable.heavy_snow_shower_n;
                    break;
                case LIGHT_SNOW:
                    rId = R.drawable.light_snow_d;
                    break;
                case LIGHT_SNOW_NIGHT:
                    rId = R.drawable.light_snow_n;
                    break;
                case HEAVY_SNOW:
                    rId = R.drawable.heavy_snow_d;
                    break;
                case HEAVY_SNOW_NIGHT:
                    rId = R.drawable.heavy_snow_n;
                    break;
                // Thundery showers and tropical storms share the thunderstorm images, so three day
                // types map to thunderstorm_d and three night types to thunderstorm_n.
                case THUNDERY_SHOWER_NIGHT:
                    rId = R.drawable.thunderstorm_n;
                    break;
                case THUNDERY_SHOWER:
                    rId = R.drawable.thunderstorm_d;
                    break;
                case THUNDERSTORM:
                    rId = R.drawable.thunderstorm_d;
                    break;
                case THUNDERSTORM_NIGHT:
                    rId = R.drawable.thunderstorm_n;
                    break;
                case TROPICAL_STORM:
                    rId = R.drawable.thunderstorm_d;
                    break;
                case TROPICAL_STORM_NIGHT:
                    rId = R.drawable.thunderstorm_n;
                    break;
                case HAZY:
                    rId = R.drawable.hazy_d;
                    break;
                case HAZY_NIGHT:
                    rId = R.drawable.hazy_n;
                    break;
                // Unlisted types, for example NOT_AVAILABLE, use the same rule as null: sunny
                // intervals by day, the initial partly-cloudy night image at night.
                default:
                    if (!isNightTime) {
                        rId = R.drawable.sunny_intervals_d;
                    }
                    break;
            }
        }
        // Example: (SUNNY, true) gives sunny_d, because listed types ignore the flag; (null,
        // false) gives sunny_intervals_d.
        return rId;

    }

    /**
     * Method to retrieve a weather type based upon the associated resource id this
     * id represents. This is represents the inverse of getAmbienceResourceId
     *
     * @param ambienceResourceId
     * @return The associated WeatherType for the given resource id.
     */
    public WeatherType getWeatherTypeForGivenAmbienceResource(@DrawableRes int ambienceResourceId) {
        // Assigned on every path through the switch below, including the default, so the result is
        // never null.
        WeatherType weatherType;
        // Reverse of getAmbienceResourceId, but the round trip is not exact where several types
        // share one drawable. THUNDERY_SHOWER and TROPICAL_STORM come back as THUNDERSTORM, and a
        // null or unlisted type that produced sunny_intervals_d comes back as SUNNY_INTERVALS.
        switch (ambienceResourceId) {
            case R.drawable.sunny_d:
                weatherType = WeatherType.SUNNY;
                break;
            case R.drawable.sunny_intervals_d:
                weatherType = WeatherType.SUNNY_INTERVALS;
                break;
            case R.drawable.white_cloud_d:
                weatherType = WeatherType.LIGHT_CLOUD;
                break;
            case R.drawable.white_cloud_n:
                weatherType = WeatherType.LIGHT_CLOUD_NIGHT;
                break;
            case R.drawable.clear_sky_n:
                weatherType = WeatherType.CLEAR_SKY;
                break;
            case R.drawable.sandstorm_d:
                weatherType = WeatherType.SANDSTORM;
                break;
            case R.drawable.sandstorm_n:
                weatherType = WeatherType.SANDSTORM_NIGHT;
                break;
            case R.drawable.mist_d:
                weatherType = WeatherType.MIST;
                break;
            case R.drawable.mist_n:
                weatherType = WeatherType.MIST_NIGHT;
                break;
            case R.drawable.fog_d:
                weatherType = WeatherType.FOG;
                break;
            case R.drawable.fog_n:
                weatherType = WeatherType.FOG_NIGHT;
                break;
            case R.drawable.thick_cloud_d:
                weatherType = WeatherType.THICK_CLOUD;
                break;
            case R.drawable.thick_cloud_n:
                weatherType = WeatherType.THICK_CLOUD_NIGHT;
                break;
            case R.drawable.light_rain_shower_d:
                weatherType = WeatherType.LIGHT_RAIN_SHOWER;
                break;
            case R.drawable.light_rain_shower_n:
                weatherType = WeatherType.LIGHT_RAIN_SHOWER_NIGHT;
                break;
            case R.drawable.sleet_shower_d:
                weatherType = WeatherType.SLEET_SHOWER;
                break;
            case R.drawable.sleet_shower_n:
                weatherType = WeatherType.SLEET_SHOWER_NIGHT;
                break;
            case R.drawable.drizzle_d:
                weatherType = WeatherType.DRIZZLE;
                break;
            case R.drawable.drizzle_n:
                weatherType = WeatherType.DRIZZLE_NIGHT;
                break;
            case R.drawable.light_rain_d:
                weatherType = WeatherType.LIGHT_RAIN;
                break;
            case R.drawable.light_rain_n:
                weatherType = WeatherType.LIGHT_RAIN_NIGHT;
                break;
            case R.drawable.sleet_d:
                weatherType = WeatherType.SLEET;
                break;
            case R.drawable.sleet_n:
                weatherType = WeatherType.SLEET_NIGHT;
                break;
            case R.drawable.heavy_rain_shower_d:
                weatherType = WeatherType.HEAVY_RAIN_SHOWER;
                break;
            case R.drawable.heavy_rain_shower_n:
                weatherType = WeatherType.HEAVY_RAIN_SHOWER_NIGHT;
                break;
            case R.drawable.hail_shower_d:
                weatherType = WeatherType.HAIL_SHOWER;
                break;
            case R.drawable.hail_shower_n:
                weatherType = WeatherType.HAIL_SHOWER_NIGHT;
                break;
            case R.drawable.heavy_rain_d:
                weatherType = WeatherType.HEAVY_RAIN;
                break;
            case R.drawable.heavy_rain_n:
                weatherType = WeatherType.HEAVY_RAIN_NIGHT;
                break;
            case R.drawable.hail_d:
                weatherType = WeatherType.HAIL;
                break;
            case R.drawable.hail_n:
                weatherType = WeatherType.HAIL_NIGHT;
                break;
            case R.drawable.light_snow_shower_d:
                weatherType = WeatherType.LIGHT_SNOW_SHOWER;
                break;
            case R.drawable.light_snow_shower_n:
                weatherType = WeatherType.LIGHT_SNOW_SHOWER_NIGHT;
                break;
            case R.drawable.heavy_snow_shower_d:
                weatherType = WeatherType.HEAVY_SNOW_SHOWER;
                break;
            case R.drawable.heavy_snow_shower_n:
                weatherType = WeatherType.HEAVY_SNOW_SHOWER_NIGHT;
                break;
            case R.drawable.light_snow_d:
                weatherType = WeatherType.LIGHT_SNOW;
                break;
            case R.drawable.light_snow_n:
                weatherType = WeatherType.LIGHT_SNOW_NIGHT;
                break;
            case R.drawable.heavy_snow_d:
                weatherType = WeatherType.HEAVY_SNOW;
                break;
            case R.drawable.heavy_snow_n:
                weatherType = WeatherType.HEAVY_SNOW_NIGHT;
                break;
            case R.drawable.thunderstorm_n:
                weatherType = WeatherType.THUNDERSTORM_NIGHT;
                break;
            // thunderstorm_d is produced for THUNDERSTORM, THUNDERY_SHOWER and TROPICAL_STORM, and
            // this case always resolves it to THUNDERSTORM.
            case R.drawable.thunderstorm_d:
                weatherType = WeatherType.THUNDERSTORM;
                break;
            case R.drawable.hazy_d:
                weatherType = WeatherType.HAZY;
                break;
            case R.drawable.hazy_n:
                weatherType = WeatherType.HAZY_NIGHT;
                break;
            // partly_cloudy_n maps back to PARTLY_CLOUDY, although getAmbienceResourceId also
            // returns it for a null or unlisted type at night.
            case R.drawable.partly_cloudy_n:
                weatherType = WeatherType.PARTLY_CLOUDY;
                break;
            // Any id not in the table, including 0 or a non-ambience drawable, becomes
            // SUNNY_INTERVALS; this method never signals an unknown id.
            default:
                weatherType = WeatherType.SUNNY_INTERVALS;
                break;
        }
        return weatherType;
    }

    /**
     * Method to return an associated colour filter for the given weather ambience
     * resource.
     *
     * @return Associated colour filter for the given resource id.
     */
    public int getAmbienceColorFilter(@DrawableRes int singleResId) {
        // Holds a literal int taken from the phone or tablet table, not a resource id resolved
        // through R, so callers use it directly as the filter value.
        int rId;
        // The device form factor picks the table, and the same drawable can give different values.
        // Example: thunderstorm_d yields 0x1affffff on a tablet but falls to the 0x33000000
        // default on a phone, which has no case for it.
        if (DeviceUtil.getInstance().isSmartphone()) {
            rId = getPhoneAmbienceColorFilter(singleResId);
        } else {
            rId = getTabletAmbienceColorFilter(singleResId);
        }
        return rId;
    }

    /**
     * Tablet specific colour filterering method based upon weather ambience resource.
     *
     * @param singleResId resource id associated with a given weather type.
     * @return rId colour filter for the given resource id (weather ambience type).
     */
    private int getTabletAmbienceColorFilter(int singleResId) {
        // Private; reached only through getAmbienceColorFilter when DeviceUtil reports a
        // non-smartphone device.
        int rId;
        // Keys are the drawable ids returned by getAmbienceResourceId. Several day images, such as
        // sunny_d, thick_cloud_d and the snow "_d" images, have no case here and get the default.
        switch (singleResId) {
            case R.drawable.sunny_intervals_d:
                rId = 0x26000000;
                break;
            case R.drawable.white_cloud_d:
                rId = 0x4d000000;
                break;
            case R.drawable.white_cloud_n:
                rId = 0x1affffff;
                break;
            case R.drawable.clear_sky_n:
                rId = 0x1affffff;
                break;
            case R.drawable.sandstorm_n:
                rId = 0x33ffffff;
                break;
            case R.drawable.mist_d:
                rId = 0x1a000000;
                break;
            case R.drawable.mist_n:
                rId = 0x33ffffff;
                break;
            case R.drawable.fog_d:
                rId = 0x0d000000;
                break;
            case R.drawable.fog_n:
                rId = 0x33ffffff;
                break;
            case R.drawable.thick_cloud_n:
                rId = 0x1a000000;
                break;
            case R.drawable.light_rain_shower_n:
                rId = 0x33ffffff;
                break;
            case R.drawable.sleet_shower_d:
                rId = 0x1affffff;
                break;
            case R.drawable.sleet_shower_n:
                rId = 0x33ffffff;
                break;
            case R.drawable.drizzle_n:
                rId = 0x1affffff;
                break;
            case R.drawable.light_rain_n:
                rId = 0x1affffff;
                break;
            case R.drawable.sleet_d:
                rId = 0x2dffffff;
                break;
            case R.drawable.sleet_n:
                rId = 0x4dffffff;
                break;
            case R.drawable.heavy_rain_d:
                rId = 0x1a000000;
                break;
            case R.drawable.heavy_rain_n:
                rId = 0x33ffffff;
                break;
            case R.drawable.heavy_rain_shower_d:
                rId = 0x1a000000;
                break;
            case R.drawable.heavy_rain_shower_n:
                rId = 0x33ffffff;
                break;
            case R.drawable.hail_d:
                rId = 0x26000000;
                break;
            case R.drawable.hail_n:
                rId = 0x1affffff;
                break;
            case R.drawable.hail_shower_d:
                rId = 0x33ffffff;
                break;
            case R.drawable.hail_shower_n:
                rId = 0x33ffffff;
                break;
            case R.drawable.heavy_snow_n:
                rId = 0x1affffff;
                break;
            case R.drawable.light_snow_n:
                rId = 0x1affffff;
                break;
            case R.drawable.heavy_snow_shower_n:
                rId = 0x1affffff;
                break;
            case R.drawable.light_snow_shower_n:
                rId = 0x4dffffff;
                break;
            case R.drawable.thunderstorm_d:
                rId = 0x1affffff;
                break;
            case R.drawable.thunderstorm_n:
                rId = 0x1affffff;
                break;
            case R.drawable.hazy_d:
                rId = 0x4d000000;
                break;
            case R.drawable.hazy_n:
                rId = 0x33ffffff;
                break;
            case R.drawable.partly_cloudy_n:
                rId = 0x1affffff;
                break;
            // Shared default for every drawable without its own case, including sunny_d; the phone
            // table uses the same default value.
            default:
                rId = 0x33000000;
                break;
        }
        return rId;
    }

    /**
     * Phone specific colour filtering method based upon weather ambience resource.
     *
     * @param singleResId resource id associated with a given weather type.
     * @return rId colour filter for the given resource id (weather ambience type).
     */
    public int getPhoneAmbienceColorFilter(@DrawableRes int singleResId) {
        // Public, unlike the tablet variant, so callers can ask for the phone value directly
        // without the device check in getAmbienceColorFilter.
        int rId;
        // Covers a different set of drawables from the tablet table. For example, sandstorm_d,
        // thick_cloud_d and the snow day images have phone values here, while sleet_d,
        // heavy_rain_d, hail_d and both thunderstorm images fall to the default.
        switch (singleResId) {
            case R.drawable.sunny_intervals_d:
                rId = 0x1a000000;
                break;
            case R.drawable.white_cloud_d:
                rId = 0x4d000000;
                break;
            case R.drawable.white_cloud_n:
                rId = 0x1affffff;
                break;
            case R.drawable.clear_sky_n:
                rId = 0x1affffff;
                break;
            case R.drawable.sandstorm_d:
                rId = 0x1a000000;
                break;
            case R.drawable.sandstorm_n:
                rId = 0x33ffffff;
                break;
            case R.drawable.mist_d:
                rId = 0x1a000000;
                break;
            case R.drawable.mist_n:
                rId = 0x1affffff;
                break;
            case R.drawable.fog_d:
                rId = 0x1a000000;
                break;
            case R.drawable.fog_n:
                rId = 0x1affffff;
                break;
            case R.drawable.thick_cloud_d:
                rId = 0x4d000000;
                break;
            case R.drawable.thick_cloud_n:
                rId = 0x1a000000;
                break;
            case R.drawable.light_rain_shower_n:
                rId = 0x26ffffff;
                break;
            case R.drawable.sleet_shower_d:
                rId = 0x1affffff;
                break;
            case R.drawable.sleet_shower_n:
                rId = 0x1affffff;
                break;
            case R.drawable.drizzle_n:
                rId = 0x1a000000;
                break;
            case R.drawable.light_rain_n:
                rId = 0x1affffff;
                break;
            case R.drawable.sleet_n:
                rId = 0x26ffffff;
                break;
            case R.drawable.heavy_rain_n:
                rId = 0x1affffff;
                break;
            case R.drawable.heavy_rain_shower_d:
                rId = 0x1a000000;
                break;
            case R.drawable.heavy_rain_shower_n:
                rId = 0x1affffff;
                break;
            case R.drawable.hail_n:
                rId = 0x0dffffff;
                break;
            case R.drawable.hail_shower_d:
                rId = 0x1a000000;
                break;
            case R.drawable.hail_shower_n:
                rId = 0x1affffff;
                break;
            case R.drawable.heavy_snow_d:
                rId = 0x4d000000;
                break;
            case R.drawable.heavy_snow_n:
                rId = 0x33ffffff;
                break;
            case R.drawable.light_snow_d:
                rId = 0x4d000000;
                break;
            case R.drawable.light_snow_n:
                rId = 0x1affffff;
                break;
            case R.drawable.heavy_snow_shower_d:
                rId = 0x1affffff;
                break;
            case R.drawable.heavy_snow_shower_n:
                rId = 0x4dffffff;
                break;
            case R.drawable.light_snow_shower_n:
                rId = 0x1affffff;
                break;
            case R.drawable.hazy_d:
                rId = 0x4d000000;
                break;
            case R.drawable.hazy_n:
                rId = 0x1affffff;
                break;
            case R.drawable.partly_cloudy_n:
                rId = 0x1affffff;
                break;
            // Reached for any id not listed above, including sunny_d, thunderstorm_d and
            // thunderstorm_n.
            default:
                rId = 0x33000000;
                break;
        }
        return rId;
    }

    /**
     * Method to retrieve the large resource id of an associated weather type.
     *
     * @param weatherType to use for associated resource id.
     * @return The associated resource Id for the given weather type.
     */
    public int getWeatherTypeLargeResourceId(Integer weatherType) {
        // A null code is replaced by 99. That value fails the range test below and so returns the
        // "_99" drawable directly.
        if (weatherType == null) {
            weatherType = 99;
        }
        // Only codes 0 through 32 are looked up by name; negatives, 33 and above, and the
        // substituted 99 skip the lookup. Example: 40 returns weathertype_large_99 at once.
        if (weatherType >= 0 && weatherType <= 32) {
            // Builds the name from prefix and code, for example code 3 gives
            // "weathertype_large_3", and resolves it among the app package's drawables.
            // getIdentifier returns 0 when no resource has that name.
            int resourceId = App
                    .getContext()
                    .getResources()
                    .getIdentifier(LARGE + weatherType, DRAWABLE,
                            App.getContext().getPackageName());
            // Resource ids are positive, so a 0 from a failed lookup falls back to the "_99" large
            // drawable instead of returning an invalid id.
            if (resourceId > 0) {
                return resourceId;
            } else {
                return R.drawable.weathertype_large_99;
            }
        } else {
            // The result is always a usable drawable id: the named icon when it exists, otherwise
            // weathertype_large_99.
            return R.drawable.weathertype_large_99;
        }
    }

    /**
     * Method to retrieve the medium resource id of an associated weather type.
     *
     * @param weatherType to use for associated resource id.
     * @return The associated resource Id for the given weather type.
     */
    public int getWeatherTypeMediumResourceId(Integer weatherType) {
        // Same rules as the large lookup: null becomes 99, only 0 to 32 are resolved by name, and
        // anything else or a failed lookup gives weathertype_medium_99.
        if (weatherType == null) {
            weatherType = 99;
        }
        // Example: code 12 resolves "weathertype_medium_12"; if that drawable does not exist,
        // getIdentifier returns 0 and the fallback below is used.
        if (weatherType >= 0 && weatherType <= 32) {
            int resourceId = App
                    .getContext()
                    .getResources()
                    .getIdentifier(MEDIUM + weatherType, DRAWABLE,
                            App.getContext().getPackageName());
            // A value above 0 is a found resource; 0 means the name did not resolve.
            if (resourceId > 0) {
                return resourceId;
            } else {
                return R.drawable.weathertype_medium_99;
            }
        } else {
            return R.drawable.weathertype_medium_99;
        }
    }

    /**
     * Method to retrieve the small resource id of an associated weather type.
     *
     * @param weatherType to use for associated resource id.
     * @return The associated resource Id for the given weather type.
     */
    public int getWeatherTypeSmallResourceId(Integer weatherType) {
        // Null becomes 99, which skips the lookup and yields weathertype_small_99.
        if (weatherType == null) {
            weatherType = 99;
        }
        // Codes 0 to 32 build names such as "weathertype_small_5"; a missing drawable or an
        // out-of-range code both give weathertype_small_99.
        if (weatherType >= 0 && weatherType <= 32) {
            int resourceId = App
                    .getContext()
                    .getResources()
                    .getIdentifier(SMALL + weatherType, DRAWABLE,
                            App.getContext().getPackageName());
            if (resourceId > 0) {
                return resourceId;
            } else {
                return R.drawable.weathertype_small_99;
            }
        } else {
            return R.drawable.weathertype_small_99;
        }
    }

    /**
     * Method to retrieve the small reverse resource id of an associated weather
     * type.
     *
     * @param weatherType to use for associated resource id.
     * @return The associated resource Id for the given weather type.
     */
    public int getWeatherTypeSmallReverseResourceID(Integer weatherType) {
        // Uses the reverse-icon prefix, so null becomes 99 and returns
        // weathertype_small_reverse_99 without a lookup.
        if (weatherType == null) {
            weatherType = 99;
        }
        // Example: code 8 resolves "weathertype_small_reverse_8". Because SMALL_REVERSE differs
        // from SMALL only by the added "reverse_", changing either prefix changes the names that
        // must exist for both.
        if (weatherType >= 0 && weatherType <= 32) {
            int resourceId = App
                    .getContext()
                    .getResources()
                    .getIdentifier(SMALL_REVERSE + weatherType, DRAWABLE,
                            App.getContext().getPackageName());
            if (resourceId > 0) {
                return resourceId;
            } else {
                return R.drawable.weathertype_small_reverse_99;
            }
        } else {
            return R.drawable.weathertype_small_reverse_99;
        }
    }

    /**
     * Method to retrieve the associated wheel image based upon the wind dirction
     * abbreviation.
     *
     * @param windDirectionAbbrev abbreviation name to retrieve the wheel image.
     * @return The associated wind dirction wheel's resource id.
     */
    public int getWindDirectionResourceID(String windDirectionAbbrev) {
        // wheel_00 is returned for null, for any text that is not one of the sixteen compass
        // points listed, and for text with surrounding spaces, since the input is not trimmed.
        int resourceId = R.drawable.wheel_00;
        if (windDirectionAbbrev != null) {
            // String switches compare with equals, so the input is upper-cased first; "ssw" and
            // "SSW" both match. The fixed UK locale keeps the case mapping independent of the
            // device language.
            switch (windDirectionAbbrev.toUpperCase(Locale.UK)) {
                case "SSW":
                    resourceId = R.drawable.wheel_01;
                    break;
                case "SW":
                    resourceId = R.drawable.wheel_02;
                    break;
                case "WSW":
                    resourceId = R.drawable.wheel_02b;
                    break;
                case "W":
                    resourceId = R.drawable.wheel_03;
                    break;
                case "WNW":
                    resourceId = R.drawable.wheel_04;
                    break;
                case "NW":
                    resourceId = R.drawable.wheel_05;
                    break;
                // The "b" images (02b, 05b, 08b, 11b) cover the three-letter points between the
                // numbered ones, so sixteen directions map onto these wheel images.
                case "NNW":
                    resourceId = R.drawable.wheel_05b;
                    break;
                case "N":
                    resourceId = R.drawable.wheel_06;
                    break;
                case "NNE":
                    resourceId = R.drawable.wheel_07;
                    break;
                case "NE":
                    resourceId = R.drawable.wheel_08;
                    break;
                case "ENE":
                    resourceId = R.drawable.wheel_08b;
                    break;
                case "E":
                    resourceId = R.drawable.wheel_09;
                    break;
                case "ESE":
                    resourceId = R.drawable.wheel_10;
                    break;
                case "SE":
                    resourceId = R.drawable.wheel_11;
                    break;
                case "SSE":
                    resourceId = R.drawable.wheel_11b;
                    break;
                case "S":
                    resourceId = R.drawable.wheel_12;
                    break;
            }
        }
        // Example: "wnw" becomes "WNW" and returns wheel_04; "North" matches no case and returns
        // wheel_00.
        return resourceId;
    }

    /**
     * Method to retrieve the associated gust wheel image based upon the gust
     * dirction abbreviation.
     *
     * @param gustDirectionAbbrev abbreviation name to retrieve the wheel image.
     * @return The associated wind dirction wheel's resource id.
     */
    public int getGustDirectionResourceID(String gustDirectionAbbrev) {
        // Mirrors getWindDirectionResourceID with gust images: the same sixteen points, the same
        // upper-casing, and gust_00 for null or unmatched text.
        int rId = R.drawable.gust_00;
        if (gustDirectionAbbrev != null) {
            // Keep these cases in the same order as the wind-wheel switch, so that a direction
            // gives the gust image with the same number as its wind image, e.g. "NE" gives
            // wheel_08 and gust_08.
            switch (gustDirectionAbbrev.toUpperCase(Locale.UK)) {
                case "SSW":
                    rId = R.drawable.gust_01;
                    break;
                case "SW":
                    rId = R.drawable.gust_02;
                    break;
                case "WSW":
                    rId = R.drawable.gust_02b;
                    break;
                case "W":
                    rId = R.drawable.gust_03;
                    break;
                case "WNW":
                    rId = R.drawable.gust_04;
                    break;
                case "NW":
                    rId = R.drawable.gust_05;
                    break;
                case "NNW":
                    rId = R.drawable.gust_05b;
                    break;
                case "N":
                    rId = R.drawable.gust_06;
                    break;
                case "NNE":
                    rId = R.drawable.gust_07;
                    break;
                case "NE":
                    rId = R.drawable.gust_08;
                    break;
                case "ENE":
                    rId = R.drawable.gust_08b;
                    break;
                case "E":
                    rId = R.drawable.gust_09;
                    break;
                case "ESE":
                    rId = R.drawable.gust_10;
                    break;
                case "SE":
                    rId = R.drawable.gust_11;
                    break;
                case "SSE":
                    rId = R.drawable.gust_11b;
                    break;
                case "S":
                    rId = R.drawable.gust_12;
                    break;
            }
        }
        return rId;
    }

    /**
     * Method returning UV scale resource index of associated index passed in. If
     * the integer is null or 2 or less the parameter minimum resource is returned
     *
     * @param uVIndex to base result from.
     * @return The associated UV scale resource id for given index position.
     */
    public int getUVScaleResourceID(Integer uVIndex) {
        // Null, 2 and anything lower, including negatives, count as low. Each later branch is
        // reached only when every earlier one failed, so its lower bound always holds and only its
        // upper bound decides.
        if (uVIndex == null || uVIndex <= 2) {
            // Bands: up to 2 low, 3–5 medium, 6–7 high, 8–10 very high, 11 and above extreme.
            // getUVScaleText uses the same bands, so both methods must change together.
            return R.drawable.scale_low;
        } else if ((uVIndex >= 3) && (uVIndex <= 5)) {
            return R.drawable.scale_medium;
        } else if ((uVIndex >= 6) && (uVIndex <= 7)) {
            return R.drawable.scale_high;
        } else if ((uVIndex >= 8) && (uVIndex <= 10)) {
            return R.drawable.scale_veryhigh;
        } else {
            // Reached for 11 and above, with no upper limit; a value of 15 is also extreme.
            return R.drawable.scale_extreme;
        }
    }

    /**
     * Method to retrieve the UV text associated with a given index position. If
     * null or 2 or below "L" is returned.
     *
     * @param uVIndex to base result from.
     * @return The associated String info intiating the UV level position.
     */
    public String getUVScaleText(Integer uVIndex) {
        // Gives the letter matching getUVScaleResourceID's band: 4 gives "M" alongside
        // scale_medium, and null gives "L".
        if (uVIndex == null || uVIndex <= 2) {
            return "L";
        } else if ((uVIndex >= 3) && (uVIndex <= 5)) {
            return "M";
        } else if ((uVIndex >= 6) && (uVIndex <= 7)) {
            return "H";
        } else if ((uVIndex >= 8) && (uVIndex <= 10)) {
            return "VH";
        } else {
            // "E" is used only for UV; the pollen and pollution scales stop at "VH".
            return "E";
        }
    }

    /**
     * Method returning Pollen scale resource index of associated index passed in.
     * If the integer is null or 3 or less the parameter minimum resource is
     * returned
     *
     * @param pollenIndex to base result from.
     * @return The associated pollen scale resource id for given index position.
     */
    public int getPollenScaleResourceID(Integer pollenIndex) {
        // Pollen uses its own bands: up to 3 low, 4–5 medium, 6–7 high, and 8 or more very high;
        // null counts as low. There is no extreme band, unlike UV.
        if (pollenIndex == null || pollenIndex <= 3) {
            return R.drawable.scale_low;
        } else if ((pollenIndex >= 4) && (pollenIndex <= 5)) {
            return R.drawable.scale_medium;
        } else if ((pollenIndex >= 6) && (pollenIndex <= 7)) {
            return R.drawable.scale_high;
        } else {
            // Catches every value from 8 upward, for example 9 gives scale_veryhigh.
            return R.drawable.scale_veryhigh;
        }

    }

    /**
     * Method to retrieve the pollen text associated with a given index position.
     * If null or 3 or below "L" is returned.
     *
     * @param pollenIndex to base result from.
     * @return The associated String info intiating the pollen level position.
     */
    public String getPollenScaleText(Integer pollenIndex) {
        // Uses the same pollen bands as getPollenScaleResourceID, so 6 gives "H" alongside
        // scale_high; keep the two methods in step.
        if (pollenIndex == null || pollenIndex <= 3) {
            return "L";
        } else if ((pollenIndex >= 4) && (pollenIndex <= 5)) {
            return "M";
        } else if ((pollenIndex >= 6) && (pollenIndex <= 7)) {
            return "H";
        } else {
            return "VH";
        }
    }

    /**
     * Method returning Pollution scale resource index of associated index passed
     * in. If the integer is null or 3 or less the parameter minimum resource is
     * returned
     *
     * @param pollutionIndex to base result from.
     * @return The associated pollution scale resource id for given index position.
     */
    public int getPollutionScaleResourceID(Integer pollutionIndex) {
        // Pollution bands differ from pollen above 3: 4–6 medium, 7–9 high, 10 and up very high.
        // For example, 6 is medium for pollution but high for pollen.
        if (pollutionIndex == null || pollutionIndex <= 3) {
            return R.drawable.scale_low;
        } else if ((pollutionIndex >= 4) && (pollutionIndex <= 6)) {
            return R.drawable.scale_medium;
        } else if ((pollutionIndex >= 7) && (pollutionIndex <= 9)) {
            // Within the valid scale this is reached only for 7, 8 or 9; 10 and above fall to the
            // final branch.
            return R.drawable.scale_high;
        } else {
            // Scale above 9!
            return R.drawable.scale_veryhigh;
        }
    }

    /**
     * Method to retrieve the Pollution text associated with a given index
     * position. If null or 3 or below "L" is returned.
     *
     * @param pollutionIndex to base result from.
     * @return The associated String info intiating the pollution level position.
     */
    public String getPollutionScaleText(Integer pollutionIndex) {
        // Same pollution bands as getPollutionScaleResourceID: null or up to 3 "L", 4–6 "M", 7–9
        // "H", 10 and up "VH".
        if (pollutionIndex == null || pollutionIndex <= 3) {
            return "L";
        } else if ((pollutionIndex >= 4) && (pollutionIndex <= 6)) {
            return "M";
        } else if ((pollutionIndex >= 7) && (pollutionIndex <= 9)) {
            return "H";
        } else {
            // Scale above 9!
            return "VH";
        }
    }

    /**
     * Method to get the colour id for a temperature box.
     *
     * @param temperature The temperature value
     * @return The color resource id for temperature box
     */
    @ColorRes
    public int getColorForTemperatureBox(Integer temperature) {
        // Returned unchanged only when the temperature is null; every non-null value lands in
        // exactly one band below.
        int colorResourceId = R.color.temperature_default;
        // The unit comes from user preferences at each call, so the same number can pick a
        // different band after the setting changes.
        Forecast.Temperature temperatureUnit = PreferenceUtil.getInstance().getUnitsForTemperature();
        boolean isCelcius = (temperatureUnit == Forecast.Temperature.Celsius);
        // Any unit other than Celsius is treated as Fahrenheit and converted. Integer division
        // truncates toward zero: 50°F gives 18*5/9 = 10, while 31°F gives -5/9 = 0 and 33°F gives
        // 5/9 = 0, so both land in the -2 to 0 band.
        Integer temperatureCelsius = (isCelcius || temperature == null)
                ? temperature : Integer.valueOf(((temperature - 32) * 5) / 9);
        // The bands are contiguous over all integers, from below -22 up to 41 and above, so for a
        // non-null temperature one branch always matches.
        if (temperatureCelsius != null) {
            // Bands narrow to two degrees between 1 and 20 and widen at both ends, e.g. 21–24,
            // 25–29 and -22 to -16. Example: -40°F converts to -40°C and is below -22.
            if (temperatureCelsius < -22) {
                colorResourceId = R.color.temperature_below_minus_22;
            } else if (temperatureCelsius >= -22 && temperatureCelsius <= -16) {
                colorResourceId = R.color.temperature_minus_22_to_minus_16;
            } else if (temperatureCelsius >= -15 && temperatureCelsius <= -11) {
                colorResourceId = R.color.temperature_minus_15_to_minus_11;
            } else if (temperatureCelsius >= -10 && temperatureCelsius <= -6) {
                colorResourceId = R.color.temperature_minus_10_to_minus_6;
            } else if (temperatureCelsius >= -5 && temperatureCelsius <= -3) {
                colorResourceId = R.color.temperature_minus_5_to_minus_3;
            } else if (temperatureCelsius >= -2 && temperatureCelsius <= 0) {
                colorResourceId = R.color.temperature_minus_2_to_0;
            } else if (temperatureCelsius >= 1 && temperatureCelsius <= 2) {
                colorResourceId = R.color.temperature_1_to_2;
            } else if (temperatureCelsius >= 3 && temperatureCelsius <= 4) {
                colorResourceId = R.color.temperature_3_to_4;
            } else if (temperatureCelsius >= 5 && temperatureCelsius <= 6) {
                colorResourceId = R.color.temperature_5_to_6;
            } else if (temperatureCelsius >= 7 && temperatureCelsius <= 8) {
                colorResourceId = R.color.temperature_7_to_8;
            } else if (temperatureCelsius >= 9 && temperatureCelsius <= 10) {
                colorResourceId = R.color.temperature_9_to_10;
            } else if (temperatureCelsius >= 11 && temperatureCelsius <= 12) {
                colorResourceId = R.color.temperature_11_to_12;
            } else if (temperatureCelsius >= 13 && temperatureCelsius <= 14) {
                colorResourceId = R.color.temperature_13_to_14;
            } else if (temperatureCelsius >= 15 && temperatureCelsius <= 16) {
                colorResourceId = R.color.temperature_15_to_16;
            } else if (temperatureCelsius >= 17 && temperatureCelsius <= 18) {
                colorResourceId = R.color.temperature_17_to_18;
            } else if (temperatureCelsius >= 19 && temperatureCelsius <= 20) {
                colorResourceId = R.color.temperature_19_to_20;
            } else if (temperatureCelsius >= 21 && temperatureCelsius <= 24) {
                colorResourceId = R.color.temperature_21_to_24;
            } else if (temperatureCelsius >= 25 && temperatureCelsius <= 29) {
                colorResourceId = R.color.temperature_25_to_29;
            } else if (temperatureCelsius >= 30 && temperatureCelsius <= 35) {
                colorResourceId = R.color.temperature_30_to_35;
            } else if (temperatureCelsius >= 36 && temperatureCelsius <= 40) {
                colorResourceId = R.color.temperature_36_to_40;
            } else if (temperatureCelsius >= 41) {
                colorResourceId = R.color.temperature_above_41;
            }
        }
        // The result is a colour resource id (per @ColorRes), not a resolved colour; callers must
        // resolve it, for example with getColor below.
        return colorResourceId;
    }

    /**
     * Method to return the associated warning image id for a warning level and
     * weather.
     *
     * @param severityId  to use for associated resource id.
     * @param weatherType to use for associated resource id.
     * @return The associated resource Id for the given weather type.
     */
    public int getWeatherWarningResourceID(String severityId, String weatherType) {
        // Always assigned a drawable id; yellow_rain serves as the fallback for both missing input
        // and an unmatched name.
        int resourceId;
        // Either value missing skips the lookup entirely, since no name can be built from it.
        if ((severityId == null) || (weatherType == null)) {
            resourceId = R.drawable.yellow_rain;
        } else {
            // The drawable name is severity and weather joined by an underscore and lower-cased
            // with a fixed locale, so "YELLOW" and "Rain" give "yellow_rain". Resource names are
            // lower case, so mixed-case input would not resolve without this.
            String icon_text = severityId.toLowerCase(Locale.UK) + "_"
                    + weatherType.toLowerCase(Locale.UK);
            // The lookup is limited to drawables in the app's own package.
            resourceId = App.getContext().getResources()
                    .getIdentifier(icon_text, DRAWABLE,
                            App.getContext().getPackageName());
            // getIdentifier returns 0 for an unknown name, for example an unrecognised severity or
            // weather word, so that case also uses yellow_rain.
            if (resourceId <= 0) {
                resourceId = R.drawable.yellow_rain;
            }
        }
        return resourceId;
    }

    // Put all particular app repeated code functions in here.
    public int getInteger(int id) {
        // Each of these helpers reads from the application context's Resources, so an id of the
        // wrong type or one that does not exist throws Resources.NotFoundException rather than
        // returning a default.
        return App.getContext().getResources().getInteger(id);
    }

    public String getString(int id) {
        // Returns the string for the current configuration's locale, as resolved by the
        // application context.
        return App.getContext().getResources().getString(id);
    }

    public Drawable getDrawable(int id) {
        // Uses the single-argument Resources.getDrawable, which loads the drawable without
        // applying any theme.
        return App.getContext().getResources().getDrawable(id);
    }

    public float getDimension(int id) {
        return App.getContext().getResources().getDimension(id);
    }

    public float getFloatDimension(int id) {
        // The TypedValue is filled with the raw resource value; the true flag makes getValue
        // follow references to the final value.
        TypedValue value = new TypedValue();
        App.getContext().getResources().getValue(id, value, true);
        // getFloat reads the value's data as a float, so the resource must be a float-typed value;
        // a dimension or integer resource would give a meaningless number.
        return value.getFloat();
    }

    public int getColor(int id) {
        // Resolves a colour resource id, such as one returned by getColorForTemperatureBox or
        // getAmbienceFallbackBackgroundColour, into a colour int, using the single-argument form
        // with no theme.
        return App.getContext().getResources().getColor(id);
    }

    /**
     * Method to retrieve the default background colour for a given weathertype
     * as stored in the resources colors.xml.
     */
    @ColorRes
    public int getAmbienceFallbackBackgroundColour(WeatherType weatherType) {
        // Light blue is the result for null, NOT_AVAILABLE, SUNNY, SUNNY_INTERVALS and any
        // unlisted type. The result is a colour resource id, so callers pass it to getColor.
        int rId = R.color.light_blue_fallback_ambience;

        // Unlike getWeatherTypeAnimationLocation, null is handled here before the switch, so
        // switching on the enum cannot receive null.
        if (weatherType == null || weatherType == WeatherType.NOT_AVAILABLE) {
            rId = R.color.light_blue_fallback_ambience;
        } else {
            switch (weatherType) {
                // SUNNY and SUNNY_INTERVALS break without assigning, keeping the initial light
                // blue.
                case SUNNY:
                    break;
                case SUNNY_INTERVALS:
                    break;
                case PARTLY_CLOUDY:
                    rId = R.color.mild_blue_fallback_ambience;
                    break;
                case LIGHT_CLOUD:
                    rId = R.color.hazy_blue_fallback_ambience;
                    break;
                case LIGHT_CLOUD_NIGHT:
                    rId = R.color.dark_grey_fallback_ambience;
                    break;
                case CLEAR_SKY:
                    rId = R.color.indigo_fallback_ambience;
                    break;
                case SANDSTORM:
                    rId = R.color.light_sand_fallback_ambience;
                    break;
                case SANDSTORM_NIGHT:
                    rId = R.color.dark_sand_fallback_ambience;
                    break;
                case MIST:
                    rId = R.color.light_grey_fallback_ambience;
                    break;
                case MIST_NIGHT:
                    rId = R.color.almost_black_fallback_ambience;
                    break;
                case FOG:
                    rId = R.color.mild_grey_fallback_ambience;
                    break;
                // Some day and night pairs share a colour, for example FOG and FOG_NIGHT both use
                // mild grey, while most pairs use a darker or bluer shade at night.
                case FOG_NIGHT:
                    rId = R.color.mild_grey_fallback_ambience;
                    break;
                case THICK_CLOUD:
                    rId = R.color.blue_grey_fallback_ambience;
                    break;
                case THICK_CLOUD_NIGHT:
                    rId = R.color.dark_grey_fallback_ambience;
                    break;
                case LIGHT_RAIN_SHOWER:
                    rId = R.color.light_grey_fallback_ambience;
                    break;
                case LIGHT_RAIN_SHOWER_NIGHT:
                    rId = R.color.mild_blue_fallback_ambience;
                    break;
                case SLEET_SHOWER:
                    rId = R.color.mild_grey_fallback_ambience;
                    break;
                case SLEET_SHOWER_NIGHT:
                    rId = R.color.dark_blue_fallback_ambience;
                    break;
                case DRIZZLE:
                    rId = R.color.blue_grey_fallback_ambience;
                    break;
                case DRIZZLE_NIGHT:
                    rId = R.color.mild_grey_fallback_ambience;
                    break;
                case LIGHT_RAIN:
                    rId = R.color.blue_grey_fallback_ambience;
                    break;
                case LIGHT_RAIN_NIGHT:
                    rId = R.color.dark_grey_fallback_ambience;
                    break;
                case SLEET:
                    rId = R.color.blue_grey_fallback_ambience;
                    break;
                case SLEET_NIGHT:
                    rId = R.color.very_dark_grey_fallback_ambience;
                    break;
                case HEAVY_RAIN_SHOWER:
                    rId = R.color.mild_grey_fallback_ambience;
                    break;
                case HEAVY_RAIN_SHOWER_NIGHT:
                    rId = R.color.mild_blue_fallback_ambience;
                    break;
                case HAIL_SHOWER:
                    rId = R.color.dark_grey_fallback_ambience;
                    break;
                case HAIL_SHOWER_NIGHT:
                    rId = R.color.mild_grey_fallback_ambience;
                    break;
                case HEAVY_RAIN:
                    rId = R.color.light_grey_fallback_ambience;
                    break;
                case HEAVY_RAIN_NIGHT:
                    rId = R.color.mild_grey_fallback_ambience;
                    break;
                case HAIL:
                    rId = R.color.dark_grey_fallback_ambience;
                    break;
                case HAIL_NIGHT:
                    rId = R.color.mild_grey_fallback_ambience;
                    break;
                case LIGHT_SNOW_SHOWER:
                    rId = R.color.blue_grey_fallback_ambience;
                    break;
                case LIGHT_SNOW_SHOWER_NIGHT:
                    rId = R.color.dark_blue_fallback_ambience;
                    break;
                case HEAVY_SNOW_SHOWER:
                    rId = R.color.light_grey_fallback_ambience;
                    break;
                case HEAVY_SNOW_SHOWER_NIGHT:
                    rId = R.color.dark_blue_fallback_ambience;
                    break;
                case LIGHT_SNOW:
                    rId = R.color.blue_grey_fallback_ambience;
                    break;
                case LIGHT_SNOW_NIGHT:
                    rId = R.color.dark_grey_fallback_ambience;
                    break;
                case HEAVY_SNOW:
                    rId = R.color.light_grey_fallback_ambience;
                    break;
                case HEAVY_SNOW_NIGHT:
                    rId = R.color.dark_grey_fallback_ambience;
                    break;
                case THUNDERY_SHOWER_NIGHT:
                    rId = R.color.violet_fallback_ambience;
                    break;
                case THUNDERY_SHOWER:
                    rId = R.color.dark_grey_fallback_ambience;
                    break;
                case THUNDERSTORM:
                    rId = R.color.dark_grey_fallback_ambience;
                    break;
                case THUNDERSTORM_NIGHT:
                    rId = R.color.violet_fallback_ambience;
                    break;
                case TROPICAL_STORM:
                    rId = R.color.dark_grey_fallback_ambience;
                    break;
                case TROPICAL_STORM_NIGHT:
                    rId = R.color.violet_fallback_ambience;
                    break;
                case HAZY:
                    rId = R.color.hazy_blue_fallback_ambience;
                    break;
                case HAZY_NIGHT:
                    rId = R.color.hazy_purple_fallback_ambience;
                    break;
                // Unlisted types keep light blue, matching the null and NOT_AVAILABLE branch.
                default:
                    break;
            }
        }

        // Example: THUNDERSTORM_NIGHT returns violet_fallback_ambience, while THUNDERSTORM returns
        // dark_grey_fallback_ambience.
        return rId;
    }

}
