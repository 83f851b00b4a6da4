/*
 * Maps the status of one warnings lookup to a favourite-location state for a forecast fetched
 * remotely after the cache read failed. FavoriteLocationStateMapper passes in the presentation
 * forecast, itself and the cache error message. Each state reuses that forecast, the mapper's
 * favouriteLocationItem and that message.
 */
package bbc.mobile.weather.ui.main;

import bbc.mobile.weather.model.presentation.forecast.Forecast;

import core.data.model.RemoteForecast;
import core.data.model.LocationResult2;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import kotlin.NoWhenBranchMatchedException;

final class CachedErrorWarningsMapper<T, R> implements Function {
    final Forecast forecast;
    final FavoriteLocationStateMapper outer;
    final RemoteForecast remoteForecast;
    final String cacheErrorMessage;

    CachedErrorWarningsMapper(Forecast forecast, FavoriteLocationStateMapper $outer, RemoteForecast remoteForecast, String str) {
        this.forecast = forecast;
        this.outer = $outer;
        this.remoteForecast = remoteForecast;
        this.cacheErrorMessage = str;
    }

    public final Observable<FavoriteLocationState> apply(LocationResult2 it) {
        FavoriteLocationState state;
        switch (it.getStatus()) {
            case OK_NO_WARNINGS:
                // With no warnings this returns at once, skipping the shared return at the end.
                return Observable.just(new FavoriteLocationState.ForecastCachedNotFoundOrError.RetrievedRemoteForecastFetch.WarningsSuccessEmpty(this.forecast, this.outer.favoriteLocationItem, this.cacheErrorMessage));
            case OK_WITH_WARNINGS:
                // The raw warnings are converted by the warnings mapper held in the outer mapper's
                // helper before being stored in the state.
                state = new FavoriteLocationState.ForecastCachedNotFoundOrError.RetrievedRemoteForecastFetch.WarningsSuccessExists(this.forecast, this.outer.favoriteLocationItem, this.cacheErrorMessage, this.outer.helper.warningsToPresentationMapper.map(it.getWarnings()));
                break;
            case OTHER_ERROR:
            case API_ERROR:
                // The status name becomes the error text, so an API_ERROR result carries the
                // string "API_ERROR".
                state = new FavoriteLocationState.ForecastCachedNotFoundOrError.RetrievedRemoteForecastFetch.WarningsError(this.forecast, this.outer.favoriteLocationItem, this.cacheErrorMessage, it.getStatus().name());
                break;
            default:
                // Any status not listed above throws instead of producing a state.
                throw new NoWhenBranchMatchedException();
        }
        return Observable.just(state);
    }

    @Override
    public Object apply(Object o) {
        // Untyped bridge for the RxJava Function interface; input that is not a LocationResult2
        // fails with ClassCastException.
        return apply((LocationResult2) o);
    }
}
