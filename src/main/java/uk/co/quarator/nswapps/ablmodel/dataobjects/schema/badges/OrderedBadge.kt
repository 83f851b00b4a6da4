/*
 * Ordered badge carrying required text and a Brand, with the same shape as the gallery badge.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.badges

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.Brand

@Keep
@Serializable
data class OrderedBadge(@get:Keep val text: String, override val brand: Brand) : Badge
