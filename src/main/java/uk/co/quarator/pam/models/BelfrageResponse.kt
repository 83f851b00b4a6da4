package uk.co.quarator.pam.models

import com.squareup.moshi.Json as p_2

/**
 * Both fields are non-nullable, and contentType stays a plain string.
 */
data class BelfrageResponse(
    @p_2(name = "data") val data: FablResponse,
    @p_2(name = "contentType") val contentType: String,
)
