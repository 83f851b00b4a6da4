package uk.co.quarator.pam.models

import com.squareup.moshi.Json as p_2

/**
 * code is a Long, so values beyond the 32-bit range fit.
 */
data class FablError(
    @p_2(name = "code") val code: Long,
    @p_2(name = "message") val message: String,
)
