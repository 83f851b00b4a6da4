/*
 * Night flag plus optional UV, pollen and pollution indices, each with optional text.
 */
package unnamed

data class EnvIndex(
    val isNight: Boolean,
    val uvIndex: Int?,
    val uvIndexText: String?,
    val pollenIndex: Int?,
    val pollenIndexText: String?,
    val pollutionIndex: Int?,
    val pollutionIndexText: String?
)
