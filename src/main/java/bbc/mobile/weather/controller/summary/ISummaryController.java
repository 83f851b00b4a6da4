/*
 * Contract for binding one forecast day's data into a summary view.
 */
package bbc.mobile.weather.controller.summary;

import bbc.mobile.weather.model.Forecast;

public interface ISummaryController {
    void bindForecastData(Forecast forecast, int forecastDayPosition);
}
