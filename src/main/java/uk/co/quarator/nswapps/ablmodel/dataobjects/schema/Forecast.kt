/*
 * Serializable value type for one weather forecast: description, high and low temperatures, icon
 * and a nighttime layout flag.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class Forecast(
        val description: String,

        val high: Temperature,

        val low: Temperature,

        val icon: WeatherIcon,

        val nighttimeLayout: Boolean
)
