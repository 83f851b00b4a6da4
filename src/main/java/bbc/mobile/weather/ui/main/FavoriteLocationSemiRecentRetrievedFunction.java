/*
 * Builds the favourite-location state for a semi-recent forecast whose remote refresh succeeded,
 * once the warnings lookup has answered. forecastRepoResult must be a ForecastRepoRemoteResult,
 * because every branch casts it. Each state carries two mapped forecasts, the one from that result
 * and the separately supplied remoteForecast, plus the parent's favourite item. As in the
 * failed-fetch case, only the warnings error type decides between WarningsSuccessExists,
 * WarningsSuccessEmpty and WarningsError.
 */
package bbc.mobile.weather.ui.main;

import core.data.domain.ForecastRepoRemoteResult;
import core.data.domain.ForecastRepoResult;
import core.data.domain.LocationResult2;
import core.data.domain.RemoteForecast;
import core.data.domain.Warnings;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import p.a.a_2;

final class FavoriteLocationSemiRecentRetrievedFunction<T, R> implements Function<LocationResult2, Observable<? extends FavoriteLocationState>> {
    final FavoriteLocationGetFunction parent;
    final ForecastRepoResult forecastRepoResult;
    /**
     * Passed as is to the forecast mapper in every branch, next to the result's own forecast.
     */
    final RemoteForecast remoteForecast;

    FavoriteLocationSemiRecentRetrievedFunction(FavoriteLocationGetFunction favoriteLocationGetFunction, ForecastRepoResult forecastRepoResult, RemoteForecast remoteForecast) {
        this.parent = favoriteLocationGetFunction;
        this.forecastRepoResult = forecastRepoResult;
        this.remoteForecast = remoteForecast;
    }

    public final Observable<? extends FavoriteLocationState> apply(LocationResult2 it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        a_2.b("domain warnings state: " + it.getErrorType());
        Observable observable;
        // One state per call; OTHER_ERROR and API_ERROR give WarningsError with different reason
        // strings, and an unknown type throws NoWhenBranchMatchedException.
        switch (it.getErrorType()) {
            case OTHER_ERROR:
                // Both forecasts are mapped afresh on each call, so the mapper runs twice for each
                // state built.
                observable = Observable.just(new FavoriteLocationState.ForecastCachedExists.SemiRecent.RetrievedRemoteForecastFetch.WarningsError(this.parent.favoriteLoadHelper.forecastToPresentationMapper.map(((ForecastRepoRemoteResult) this.forecastRepoResult).getForecast()), this.parent.favoriteLoadHelper.forecastToPresentationMapper.map(this.remoteForecast), this.parent.favoriteLocationItem, "warnings other error"));
                break;
            // A missing Warnings object under OK_WITH_WARNINGS becomes WarningsError with the
            // "warnings other error" reason instead of an empty success.
            case OK_WITH_WARNINGS: {
                Warnings warnings = it.getWarnings();
                if (warnings != null) {
                    observable = Observable.just(new FavoriteLocationState.ForecastCachedExists.SemiRecent.RetrievedRemoteForecastFetch.WarningsSuccessExists(this.parent.favoriteLoadHelper.forecastToPresentationMapper.map(((ForecastRepoRemoteResult) this.forecastRepoResult).getForecast()), this.parent.favoriteLoadHelper.forecastToPresentationMapper.map(this.remoteForecast), this.parent.favoriteLocationItem, this.parent.favoriteLoadHelper.warningsToPresentationMapper.map(warnings)));
                    if (observable != null) {
                        return observable;
                    }
                }
                observable = Observable.just(new FavoriteLocationState.ForecastCachedExists.SemiRecent.RetrievedRemoteForecastFetch.WarningsError(this.parent.favoriteLoadHelper.forecastToPresentationMapper.map(((ForecastRepoRemoteResult) this.forecastRepoResult).getForecast()), this.parent.favoriteLoadHelper.forecastToPresentationMapper.map(this.remoteForecast), this.parent.favoriteLocationItem, "warnings other error"));
                Intrinsics.checkExpressionValueIsNotNull(observable, "Observable\n             \u2026                        )");
                return observable;
            }
            case OK_NO_WARNINGS:
                // OK_NO_WARNINGS carries no warnings, so the Empty success variant takes only the
                // two forecasts and the item.
                observable = Observable.just(new FavoriteLocationState.ForecastCachedExists.SemiRecent.RetrievedRemoteForecastFetch.WarningsSuccessEmpty(this.parent.favoriteLoadHelper.forecastToPresentationMapper.map(((ForecastRepoRemoteResult) this.forecastRepoResult).getForecast()), this.parent.favoriteLoadHelper.forecastToPresentationMapper.map(this.remoteForecast), this.parent.favoriteLocationItem));
                break;
            case API_ERROR:
                observable = Observable.just(new FavoriteLocationState.ForecastCachedExists.SemiRecent.RetrievedRemoteForecastFetch.WarningsError(this.parent.favoriteLoadHelper.forecastToPresentationMapper.map(((ForecastRepoRemoteResult) this.forecastRepoResult).getForecast()), this.parent.favoriteLoadHelper.forecastToPresentationMapper.map(this.remoteForecast), this.parent.favoriteLocationItem, "warnings api error"));
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.just<Favorite\u2026                        )");
        return observable;
    }
}
