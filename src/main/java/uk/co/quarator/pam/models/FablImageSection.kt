/*
 * Moshi model carrying two required image strings, one large and one medium.
 */
package uk.co.quarator.pam.models

import com.squareup.moshi.Json

data class FablImageSection(
    @Json(name = "large") val large: String,
    @Json(name = "medium") val medium: String,
)
