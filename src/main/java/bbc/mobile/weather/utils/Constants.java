/*
 * Holds a single fallback: a minimum gust speed of 30 mph.
 */
package bbc.mobile.weather.utils;

/** Defaults for config settings that the config feed may leave out. */
public class Constants {

    public static final int CONFIG_MIN_GUST_SPEED_MPH_DEFAULT_VALUE = 30;
}
