/*
 * Outer search reply; a missing dateReceived decodes as Long.MIN_VALUE.
 */
package bbc.mobile.weather.core.data.location.remote

import kotlinx.serialization.Serializable

@Serializable
data class LocatorSearchQueryBase(
    val dateReceived: Long = Long.MIN_VALUE,
    val response: LocatorSearchQueryBaseResponse
)
