/*
 * Bundles a link's destinations and trackers; shareUrl is optional and defaults to null when
 * absent.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class Link(
        val destinations: List<Destination>,
        val trackers: List<Tracker>,
        val shareUrl: String? = null
)
