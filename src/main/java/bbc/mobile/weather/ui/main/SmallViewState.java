/*
 * Display states for a small view: spinning, stable, error, or not applicable.
 */
package bbc.mobile.weather.ui.main;

public enum SmallViewState {
    SPINNING,
    STABLE,
    ERROR,
    NOT_APPLICABLE
}
