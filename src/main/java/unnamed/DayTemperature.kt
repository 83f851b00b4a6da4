/*
 * Holds a day's minimum and maximum in both Celsius and Fahrenheit, formats whichever unit
 * displayUnits selects, and maps a temperature to an icon id through Celsius ranges kept in
 * insertion order.
 */
package unnamed

data class DayTemperature(
    val minTempC: Int?,
    val minTempF: Int?,
    val maxTempC: Int?,
    val maxTempF: Int?,
    val displayUnits: TemperatureUnit,
) {
    /**
     * Picks the Celsius or Fahrenheit field by displayUnits, and a null value yields "--", so
     * maxTempC = 21 shown in Celsius gives "21°".
     */
    fun maxTempString(): String = (if (displayUnits == TemperatureUnit.Celsius) maxTempC else maxTempF)?.let { "$it°" } ?: "--"

    fun minTempString(): String = (if (displayUnits == TemperatureUnit.Celsius) minTempC else minTempF)?.let { "$it°" } ?: "--"

    companion object {
        /**
         * The ranges are contiguous from Int.MIN_VALUE to Int.MAX_VALUE, so every Celsius integer
         * falls in exactly one of them.
         */
        @JvmField
        val iconsByRange = linkedMapOf(
            (Int.MIN_VALUE..-23) to IconResource(IconIds.minus23OrBelow),
            (-22..-16) to IconResource(IconIds.minus22ToMinus16),
            (-15..-11) to IconResource(IconIds.minus15ToMinus11),
            (-10..-6) to IconResource(IconIds.minus10ToMinus6),
            (-5..-3) to IconResource(IconIds.minus5ToMinus3),
            (-2..0) to IconResource(IconIds.minus2To0),
            (1..2) to IconResource(IconIds.from1To2),
            (3..4) to IconResource(IconIds.from3To4),
            (5..6) to IconResource(IconIds.from5To6),
            (7..8) to IconResource(IconIds.from7To8),
            (9..10) to IconResource(IconIds.from9To10),
            (11..12) to IconResource(IconIds.from11To12),
            (13..14) to IconResource(IconIds.from13To14),
            (15..16) to IconResource(IconIds.from15To16),
            (17..18) to IconResource(IconIds.from17To18),
            (19..20) to IconResource(IconIds.from19To20),
            (21..24) to IconResource(IconIds.from21To24),
            (25..29) to IconResource(IconIds.from25To29),
            (30..35) to IconResource(IconIds.from30To35),
            (36..40) to IconResource(IconIds.from36To40),
            (41..Int.MAX_VALUE) to IconResource(IconIds.from41OrAbove)
        )

        // Ranges are in Celsius; Fahrenheit input is converted first.
        @JvmStatic
        fun iconFor(unit: TemperatureUnit, temp: Int?): Long {
            // A null temp skips the lookup and returns noTemperature.
            return temp?.let {
                // Integer division truncates toward zero, so 50°F gives (18 * 5) / 9 = 10, which
                // matches 9..10, and 33°F gives 0, which matches -2..0.
                val tempInCelsius = if (unit == TemperatureUnit.Fahrenheit) ((it - 32) * 5) / 9 else it
                iconsByRange.entries.firstOrNull { entry -> entry.key.contains(tempInCelsius) }?.value?.id
            } ?: IconIds.noTemperature
        }
    }
}
