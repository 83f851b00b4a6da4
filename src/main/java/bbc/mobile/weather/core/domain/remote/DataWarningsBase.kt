/*
 * Top-level warnings payload with an optional location, per-day entries and extended warnings
 * keyed by string; the mutable dateReceived defaults to Long.MIN_VALUE.
 */
package bbc.mobile.weather.core.domain.remote

import kotlinx.serialization.Serializable

@Serializable
data class DataWarningsBase(
    var dateReceived: Long = Long.MIN_VALUE,
    val location: DataWarningsLocation? = null,
    val extendedDays: List<DataWarningsExtendedDay>? = null,
    val extendedWarnings: HashMap<String, DataExtendedWarning>? = null,
)
