/*
 * Stateless singleton carousel presentation, encoded and decoded through the class discriminator
 * value NO_PADDING.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.presentations

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("NO_PADDING")
@Keep
data object NoPaddingCarouselPresentation : CarouselPresentation
