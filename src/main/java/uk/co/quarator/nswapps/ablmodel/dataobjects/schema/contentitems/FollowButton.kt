/*
 * Serializable content item that links a Topic and a resource id to the tracked events that belong
 * to it.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep

import kotlinx.serialization.Serializable

import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.Topic
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.TrackedEvent

/**
 * No field has a default, so decoding fails if any of the three is missing.
 */
@Keep
@Serializable
data class FollowButton (
    val topic: Topic,
    val resourceId: String,
    val trackedEvents: List<TrackedEvent>
) : ContentItem
