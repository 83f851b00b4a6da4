/*
 * Stateless sizing variant, a single shared object that polymorphic input selects with the name
 * "NO_WIDTH".
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.imagesizing

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("NO_WIDTH")
@Keep
object NoWidth : ImageSizingMethod
