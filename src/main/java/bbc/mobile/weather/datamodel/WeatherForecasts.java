/*
 * Wraps one WeatherDaySummary built from the same arguments, which it passes through unchanged,
 * and hands that instance out through getWeatherDay.
 */
package bbc.mobile.weather.datamodel;

import java.io.Serializable;

public class WeatherForecasts implements Serializable
{
    private static final long serialVersionUID = 0L;
    
    private WeatherDaySummary mWDS;
    

    public WeatherForecasts(String localDate, Integer weatherType, String weatherDescription, Integer maxTempC, Integer minTempC, Integer maxTempF, Integer minTempF, Integer mostLikelyHighTemperatureC, Integer mostLikelyHighTemperatureF,
            Integer mostLikelyLowTemperatureC, Integer mostLikelyLowTemperatureF, String windDirection, String windDirectionFull, Integer windSpeedMph, Integer windSpeedKph,
            String sunriseTime, String sunsetTime, Integer pollenIndex, Integer pollutionIndex, Integer uvIndex)
    {
        // Date parsing and the most-likely flag are handled inside WeatherDaySummary, so an
        // unparseable date gives a summary whose local date is null.
        this.mWDS = new WeatherDaySummary(localDate, weatherType, weatherDescription, maxTempC, minTempC, maxTempF, minTempF, mostLikelyHighTemperatureC, mostLikelyHighTemperatureF, 
                mostLikelyLowTemperatureC, mostLikelyLowTemperatureF, windDirection, windDirectionFull, windSpeedMph, windSpeedKph, sunriseTime, sunsetTime, pollenIndex, pollutionIndex, uvIndex);
    }
    
    /**
     * Returns the same object on every call, so slots added to it with addTimeslot are kept.
     */
    public WeatherDaySummary getWeatherDay()
    {
        return this.mWDS;
    }
}
