/*
 * JSON model for response metadata, carrying the schema version as a string.
 */
package uk.co.quarator.pam.models

import com.squareup.moshi.Json as JsonName

data class FablResponseMeta(
    @JsonName(name = "schemaVersion") val schemaVersion: String,
)
