/*
 * Moshi model for an error made of a numeric code and a message.
 */
package uk.co.quarator.pam.models

import com.squareup.moshi.Json

data class FablError(
    @Json(name = "code") val code: Long,
    @Json(name = "message") val message: String,
)
