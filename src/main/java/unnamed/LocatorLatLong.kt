/*
 * Serializable location lookup result with place details, coordinates and distance; the empty
 * companion object gives extension functions a place to attach.
 */
package unnamed

import kotlinx.serialization.Serializable

@Serializable
data class LocatorLatLong(
    val locationId: String,
    val name: String,
    val container: String,
    val language: String,
    val timezone: String,
    val country: String,
    val latitude: Double,
    val longitude: Double,
    val placeType: String,
    val distance: Double,
    val isWithinContext: Boolean
) {
    companion object
}
