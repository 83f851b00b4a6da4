/*
 * Holds one day's forecast and derives display text from localDate. dayLabel gives "Tonight" or
 * "Today" for the current day, based on isNight. For other days it gives a weekday name, or "--"
 * when localDate does not parse. dayOfMonth gives an ordinal such as "21st".
 */
package unnamed

import java.util.Calendar
import java.util.Locale

public data class DailyWeatherData(
    val weatherType: WeatherType,
    val weatherTypeText: String?,
    val weatherIcon: Int,
    val weatherDescription: String?,
    val localDate: String,
    val sunriseAndSunset: SunriseAndSunset,
    val isNight: Boolean,
    val isToday: Boolean,
    val dayIndex: Int,
    val hasWarnings: Boolean,
    val dayTemperature: DayTemperature,
    val wind: Wind,
    val envIndex: EnvIndex,
    val dailyForecastSummaryC: String?,
    val dailyForecastSummaryF: String?,
) {

    val dayLabel: String
        get() = when {
            isToday -> {
                if (isNight) {
                    "Tonight"
                } else {
                    "Today"
                }
            }
            else -> localDate.toDate()?.let { formatToDayOfWeek(date = it) } ?: "--"
        }

    val dayOfMonth: String?
        get() {
            // An unparsable localDate yields null rather than a label.
            val date = localDate.toDate() ?: return null
            val cal = Calendar.getInstance(Locale.getDefault()).apply { time = date }
            val day = cal.get(Calendar.DAY_OF_MONTH)
            // 11 to 13 always take "th"; otherwise the last digit decides. Example: 22 % 10 = 2
            // gives "22nd".
            val suffix = if (day in 11..13) "th" else when (day % 10) {
                1 -> "st"
                2 -> "nd"
                3 -> "rd"
                else -> "th"
            }
            return "$day$suffix"
        }
}
