/*
 * Maps a warnings lookup result to a current-location state for a location whose forecast was
 * fetched remotely after the cache missed or failed. The constructor stores the forecast, user
 * location, locator data and cache error message. apply joins these with the result's error type
 * to choose one state class, which is returned through j_2.b. Warnings go through the enclosing
 * FavoriteLoadHelper's warnings mapper.
 */
package bbc.mobile.weather.ui.main;

import bbc.mobile.weather.model.presentation.Location;
import bbc.mobile.weather.model.presentation.forecast.Forecast;

import weather.domain.entity.LocationResult;
import weather.domain.entity.LocatorData;
import weather.domain.entity.RemoteForecast;

import g.a.j_2;

import io.reactivex.functions.Function;

import kotlin.NoWhenBranchMatchedException;

final class LocationResultMapper5<T, R> implements Function<LocationResult, j_2<CurrentLocationState>> {
    final String $cacheErrorMessage;
    final Forecast $forecastL;
    final boolean $isDebug;
    final LocatorData $locatorData;
    final RemoteForecast $remoteForecast;
    final Location $usersLocation;
    /**
     * Enclosing helper; apply reads its warningsToPresentationMapper field, so that field needs
     * package visibility.
     */
    final FavoriteLoadHelper this$0;

    LocationResultMapper5(Forecast forecast, FavoriteLoadHelper favoriteLoadHelper, RemoteForecast remoteForecast, Location location, LocatorData locatorData, String cacheErrorMessage, boolean isDebug) {
        this.$forecastL = forecast;
        this.this$0 = favoriteLoadHelper;
        this.$remoteForecast = remoteForecast;
        this.$usersLocation = location;
        this.$locatorData = locatorData;
        this.$cacheErrorMessage = cacheErrorMessage;
        this.$isDebug = isDebug;
    }

    @Override
    public final j_2<CurrentLocationState> apply(LocationResult it) {
        CurrentLocationState state;
        // Switching on a null error type throws NullPointerException before any case is tried.
        switch (it.getErrorType()) {
            // The result's warnings are read only here, mapped and stored in
            // WarningsSuccessExists.
            case OK_WITH_WARNINGS:
                state = new CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.RetrievedRemoteForecastFetch.WarningsSuccessExists(this.$usersLocation, this.$locatorData, this.$cacheErrorMessage, this.$forecastL, this.this$0.warningsToPresentationMapper.map(it.getWarnings()));
                break;
            case OK_NO_WARNINGS:
                state = new CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.RetrievedRemoteForecastFetch.WarningsSuccessEmpty(this.$usersLocation, this.$locatorData, this.$cacheErrorMessage, this.$forecastL);
                break;
            // Both error types produce WarningsError, with the constant's name, for example
            // "OTHER_ERROR", as the message.
            case OTHER_ERROR:
            case API_ERROR:
                state = new CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.RetrievedRemoteForecastFetch.WarningsError(this.$usersLocation, this.$locatorData, this.$cacheErrorMessage, this.$forecastL, it.getErrorType().name());
                break;
            // Any error type without a case lands here, so a new constant makes apply throw until
            // a branch is added.
            default:
                throw new NoWhenBranchMatchedException();
        }
        return j_2.b(state);
    }
}
