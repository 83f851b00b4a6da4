/*
 * Groups a decoded warnings response with its location, daily entries and string-keyed extended
 * warnings.
 */
package bbc.mobile.weather.core.data.remote.model

import kotlinx.serialization.Serializable

/**
 * Mutable dateReceived defaults to Long.MIN_VALUE.
 */
@Serializable
data class DataWarningsBase(
    var dateReceived: Long = Long.MIN_VALUE,
    val location: DataWarningsLocation? = null,
    val extendedDays: List<DataWarningsExtendedDay>? = null,
    val extendedWarnings: HashMap<String, DataExtendedWarning>? = null
)
