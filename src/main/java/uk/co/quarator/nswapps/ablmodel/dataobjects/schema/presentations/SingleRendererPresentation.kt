/*
 * Presentation carrying a required sharing flag and an optional title that decodes as null when
 * omitted.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.presentations

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class SingleRendererPresentation(val canShare: Boolean, val title: String? = null) : Presentation
