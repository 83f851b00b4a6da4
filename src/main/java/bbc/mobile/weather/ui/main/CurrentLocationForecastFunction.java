/*
 * Turns one forecast repository result for the user's located place into a stream of
 * CurrentLocationState values. CurrentLocationStateFunction creates it after a successful locator
 * lookup. apply reads that parent's helper, previous forecast, user location and debug flag, and
 * adds the LocatorData captured at construction.
 */
package bbc.mobile.weather.ui.main;

import core.data.domain.ForecastRepoResult;
import core.data.domain.LocatorData;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

final class CurrentLocationForecastFunction<T, R> implements Function<ForecastRepoResult, Observable<CurrentLocationState>> {
    final CurrentLocationStateFunction<T, R> parent;
    final LocatorData locatorData;

    CurrentLocationForecastFunction(CurrentLocationStateFunction<T, R> parent, LocatorData locatorData) {
        this.parent = parent;
        this.locatorData = locatorData;
    }

    public final Observable<CurrentLocationState> apply(ForecastRepoResult forecastRepoResult) {
        Intrinsics.checkParameterIsNotNull(forecastRepoResult, "forecastRepoResult");
        return this.parent.favoriteLoadHelper.observable1(forecastRepoResult, this.parent.previousForecast, this.parent.usersLocation,
                this.locatorData, this.parent.isDebug);
    }
}
