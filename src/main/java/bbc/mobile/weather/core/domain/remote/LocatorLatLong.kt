/*
 * Serializable place result with name, coordinates and distance; every field is required, so
 * decoding fails if any is missing.
 */
package bbc.mobile.weather.core.domain.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key "id" maps to locationId through SerialName.
 */
@Serializable
data class LocatorLatLong (
        @SerialName("id")
        val locationId: String,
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
