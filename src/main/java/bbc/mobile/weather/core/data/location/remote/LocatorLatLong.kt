/*
 * Decodes one place entry from JSON with kotlinx.serialization, carrying its coordinates, distance
 * and place details; the JSON key "id" fills geoId, and each other key matches its property name.
 */
package bbc.mobile.weather.core.data.location.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LocatorLatLong(
    @SerialName("id") val geoId: String,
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
)
