/*
 * Public serializable singleton with no fields; its type alone identifies it.
 */
package bbc.mobile.weather.feature.killswitch

import kotlinx.serialization.Serializable

@Serializable
object KillSwitchScreen
