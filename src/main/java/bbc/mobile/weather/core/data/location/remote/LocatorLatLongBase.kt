/*
 * Pairs a decoded response with a settable dateReceived, which falls back to Long.MIN_VALUE when
 * the JSON omits it.
 */
package bbc.mobile.weather.core.data.location.remote

import kotlinx.serialization.Serializable

@Serializable
data class LocatorLatLongBase(
    var dateReceived: Long = Long.MIN_VALUE,
    val response: LocatorLatLongBaseResponse
)
