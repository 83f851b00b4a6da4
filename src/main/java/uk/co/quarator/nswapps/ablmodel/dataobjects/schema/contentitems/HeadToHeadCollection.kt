/*
 * Serializable content item holding a required list of HeadToHeadItem entries.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep

import kotlinx.serialization.Serializable

@Keep
@Serializable
data class HeadToHeadCollection(
    val items: List<HeadToHeadItem>
) : ContentItem
