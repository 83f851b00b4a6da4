/*
 * Serializable content item wrapping a required Text; containerType falls back to
 * ContainerType.Other when absent from decoded data.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.Text

@Serializable
@Keep
data class TextContainer(
    val containerType: ContainerType = ContainerType.Other,
    val text: Text,
) : ContentItem
