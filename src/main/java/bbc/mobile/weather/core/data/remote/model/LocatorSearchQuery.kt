/*
 * Describes one decoded location search result, including its coordinates and place type.
 */
package bbc.mobile.weather.core.data.remote.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key "id" fills locationId, and a missing country decodes as an empty string.
 */
@Serializable
data class LocatorSearchQuery(
    @SerialName("id")
    val locationId: String,
    val name: String,
    val container: String,
    val language: String,
    val timezone: String,
    val country: String = "",
    val latitude: Double,
    val longitude: Double,
    val placeType: String
)
