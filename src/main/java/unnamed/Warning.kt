/*
 * Holds one weather warning as delivered, with nullable time bounds. It derives its current status
 * from the clock on every read, and maps its raw weather-type strings to WeatherType values.
 */
package unnamed

import java.util.Date

data class Warning(
    val forecasterText: String?,
    val modified: Date?,
    val modifiedAfterCreation: Boolean?,
    val validFrom: Date?,
    val validTo: Date?,
    val warningLevel: WarningLevel?,
    val warningText: String,
    val weatherTypes: List<String>,
    val warningTitle: String,
    val created: Date?,
    val warningArea: String,
    val id: String?,
) {
    /**
     * Both bounds are inclusive. A warning past validTo, or missing either bound, has no status.
     */
    val status: WarningStatus? get() = if (validFrom == null || validTo == null) {
        null
    } else {
        val now = Date()
        if (now.time in validFrom.time..validTo.time) {
            WarningStatus.ACTIVE
        } else if (now.time < validFrom.time) {
            WarningStatus.UPCOMING
        } else {
            null
        }
    }
    val weatherTypesConverted: List<WeatherType> get() {
        // Matching is exact and case-sensitive, and any other string becomes UNKNOWN_WARNING_TYPE.
        val converted = this.weatherTypes.map { type ->
            when (type) {
                "ICE" -> WeatherType.ICE
                "FOG" -> WeatherType.FOG
                "WIND" -> WeatherType.WIND
                "RAIN" -> WeatherType.RAIN
                "SNOW" -> WeatherType.SNOW
                "EXTREME_HEAT" -> WeatherType.EXTREME_HEAT
                "LIGHTNING" -> WeatherType.LIGHTNING
                "THUNDERSTORM" -> WeatherType.THUNDERSTORM
                else -> WeatherType.UNKNOWN_WARNING_TYPE
            }
        }.distinct()

        // UNKNOWN_WARNING_TYPE is kept only when nothing else is known, so ["RAIN", "X"] gives
        // [RAIN] while ["X"] gives [UNKNOWN_WARNING_TYPE].
        return if (converted.isEmpty()) {
            converted
        } else if (converted.any { it != WeatherType.UNKNOWN_WARNING_TYPE }) {
            converted.filter { it != WeatherType.UNKNOWN_WARNING_TYPE }
        } else {
            converted
        }
    }
}
