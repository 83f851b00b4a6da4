/*
 * Turns each forecast repository result for one favourite location into a stream of
 * FavoriteLocationState values. The result's type selects the state family: cache loading, a very
 * recent cache, a semi-recent cache, or a cache that was missing or failed, combined with whether
 * the remote fetch is loading, failed or succeeded. Where a forecast is available and has a
 * location id, warnings are looked up as well. One of four small mappers turns each lookup result
 * into a final state, and each reads this instance's helper and item. The last valid forecast, if
 * present, is attached to loading and failed states.
 */
package bbc.mobile.weather.ui.main;

import bbc.mobile.weather.model.presentation.forecast.Forecast;

import core.data.model.FavoriteLocationItem;
import core.data.model.RemoteForecast;
import core.data.model.ForecastRepoResult;
import core.data.model.ForecastRepoCachedResult;
import core.data.model.ForecastRepoLoadingResult;
import core.data.model.ForecastRepoRemoteResult;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import kotlin.NoWhenBranchMatchedException;

final class FavoriteLocationStateMapper<T, R> implements Function {

    /**
     * validForecastForPositionOrNull may be null; later that decides between the With and Without
     * PreviouslyDisplayedValidForecast states.
     */
    FavoriteLocationStateMapper(FavoriteLoadHelper helper, Forecast validForecastForPositionOrNull, FavoriteLocationItem favoriteLocationItem, boolean z) {
        this.helper = helper;
        this.lastValidForecastForPositionOrNull = validForecastForPositionOrNull;
        this.favoriteLocationItem = favoriteLocationItem;
        this.isDebug = z;
    }

    /**
     * Tests the result's type in a fixed order, so if a result matched more than one checked type,
     * the first check wins. Branches that need warnings call warningsUseCase.getWarnings with the
     * forecast's location id and isDebug. They hand each lookup result to a per-case mapper that
     * receives this instance.
     */
    public final Observable<? extends FavoriteLocationState> apply(ForecastRepoResult forecastRepoResult) {
        Observable<? extends FavoriteLocationState> just;
        // While the cache is still being read, the last valid forecast, if any, is attached to the
        // loading state.
        if (forecastRepoResult instanceof ForecastRepoResult.CacheLoading) {
            Forecast validForecast = this.lastValidForecastForPositionOrNull;
            if (validForecast != null) {
                just = Observable.just(new FavoriteLocationState.ForecastCachedLoading.WithPreviouslyDisplayedValidForecast(this.favoriteLocationItem, validForecast));
                if (just != null) {
                    return just;
                }
            }
            // Reached only when no valid forecast is known for this position.
            just = Observable.just(new FavoriteLocationState.ForecastCachedLoading.WithoutPreviouslyDisplayedValidForecast(this.favoriteLocationItem));
        } else if (forecastRepoResult instanceof ForecastRepoResult.VeryRecent.Cached) {
            ForecastRepoResult.VeryRecent.Cached veryRecent = (ForecastRepoResult.VeryRecent.Cached) forecastRepoResult;
            // A warnings lookup needs a location id; a null id skips it and falls through to
            // WarningsUnretrievable below.
            String locationId = veryRecent.getForecast().getLocation().getId();
            if (locationId != null) {
                // The forecast is mapped once and shared by the loading state and
                // VeryRecentWarningsMapper, so both carry the same presentation object.
                Forecast forecast = this.helper.forecastToPresentationMapper.map(veryRecent.getForecast());
                just = Observable.just(new FavoriteLocationState.ForecastCachedExists.VeryRecent.WarningsLoading(forecast, this.favoriteLocationItem));
                // The WarningsLoading stream is joined through a with the warnings lookup, whose
                // results VeryRecentWarningsMapper turns into states.
                just = just.a(this.helper.warningsUseCase.getWarnings(locationId, this.isDebug).b().e(new VeryRecentWarningsMapper(forecast, this, forecastRepoResult)));
                if (just != null) {
                    return just;
                }
            }
            just = Observable.just(new FavoriteLocationState.ForecastCachedExists.VeryRecent.WarningsUnretrievable(this.helper.forecastToPresentationMapper.map(veryRecent.getForecast()), this.favoriteLocationItem));
        } else if (!(forecastRepoResult instanceof ForecastRepoLoadingResult)) {
            if (forecastRepoResult instanceof ForecastRepoResult.CacheError.LoadingRemote) {
                Forecast validForecast = this.lastValidForecastForPositionOrNull;
                if (validForecast != null) {
                    // Cache error states keep the cache's own error message, unlike the
                    // CacheNotFound branches below, which use a fixed text.
                    just = Observable.just(new FavoriteLocationState.ForecastCachedNotFoundOrError.LoadingRemoteForecast.WithPreviouslyDisplayedValidForecast(this.favoriteLocationItem, ((ForecastRepoResult.CacheError.LoadingRemote) forecastRepoResult).getCacheErrorMessage(), validForecast));
                    if (just != null) {
                        return just;
                    }
                }
                just = Observable.just(new FavoriteLocationState.ForecastCachedNotFoundOrError.LoadingRemoteForecast.WithoutPreviouslyDisplayedValidForecast(this.favoriteLocationItem, ((ForecastRepoResult.CacheError.LoadingRemote) forecastRepoResult).getCacheErrorMessage()));
            } else if (forecastRepoResult instanceof ForecastRepoResult.CacheError.FailedRemote) {
                Forecast validForecast = this.lastValidForecastForPositionOrNull;
                if (validForecast != null) {
                    // Example: with a last valid forecast F, a CacheError.FailedRemote holding
                    // message M and remote error E yields
                    // WithPreviouslyDisplayedValidForecast(item, M, E, F). With no valid forecast,
                    // the Without variant gets item, M and E.
                    just = Observable.just(new FavoriteLocationState.ForecastCachedNotFoundOrError.FailedRemoteForecastFetch.WithPreviouslyDisplayedValidForecast(this.favoriteLocationItem, ((ForecastRepoResult.CacheError.FailedRemote) forecastRepoResult).getCacheErrorMessage(), ((ForecastRepoResult.CacheError.FailedRemote) forecastRepoResult).getRemoteError(), validForecast));
                    if (just != null) {
                        return just;
                    }
                }
                just = Observable.just(new FavoriteLocationState.ForecastCachedNotFoundOrError.FailedRemoteForecastFetch.WithoutPreviouslyDisplayedValidForecast(this.favoriteLocationItem, ((ForecastRepoResult.CacheError.FailedRemote) forecastRepoResult).getCacheErrorMessage(), ((ForecastRepoResult.CacheError.FailedRemote) forecastRepoResult).getRemoteError()));
            } else if (forecastRepoResult instanceof ForecastRepoResult.CacheError.RetrievedRemote) {
                ForecastRepoResult.CacheError.RetrievedRemote retrieved = (ForecastRepoResult.CacheError.RetrievedRemote) forecastRepoResult;
                RemoteForecast remoteForecast = retrieved.getRemoteForecast();
                String locationId = remoteForecast.getLocation().getId();
                String cacheErrorMessage = retrieved.getCacheErrorMessage();
                if (locationId != null) {
                    Forecast forecast = this.helper.forecastToPresentationMapper.map(remoteForecast);
                    just = Observable.just(new FavoriteLocationState.ForecastCachedNotFoundOrError.RetrievedRemoteForecastFetch.WarningsLoading(forecast, this.favoriteLocationItem, cacheErrorMessage));
                    // CachedErrorWarningsMapper gets the cache error message so every warnings
                    // state for this branch repeats it.
                    just = just.a(this.helper.warningsUseCase.getWarnings(locationId, this.isDebug).b().e(new CachedErrorWarningsMapper(forecast, this, remoteForecast, cacheErrorMessage)));
                    if (just != null) {
                        return just;
                    }
                }
                just = Observable.just(new FavoriteLocationState.ForecastCachedNotFoundOrError.RetrievedRemoteForecastFetch.WarningsUnretrievable(this.helper.forecastToPresentationMapper.map(remoteForecast), this.favoriteLocationItem, cacheErrorMessage));
            } else if (forecastRepoResult instanceof ForecastRepoRemoteResult) {
                ForecastRepoRemoteResult forecastRepoRemoteResult = (ForecastRepoRemoteResult) forecastRepoResult;
                RemoteForecast remoteForecast = forecastRepoRemoteResult.getRemoteForecast();
                String locationId = remoteForecast.getLocation().getId();
                if (locationId != null) {
                    // Unlike the very-recent and retrieved-remote branches, no WarningsLoading
                    // state is built first; the stream holds only what
                    // SemiRecentRemoteWarningsMapper produces from the lookup.
                    just = this.helper.warningsUseCase.getWarnings(locationId, this.isDebug).b().e(new SemiRecentRemoteWarningsMapper(this, forecastRepoResult, remoteForecast));
                    if (just != null) {
                        return just;
                    }
                }
                FavoriteLoadHelper helper = this.helper;
                // This state takes both the cached and the remote forecast, each mapped separately
                // to presentation form.
                just = Observable.just(new FavoriteLocationState.ForecastCachedExists.SemiRecent.RetrievedRemoteForecastFetch.WarningsUnretrievable(helper.forecastToPresentationMapper.map(forecastRepoRemoteResult.getCachedForecast()), helper.forecastToPresentationMapper.map(remoteForecast), this.favoriteLocationItem));
            } else if (forecastRepoResult instanceof ForecastRepoCachedResult) {
                ForecastRepoCachedResult cachedResult = (ForecastRepoCachedResult) forecastRepoResult;
                // The location id comes from the cached forecast, since this result is only read
                // through getCachedForecast here.
                String locationId = cachedResult.getCachedForecast().getLocation().getId();
                if (locationId != null) {
                    just = this.helper.warningsUseCase.getWarnings(locationId, this.isDebug).b().e(new SemiRecentCachedWarningsMapper(this, forecastRepoResult));
                    if (just != null) {
                        return just;
                    }
                }
                just = Observable.just(new FavoriteLocationState.ForecastCachedExists.SemiRecent.FailedRemoteForecastFetch.WarningsUnretrievable(this.helper.forecastToPresentationMapper.map(cachedResult.getCachedForecast()), this.favoriteLocationItem));
            } else if (forecastRepoResult instanceof ForecastRepoResult.CacheNotFound.LoadingRemote) {
                Forecast validForecast = this.lastValidForecastForPositionOrNull;
                if (validForecast != null) {
                    // With no cache there is no cache error message, so the fixed text "cache not
                    // found" fills that slot in both variants.
                    just = Observable.just(new FavoriteLocationState.ForecastCachedNotFoundOrError.LoadingRemoteForecast.WithPreviouslyDisplayedValidForecast(this.favoriteLocationItem, "cache not found", validForecast));
                    if (just != null) {
                        return just;
                    }
                }
                just = Observable.just(new FavoriteLocationState.ForecastCachedNotFoundOrError.LoadingRemoteForecast.WithoutPreviouslyDisplayedValidForecast(this.favoriteLocationItem, "cache not found"));
            } else if (forecastRepoResult instanceof ForecastRepoResult.CacheNotFound.FailedRemote) {
                Forecast validForecast = this.lastValidForecastForPositionOrNull;
                if (validForecast != null) {
                    just = Observable.just(new FavoriteLocationState.ForecastCachedNotFoundOrError.FailedRemoteForecastFetch.WithPreviouslyDisplayedValidForecast(this.favoriteLocationItem, "cache not found", ((ForecastRepoResult.CacheNotFound.FailedRemote) forecastRepoResult).getRemoteError(), validForecast));
                    if (just != null) {
                        return just;
                    }
                }
                just = Observable.just(new FavoriteLocationState.ForecastCachedNotFoundOrError.FailedRemoteForecastFetch.WithoutPreviouslyDisplayedValidForecast(this.favoriteLocationItem, "cache not found", ((ForecastRepoResult.CacheNotFound.FailedRemote) forecastRepoResult).getRemoteError()));
            } else if (forecastRepoResult instanceof ForecastRepoResult.CacheNotFound.RetrievedRemote) {
                RemoteForecast remoteForecast = ((ForecastRepoResult.CacheNotFound.RetrievedRemote) forecastRepoResult).getRemoteForecast();
                String locationId = remoteForecast.getLocation().getId();
                if (locationId != null) {
                    Forecast forecast = this.helper.forecastToPresentationMapper.map(remoteForecast);
                    // This branch uses "Not found" rather than "cache not found", and passes the
                    // same text to NotFoundWarningsMapper so the loading and later states match.
                    just = Observable.just(new FavoriteLocationState.ForecastCachedNotFoundOrError.RetrievedRemoteForecastFetch.WarningsLoading(forecast, this.favoriteLocationItem, "Not found"));
                    just = just.a(this.helper.warningsUseCase.getWarnings(locationId, this.isDebug).b().e(new NotFoundWarningsMapper(forecast, this, remoteForecast, "Not found")));
                    if (just != null) {
                        return just;
                    }
                }
                just = Observable.just(new FavoriteLocationState.ForecastCachedNotFoundOrError.RetrievedRemoteForecastFetch.WarningsUnretrievable(this.helper.forecastToPresentationMapper.map(remoteForecast), this.favoriteLocationItem, "Not found"));
            } else {
                // Any ForecastRepoResult subtype outside the checks above throws rather than
                // emitting a state.
                throw new NoWhenBranchMatchedException();
            }
        } else {
            just = Observable.just(new FavoriteLocationState.ForecastCachedExists.SemiRecent.LoadingRemoteForecast(this.helper.forecastToPresentationMapper.map(((ForecastRepoLoadingResult) forecastRepoResult).getCachedForecast()), this.favoriteLocationItem));
        }
        return just;
    }

    @Override
    public Object apply(Object o) {
        // Untyped bridge for the RxJava Function interface; a non-ForecastRepoResult argument
        // fails with ClassCastException.
        return apply((ForecastRepoResult) o);
    }

    final FavoriteLoadHelper helper;
    /**
     * Null when no valid forecast is known for this position; read only by the loading and failed
     * branches.
     */
    final Forecast lastValidForecastForPositionOrNull;
    final FavoriteLocationItem favoriteLocationItem;
    /**
     * Passed unchanged to every getWarnings call.
     */
    final boolean isDebug;
}
