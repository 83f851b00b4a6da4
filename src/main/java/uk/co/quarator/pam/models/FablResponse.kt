/*
 * Root JSON model pairing a response's content with its metadata block.
 */
package uk.co.quarator.pam.models

import com.squareup.moshi.Json as JsonName

data class FablResponse(
    @JsonName(name = "content") val content: FablResponseContent,
    @JsonName(name = "meta") val meta: FablResponseMeta,
)
