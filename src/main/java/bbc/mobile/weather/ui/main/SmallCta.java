/*
 * Two small call-to-action choices, one of them opening Android settings.
 */
package bbc.mobile.weather.ui.main;

public enum SmallCta {
    ANDROID_SETTINGS,
    DO_THE_DANCE
}
