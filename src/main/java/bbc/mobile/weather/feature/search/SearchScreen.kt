/*
 * Public serializable singleton with no fields; its type alone identifies it.
 */
package bbc.mobile.weather.feature.search

import kotlinx.serialization.Serializable

@Serializable
object SearchScreen
