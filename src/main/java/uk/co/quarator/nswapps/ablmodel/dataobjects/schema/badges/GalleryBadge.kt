/*
 * Gallery badge with required text and a Brand; fields are matched by name, not position.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.badges

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.Brand

@Keep
@Serializable
data class GalleryBadge(@get:Keep val text: String, override val brand: Brand) : Badge
