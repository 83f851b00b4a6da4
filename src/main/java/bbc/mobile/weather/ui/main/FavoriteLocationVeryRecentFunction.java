/*
 * Builds the favourite-location state for a very recent cached forecast once the warnings lookup
 * has answered. The forecast arrives already in presentation form, so unlike the semi-recent cases
 * only the warnings are mapped here.
 */
package bbc.mobile.weather.ui.main;

import bbc.mobile.weather.model.presentation.forecast.Forecast;

import core.data.domain.ForecastRepoResult;
import core.data.domain.LocationResult2;
import core.data.domain.Warnings;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

final class FavoriteLocationVeryRecentFunction<T, R> implements Function<LocationResult2, Observable<? extends FavoriteLocationState>> {
    final FavoriteLocationGetFunction parent;
    final ForecastRepoResult forecastRepoResult;
    final Forecast forecastL;

    /**
     * Takes the forecast first and the parent second, an argument order different from the sibling
     * constructors.
     */
    FavoriteLocationVeryRecentFunction(Forecast forecast, FavoriteLocationGetFunction favoriteLocationGetFunction, ForecastRepoResult forecastRepoResult) {
        this.parent = favoriteLocationGetFunction;
        this.forecastRepoResult = forecastRepoResult;
        this.forecastL = forecast;
    }

    /**
     * OTHER_ERROR and API_ERROR share one branch and pass the enum constant's name as the reason,
     * for example "API_ERROR".
     */
    public final Observable<FavoriteLocationState> apply(LocationResult2 it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        switch (it.getErrorType()) {
            case OTHER_ERROR:
            case API_ERROR:
                return Observable.just(new FavoriteLocationState.ForecastCachedExists.VeryRecent.WarningsError(this.forecastL, this.parent.favoriteLocationItem, it.getErrorType().name()));
            case OK_WITH_WARNINGS: {
                Warnings warnings = it.getWarnings();
                // Unlike the semi-recent functions, a missing Warnings object under
                // OK_WITH_WARNINGS does not fall back to WarningsError: it throws a
                // NullPointerException from inside apply.
                if (warnings == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                return Observable.just(new FavoriteLocationState.ForecastCachedExists.VeryRecent.WarningsSuccessExists(this.forecastL, this.parent.favoriteLocationItem, this.parent.favoriteLoadHelper.warningsToPresentationMapper.map(warnings)));
            }
            case OK_NO_WARNINGS:
                return Observable.just(new FavoriteLocationState.ForecastCachedExists.VeryRecent.WarningsSuccessEmpty(this.forecastL, this.parent.favoriteLocationItem));
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
