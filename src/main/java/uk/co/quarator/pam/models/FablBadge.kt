/*
 * Moshi model for a badge holding only a required title string.
 */
package uk.co.quarator.pam.models

import com.squareup.moshi.Json

data class FablBadge(
    @Json(name = "title") val title: String,
)
