/*
 * Decoded content item pairing a Forecast for a Location and period with a list of TrackedEvent
 * values.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.Forecast
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.Location
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.TrackedEvent

/**
 * None of the four fields has a default, so input missing any of them fails to decode.
 */
@Serializable
@Keep
data class WeatherPromoSummary(
    val period: String,
    val location: Location,
    val forecast: Forecast,
    val trackedEvents: List<TrackedEvent>,
) : ContentItem
