/*
 * Pairs an event name with the Tracker entries attached to it.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class TrackedEvent(
    val event: String,
    val trackers: List<Tracker>,
)
