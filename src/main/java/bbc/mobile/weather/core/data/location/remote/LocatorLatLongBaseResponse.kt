/*
 * Middle layer of the JSON envelope: a response object whose single results field holds the list
 * wrapper.
 */
package bbc.mobile.weather.core.data.location.remote

import kotlinx.serialization.Serializable

@Serializable
data class LocatorLatLongBaseResponse(val results: LocatorLatLongBaseResponseResults)
