/*
 * Menu section with an id and title grouping TopicContainerData entries, and is itself a
 * MenuItemData.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class TopicSectionData(
    val id: String,
    val title: String,
    val items: List<TopicContainerData>
) : MenuItemData
