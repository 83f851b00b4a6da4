/*
 * Wraps a decoded search response; dateReceived falls back to Long.MIN_VALUE when it is not
 * present.
 */
package bbc.mobile.weather.core.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
data class LocatorSearchQueryBase(
    val dateReceived: Long = Long.MIN_VALUE,
    val response: LocatorSearchQueryBaseResponse
)
