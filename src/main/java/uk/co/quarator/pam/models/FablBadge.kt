package uk.co.quarator.pam.models

import com.squareup.moshi.Json as p_2

/**
 * A badge carries only a title, and content items may omit it.
 */
data class FablBadge(
    @p_2(name = "title") val title: String,
)
