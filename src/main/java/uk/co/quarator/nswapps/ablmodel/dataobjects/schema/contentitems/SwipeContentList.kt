/*
 * Extras content made of an extrasId and an ordered list of SwipeContentListItem entries.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class SwipeContentList(
    val extrasId: String,
    val items: List<SwipeContentListItem>

) : ExtrasContent
