/*
 * Live badge with required text and a Brand; decoding fails unless both are present.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.badges

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.Brand

@Keep
@Serializable
data class LiveBadge(@get:Keep val text: String, override val brand: Brand) : Badge
