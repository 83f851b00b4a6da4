/*
 * Callbacks to open location settings, check permissions or settings, or reload the forecast at an
 * index with its prior scroll state.
 */
package bbc.mobile.weather.ui.main;

/* Info: Refresh method */
public interface ForecastRefreshListener {

    enum RefreshAction {
        PERMISSIONS,
        SETTINGS,
        REFRESH
    }

    void goToAndroidLocationSourceSettings();

    void permissionsCheckOrSettings();

    void refreshForecast(boolean full, int forecastIndex, MainScrollState oldScrollState);
}
