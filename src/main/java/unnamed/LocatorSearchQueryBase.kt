/*
 * Serializable pairing of a response with its receipt time, which defaults to Long.MIN_VALUE.
 */
package unnamed

import kotlinx.serialization.Serializable

@Serializable
data class LocatorSearchQueryBase(
    val dateReceived: Long = Long.MIN_VALUE,
    val response: LocatorSearchResponse
)
