/*
 * Maps numeric weather codes to named weather types, including separate night variants. All
 * drawable, ambience and animation lookups are delegated to the ResourceUtil singleton, passing
 * either the code or the constant.
 */
package bbc.mobile.weather.model;

import android.support.annotation.DrawableRes;

import bbc.mobile.weather.util.ResourceUtil;

public enum WeatherType {

    /**
     * Fallback returned by fromCode for a null or unknown code.
     */
    NOT_AVAILABLE(-99),
    CLEAR_SKY(0),
    SUNNY(1),
    PARTLY_CLOUDY(2),
    SUNNY_INTERVALS(3),
    SANDSTORM(4),
    SANDSTORM_NIGHT(33),
    MIST(5),
    MIST_NIGHT(34),
    FOG(6),
    FOG_NIGHT(35),
    LIGHT_CLOUD(7),
    LIGHT_CLOUD_NIGHT(36),
    THICK_CLOUD(8),
    THICK_CLOUD_NIGHT(37),
    /**
     * Here the night variant has the lower code (9) and is declared after the day one, so code
     * order and declaration order differ. fromCode matches on code, never on ordinal().
     */
    LIGHT_RAIN_SHOWER(10),
    LIGHT_RAIN_SHOWER_NIGHT(9),
    DRIZZLE(11),
    DRIZZLE_NIGHT(38),
    LIGHT_RAIN(12),
    LIGHT_RAIN_NIGHT(39),
    HEAVY_RAIN_SHOWER(14),
    HEAVY_RAIN_SHOWER_NIGHT(13),
    HEAVY_RAIN(15),
    HEAVY_RAIN_NIGHT(40),
    SLEET_SHOWER(17),
    SLEET_SHOWER_NIGHT(16),
    SLEET(18),
    SLEET_NIGHT(41),
    HAIL_SHOWER(20),
    HAIL_SHOWER_NIGHT(19),
    HAIL(21),
    HAIL_NIGHT(42),
    LIGHT_SNOW_SHOWER(23),
    LIGHT_SNOW_SHOWER_NIGHT(22),
    LIGHT_SNOW(24),
    LIGHT_SNOW_NIGHT(43),
    HEAVY_SNOW_SHOWER(26),
    HEAVY_SNOW_SHOWER_NIGHT(25),
    HEAVY_SNOW(27),
    HEAVY_SNOW_NIGHT(44),
    THUNDERY_SHOWER(29),
    THUNDERY_SHOWER_NIGHT(28),
    THUNDERSTORM(30),
    THUNDERSTORM_NIGHT(45),
    TROPICAL_STORM(31),
    TROPICAL_STORM_NIGHT(46),
    HAZY(32),
    HAZY_NIGHT(47);

    private final int code;

    WeatherType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Scans values() linearly, comparing by code, with the Integer unboxed for the comparison.
     * Example: fromCode(9) gives LIGHT_RAIN_SHOWER_NIGHT, while fromCode(null) and fromCode(99)
     * give NOT_AVAILABLE.
     */
    public static WeatherType fromCode(Integer code) {
        WeatherType type = NOT_AVAILABLE;
        if (code != null) {
            for (WeatherType thisType : WeatherType.values()) {
                if (thisType.getCode() == code) {
                    type = thisType;
                    break;
                }
            }
        }
        return type;
    }

    /**
     * The reverse lookup from an ambience drawable is left entirely to ResourceUtil.
     */
    public static WeatherType fromAmbienceResourceId(@DrawableRes int ambienceResourceId) {
        return ResourceUtil.getInstance().getWeatherTypeForGivenAmbienceResource(ambienceResourceId);
    }

    public int getWeatherTypeSmallResourceId() {
        return ResourceUtil.getInstance().getWeatherTypeSmallResourceId(getCode());
    }

    public int getWeatherTypeLargeResourceId() {
        return ResourceUtil.getInstance().getWeatherTypeLargeResourceId(getCode());
    }

    public int getWeatherTypeMediumResourceId() {
        return ResourceUtil.getInstance().getWeatherTypeMediumResourceId(getCode());
    }

    public int getWeatherTypeSmallReverseResourceId() {
        return ResourceUtil.getInstance().getWeatherTypeSmallReverseResourceID(getCode());
    }

    /**
     * Passes the constant itself plus the night flag, not the numeric code.
     */
    public int getAmbienceResourceId(boolean isNight) {
        return ResourceUtil.getInstance().getAmbienceResourceId(this, isNight);
    }

    public String getWeatherTypeAnimationLocation() {
        return ResourceUtil.getInstance().getWeatherTypeAnimationLocation(this);
    }
}
