/*
 * A stateless singleton that kotlinx.serialization can encode as a typed key.
 */
package bbc.mobile.weather

import kotlinx.serialization.Serializable

@Serializable
object SearchScreen
