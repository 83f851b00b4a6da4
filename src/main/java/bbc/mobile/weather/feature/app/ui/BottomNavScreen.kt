/*
 * Serializable singleton with no properties, so its serialized form carries no data.
 */
package bbc.mobile.weather.feature.app.ui

import kotlinx.serialization.Serializable

@Serializable
object BottomNavScreen
