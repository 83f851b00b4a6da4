/*
 * Serializable content item pairing a list of Text entries with an Ordering value; both fields are
 * required in input.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.Text

@Serializable
@Keep
data class ContentList(
        val listItems: List<Text>,
        val ordering: Ordering
) : ContentItem
