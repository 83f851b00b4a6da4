/*
 * UI model for one location entry; the defaults describe a placeholder that is still loading, with
 * dashes for text and fallback icon and background drawables.
 */
package unnamed

import bbc.mobile.weather.R
import bbc.mobile.weather.core.domain.model.LocationType

data class LocationData(
    val locationId: String = "",
    val name: String = "--",
    val container: String = "--",
    val tempString: String = "--",
    val type: LocationType = LocationType.FAVOURITE,
    val isLoading: Boolean = true,
    val isError: Boolean = false,
    val iconResId: Int = R.drawable.weathertype_notifications_99,
    val ambienceResId: Int = R.drawable.amb_sunny_d
)
