/*
 * Maps the status of one warnings lookup to a current-location state. These states all sit under
 * GrantedLocationReceived.OkLocator.ForecastCachedExists.VeryRecent, meaning a location was
 * granted and a very recent cached forecast exists. Every state carries the user's location, the
 * locator data and the presentation forecast given to the constructor. The three outcomes are no
 * warnings, warnings present and a lookup error.
 */
package bbc.mobile.weather.ui.main;

import bbc.mobile.weather.model.presentation.Location;
import bbc.mobile.weather.model.presentation.forecast.Forecast;

import core.data.model.ForecastRepoResult;
import core.data.model.LocationResult2;
import core.data.model.LocatorData;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import kotlin.NoWhenBranchMatchedException;

final class CurrentLocationWarningsMapper<T, R> implements Function {
    final Forecast forecast;
    final FavoriteLoadHelper helper;
    final ForecastRepoResult forecastRepoResult;
    final Location usersLocation;
    final LocatorData locatorData;
    final boolean isDebug;

    CurrentLocationWarningsMapper(Forecast forecast, FavoriteLoadHelper $outer, ForecastRepoResult forecastRepoResult, Location location, LocatorData locatorData, boolean z) {
        this.forecast = forecast;
        this.helper = $outer;
        this.forecastRepoResult = forecastRepoResult;
        this.usersLocation = location;
        this.locatorData = locatorData;
        this.isDebug = z;
    }

    public final Observable<CurrentLocationState> apply(LocationResult2 it) {
        CurrentLocationState state;
        switch (it.getStatus()) {
            case OK_NO_WARNINGS:
                // Unlike the favourite-location warnings mappers, the no-warnings case does not
                // return early; it reaches the same return as the other statuses.
                state = new CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedExists.VeryRecent.WarningsSuccessEmpty(this.usersLocation, this.locatorData, this.forecast);
                break;
            case OK_WITH_WARNINGS:
                // Warnings are converted to presentation form through the helper's
                // warningsToPresentationMapper before being stored.
                state = new CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedExists.VeryRecent.WarningsSuccessExists(this.usersLocation, this.locatorData, this.forecast, this.helper.warningsToPresentationMapper.map(it.getWarnings()));
                break;
            case OTHER_ERROR:
            case API_ERROR:
                // Both error statuses share one state, which records the failing status by its
                // enum name, for example "OTHER_ERROR".
                state = new CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedExists.VeryRecent.WarningsError(this.usersLocation, this.locatorData, this.forecast, it.getStatus().name());
                break;
            default:
                // Any other status throws rather than emitting a state.
                throw new NoWhenBranchMatchedException();
        }
        return Observable.just(state);
    }

    @Override
    public Object apply(Object o) {
        // Untyped bridge for the RxJava Function interface; a non-LocationResult2 argument fails
        // with ClassCastException.
        return apply((LocationResult2) o);
    }
}
