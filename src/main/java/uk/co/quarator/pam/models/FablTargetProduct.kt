/*
 * JSON model describing a target product by its ID, theme colour and description text.
 */
package uk.co.quarator.pam.models

import com.squareup.moshi.Json as JsonName

data class FablTargetProduct(
    @JsonName(name = "productId") val productId: String,
    @JsonName(name = "themeColor") val themeColor: String,
    @JsonName(name = "description") val description: String,
)
