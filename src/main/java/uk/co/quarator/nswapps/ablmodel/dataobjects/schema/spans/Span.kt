/*
 * Sealed serializable base for spans, each covering length characters from startIndex.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.spans

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
sealed interface Span {
    val startIndex: Int
    val length: Int
}
