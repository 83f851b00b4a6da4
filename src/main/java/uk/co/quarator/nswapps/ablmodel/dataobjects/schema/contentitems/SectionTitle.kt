/*
 * Serializable content item that wraps one Section and is kept from code shrinking.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class SectionTitle(val section: Section) : ContentItem
