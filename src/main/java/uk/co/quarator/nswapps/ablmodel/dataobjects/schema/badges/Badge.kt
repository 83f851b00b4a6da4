/*
 * Sealed serializable contract for the badge variants, each of which must expose a Brand.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.badges

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.Brand

@Keep
@Serializable
sealed interface Badge {
    @get:Keep
    val brand: Brand
}
