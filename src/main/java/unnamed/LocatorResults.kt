/*
 * Serializable wrapper around a list of location details, with custom printing.
 */
package unnamed

import kotlinx.serialization.Serializable

@Serializable
data class LocatorResults(val results: List<LocationDetails>) {
    override fun toString(): String = "LocatorLatLongBaseResponseResults(results=$results)"
}
