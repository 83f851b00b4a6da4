/*
 * Sealed serializable base whose implementations are decoded polymorphically by their serial
 * names.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.presentations

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
sealed interface CarouselPresentation
