/*
 * Sealed serializable root for presentation variants; subtypes without a serial name are
 * discriminated by qualified class name.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.presentations

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
sealed interface Presentation
