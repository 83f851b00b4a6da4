/*
 * Wraps a locator response with a mutable dateReceived that defaults to Long.MIN_VALUE.
 */
package bbc.mobile.weather.core.domain.remote

import kotlinx.serialization.Serializable

@Serializable
data class LocatorLatLongBase (
  var dateReceived: Long = Long.MIN_VALUE,
  val response: LocatorLatLongBaseResponse
)
