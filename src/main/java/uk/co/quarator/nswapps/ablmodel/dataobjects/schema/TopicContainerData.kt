/*
 * Wraps one Topic so it can appear as a MenuItemData entry.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class TopicContainerData(val topic: Topic) : MenuItemData
