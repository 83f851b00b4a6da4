/*
 * Public serializable singleton with no properties, so its serialized form carries no data.
 */
package bbc.mobile.weather.feature.account

import kotlinx.serialization.Serializable

@Serializable
object AccountScreen
