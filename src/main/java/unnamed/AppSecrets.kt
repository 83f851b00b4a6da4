/*
 * Serializable holder for four required string keys read as one unit.
 */
package unnamed

import kotlinx.serialization.Serializable

@Serializable
data class AppSecrets(
    val airshipAppKey: String,
    val airshipSecret: String,
    val optimizelyKey: String,
    val voiceForecastApiKey: String
)
