/*
 * One list entry with an id, a link and a list of tracked events. None of the fields has a
 * default, so decoding fails if any of them is missing.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.Link
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.TrackedEvent

@Serializable
@Keep
data class SwipeContentListItem(
    val swipeItemId: String,
    val trackedEvents: List<TrackedEvent>,
    val link: Link
)
