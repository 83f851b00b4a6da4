/*
 * JSON model holding a response's sections and target products, with an optional title.
 */
package uk.co.quarator.pam.models

import com.squareup.moshi.Json as JsonName

data class FablResponseContent(
    @JsonName(name = "sections") val sections: List<FablSection>,
    @JsonName(name = "products") val products: List<FablTargetProduct>,
    @JsonName(name = "title") val title: String? = null,
)
