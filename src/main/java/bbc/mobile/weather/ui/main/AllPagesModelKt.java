/*
 * Builds a ForecastControllerViewModel from a controller state, a location type, a page index and
 * an optional triple of forecast, location and current observation. The location and observation
 * pass through unchanged, while the forecast is wrapped with the page index.
 */
package bbc.mobile.weather.ui.main;

import bbc.mobile.weather.model.b.a.Forecast;
import bbc.mobile.weather.model.b.b.Location;

import bbc.mobile.weather.model.b.c.CurrentObservation;
import i.e.b.h_2;
import i.n_2;

public final class AllPagesModelKt {
    public static final ForecastControllerViewModel map(ForecastControllerState forecastControllerState, LocationType locationType, int forecastPageIndex, n_2<Forecast, Location, CurrentObservation> responseResult) {
        h_2.b(forecastControllerState, "forecastControllerState");
        h_2.b(locationType, "locationType");
        ForecastViewModel forecastViewModel = null;
        // A null result leaves the location, observation and forecast view model all null, but the
        // state and location type are still passed on.
        Location location = responseResult != null ? responseResult.b() : null;
        CurrentObservation obs = responseResult != null ? responseResult.c() : null;
        if (responseResult != null) {
            Forecast forecast = responseResult.a();
            // A null forecast gives a null ForecastViewModel; for example, a result with no
            // forecast but a location still yields a view model carrying that location.
            forecastViewModel = forecast != null ? new ForecastViewModel(forecast, forecastPageIndex) : null;
        }
        return new ForecastControllerViewModel(forecastControllerState, location, obs, forecastViewModel, locationType);
    }
}
