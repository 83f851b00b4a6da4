/*
 * Deprecated record of id, title and link, and unlike TopicContainerData it does not implement
 * MenuItemData.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Deprecated("Deprecated")
@Serializable
@Keep
data class TopicItemData(
    val id: String,
    val title: String,
    val link: Link
)
