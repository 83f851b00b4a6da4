/*
 * Serializable stateless singleton, visible only inside its module, carrying no fields at all.
 */
package bbc.mobile.weather.feature.warnings

import kotlinx.serialization.Serializable

@Serializable
internal object WarningsScreen
