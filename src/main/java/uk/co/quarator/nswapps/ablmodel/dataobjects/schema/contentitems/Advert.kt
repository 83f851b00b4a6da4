/*
 * Serializable content item whose only data is its AdvertType.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class Advert(val advertType: AdvertType): ContentItem
