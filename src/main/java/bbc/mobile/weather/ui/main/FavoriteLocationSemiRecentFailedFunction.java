/*
 * Builds the favourite-location state for a semi-recent cached forecast whose remote refresh
 * failed, once the warnings lookup has answered. The parent FavoriteLocationGetFunction supplies
 * the mappers and the favourite item. forecastRepoResult must be a ForecastRepoCachedResult,
 * because every branch casts it and maps its stored forecast to the presentation form. The
 * warnings outcome alone picks the FailedRemoteForecastFetch subtype: success with warnings,
 * success without them, or WarningsError with a reason text.
 */
package bbc.mobile.weather.ui.main;

import core.data.domain.ForecastRepoCachedResult;
import core.data.domain.ForecastRepoResult;
import core.data.domain.LocationResult2;
import core.data.domain.Warnings;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

final class FavoriteLocationSemiRecentFailedFunction<T, R> implements Function<LocationResult2, Observable<? extends FavoriteLocationState>> {
    final FavoriteLocationGetFunction parent;
    final ForecastRepoResult forecastRepoResult;

    FavoriteLocationSemiRecentFailedFunction(FavoriteLocationGetFunction favoriteLocationGetFunction, ForecastRepoResult forecastRepoResult) {
        this.parent = favoriteLocationGetFunction;
        this.forecastRepoResult = forecastRepoResult;
    }

    /**
     * Emits one state per call; OTHER_ERROR and API_ERROR differ only in the reason string, and an
     * error type outside the four cases throws NoWhenBranchMatchedException.
     */
    public final Observable<? extends FavoriteLocationState> apply(LocationResult2 it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        Observable observable;
        switch (it.getErrorType()) {
            case OTHER_ERROR:
                observable = Observable.just(new FavoriteLocationState.ForecastCachedExists.SemiRecent.FailedRemoteForecastFetch.WarningsError(this.parent.favoriteLoadHelper.forecastToPresentationMapper.map(((ForecastRepoCachedResult) this.forecastRepoResult).getForecast()), this.parent.favoriteLocationItem, "warnings other error"));
                break;
            // OK_WITH_WARNINGS without a Warnings object is treated as an error: it falls back to
            // WarningsError with the same "warnings other error" reason as OTHER_ERROR.
            case OK_WITH_WARNINGS: {
                Warnings warnings = it.getWarnings();
                if (warnings != null) {
                    // Only this branch maps warnings to their presentation form; the other states
                    // carry none.
                    observable = Observable.just(new FavoriteLocationState.ForecastCachedExists.SemiRecent.FailedRemoteForecastFetch.WarningsSuccessExists(this.parent.favoriteLoadHelper.forecastToPresentationMapper.map(((ForecastRepoCachedResult) this.forecastRepoResult).getForecast()), this.parent.favoriteLocationItem, this.parent.favoriteLoadHelper.warningsToPresentationMapper.map(warnings)));
                    if (observable != null) {
                        return observable;
                    }
                }
                observable = Observable.just(new FavoriteLocationState.ForecastCachedExists.SemiRecent.FailedRemoteForecastFetch.WarningsError(this.parent.favoriteLoadHelper.forecastToPresentationMapper.map(((ForecastRepoCachedResult) this.forecastRepoResult).getForecast()), this.parent.favoriteLocationItem, "warnings other error"));
                Intrinsics.checkExpressionValueIsNotNull(observable, "Observable\n             \u2026                        )");
                return observable;
            }
            case OK_NO_WARNINGS:
                // No warnings list is needed, so the Empty success variant takes just the mapped
                // forecast and the item.
                observable = Observable.just(new FavoriteLocationState.ForecastCachedExists.SemiRecent.FailedRemoteForecastFetch.WarningsSuccessEmpty(this.parent.favoriteLoadHelper.forecastToPresentationMapper.map(((ForecastRepoCachedResult) this.forecastRepoResult).getForecast()), this.parent.favoriteLocationItem));
                break;
            case API_ERROR:
                observable = Observable.just(new FavoriteLocationState.ForecastCachedExists.SemiRecent.FailedRemoteForecastFetch.WarningsError(this.parent.favoriteLoadHelper.forecastToPresentationMapper.map(((ForecastRepoCachedResult) this.forecastRepoResult).getForecast()), this.parent.favoriteLocationItem, "warnings api error"));
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.just<Favorite\u2026                        )");
        return observable;
    }
}
