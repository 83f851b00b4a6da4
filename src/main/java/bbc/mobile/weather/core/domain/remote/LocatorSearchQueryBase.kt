/*
 * Serializable pairing of a search response with its receive time.
 */
package bbc.mobile.weather.core.domain.remote

import kotlinx.serialization.Serializable

@Serializable
data class LocatorSearchQueryBase(
    val dateReceived: Long = Long.MIN_VALUE,
    val response: LocatorSearchQueryBaseResponse
)
