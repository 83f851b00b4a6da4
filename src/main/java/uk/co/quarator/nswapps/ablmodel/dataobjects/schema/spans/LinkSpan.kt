/*
 * Ties a Link to length characters starting at startIndex, as a serializable Span variant.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.spans

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import uk.co.quarator.nswapps.ablmodel.dataobjects.schema.Link

@Keep
@Serializable
data class LinkSpan(
    val link: Link,
    override val startIndex: Int,
    override val length: Int
) : Span
