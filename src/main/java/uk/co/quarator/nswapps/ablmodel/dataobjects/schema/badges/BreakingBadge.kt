/*
 * Breaking badge that pairs a Brand with required text; decoding input that lacks text throws.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.badges

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.Brand

@Keep
@Serializable
data class BreakingBadge(override val brand: Brand, @get:Keep val text: String) : Badge
