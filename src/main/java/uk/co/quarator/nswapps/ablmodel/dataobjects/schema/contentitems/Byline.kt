/*
 * Serializable content item carrying Contributor entries in the order they were deserialized.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.Contributor

@Keep
@Serializable
data class Byline(val contributors: List<Contributor>): ContentItem
