/*
 * Serializable status holder; a missing appStatus field decodes to null by default.
 */
package bbc.mobile.weather.core.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class AppConfigStatus(
    val appStatus: String? = null
)
