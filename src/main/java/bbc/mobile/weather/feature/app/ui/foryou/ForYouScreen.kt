/*
 * Module-internal serializable singleton with no properties, so it serializes as an empty
 * structure.
 */
package bbc.mobile.weather.feature.app.ui.foryou

import kotlinx.serialization.Serializable

@Serializable
internal object ForYouScreen
