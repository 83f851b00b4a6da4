/*
 * Moshi model pairing a FablResponse under data with a contentType string.
 */
package uk.co.quarator.pam.models

import com.squareup.moshi.Json

data class BelfrageResponse(
    @Json(name = "data") val data: FablResponse,
    @Json(name = "contentType") val contentType: String,
)
