/*
 * Callback carrying a chosen result's cache key, container, name and country code.
 */
package bbc.mobile.weather.listener;

public interface OnSearchClickListener {
    void onSearchClick(String cacheKey, String container, String name, String countryCode);
}
