/*
 * Serializable singleton with no properties, visible only inside its module, so it serializes as
 * an empty structure.
 */
package bbc.mobile.weather.feature.about

import kotlinx.serialization.Serializable

@Serializable
internal object AboutScreen
