/*
 * Serializable day offset with warning strings; absent fields decode to null.
 */
package bbc.mobile.weather.core.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
data class DataWarningsExtendedDay(
    val dayOffset: Int? = null,
    val warnings: List<String>? = null,
)
