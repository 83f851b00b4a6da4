/*
 * Tags length characters from startIndex with an attribute string; one serializable Span variant.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.spans

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class EmphasisSpan(
    val attribute: String,
    override val startIndex: Int,
    override val length: Int
) : Span
