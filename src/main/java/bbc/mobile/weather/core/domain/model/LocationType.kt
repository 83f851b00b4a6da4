/*
 * Lists five location kinds; declaration order fixes their ordinals, so inserting one shifts those
 * after it.
 */
package bbc.mobile.weather.core.domain.model

/**
 * The kind of a location in the newest generation (the device's current location, a favourite, a
 * search result, ...); UserLocation and ForecastScreen default to CURRENT.
 */
enum class LocationType {
    CURRENT,
    FAVOURITE,
    SEARCH,
    SEARCHES,
    CIRCLE,
}
