package uk.co.quarator.pam.models

import com.squareup.moshi.Json as p_2

/**
 * Only two sizes exist, and both are non-nullable strings.
 */
data class FablImageSection(
    @p_2(name = "large") val large: String,
    @p_2(name = "medium") val medium: String,
)
