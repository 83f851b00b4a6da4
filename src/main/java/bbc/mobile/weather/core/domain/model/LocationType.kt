package bbc.mobile.weather.core.domain.model

/**
 * Where a location in the newest generation came from: the device's current location, a saved
 * favourite, a search result, the recent searches or the user's circle.
 */
enum class LocationType {
    CURRENT,
    FAVOURITE,
    SEARCH,
    SEARCHES,
    CIRCLE,
}
