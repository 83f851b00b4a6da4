/*
 * JSON model wrapping a content item with an optional progress value held as a BigDecimal.
 */
package uk.co.quarator.pam.models

import java.math.BigDecimal
import com.squareup.moshi.Json as JsonName

data class FablUserContentItem(
    @JsonName(name = "content") val content: FablContentItem,
    @JsonName(name = "progress") val progress: BigDecimal? = null,
)
