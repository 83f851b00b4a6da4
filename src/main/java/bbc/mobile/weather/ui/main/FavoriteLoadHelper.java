/*
 * Turns location, forecast and warnings loading results into streams of UI states, one stream for
 * the user's current location and one for each saved favourite. getCurrentLocationState passes the
 * location's a() and b() values to the locator use case and hands each result to a LocationHandler
 * built with this helper. getFavoriteLocationState first emits a loading state, then merges in the
 * forecast use case's stream through a FavoriteForecastHandler. observable1 is the branch table
 * that picks a CurrentLocationState for each ForecastRepoResult kind, and it requests warnings
 * whenever the forecast it holds has a non-null geohash. The mappers and use cases are set once in
 * the constructor and are not reassigned.
 */
package bbc.mobile.weather.ui.main;

import bbc.mobile.weather.model.c.ForecastToPresentationMapper;
import bbc.mobile.weather.model.c.WarningsToPresentationMapper;

import bbc.mobile.weather.model.d.Location;
import bbc.mobile.weather.model.d.h.Forecast;

import c.a.d.f.ForecastUseCase;
import c.a.d.f.LocatorUseCase;
import c.a.d.f.WarningsUseCase;
import c.a.e.FavoriteLocationItem;
import c.a.e.RemoteForecast;
import c.a.e.Warnings;
import c.a.e.ForecastRepoResult;
import c.a.e.ForecastRepoCachedResult;
import c.a.e.LocationResult2;
import c.a.e.ForecastRepoLoadingResult;
import c.a.e.ForecastRepoRemoteResult;
import c.a.e.LocatorData;

import g.a.Observable;
import g.a.x.Function;

import i.NoWhenBranchMatchedException;

import i.w.d.Intrinsics;

import p.a.Logger;

public final class FavoriteLoadHelper {
    /**
     * Package-private like the two mappers and warningsUseCase, so other classes in this package
     * can read them. In this class it is used only by getFavoriteLocationState.
     */
    final ForecastUseCase forecastUseCase;
    /**
     * Private and used only by getCurrentLocationState to fetch locator data.
     */
    private final LocatorUseCase locatorUseCase;
    final ForecastToPresentationMapper forecastToPresentationMapper;
    final WarningsToPresentationMapper warningsToPresentationMapper;
    final WarningsUseCase warningsUseCase;

    public FavoriteLoadHelper(ForecastToPresentationMapper forecastToPresentationMapper,
                              WarningsToPresentationMapper warningsToPresentationMapper,
                              ForecastUseCase forecastUseCase,
                              WarningsUseCase warningsUseCase,
                              LocatorUseCase locatorUseCase ) {
        // Each check throws at construction time if an argument is null, so the rest of the class
        // can use these five fields without null checks.
        Intrinsics.checkParameterIsNotNull(forecastToPresentationMapper, "forecastToPresentationMapper");
        Intrinsics.checkParameterIsNotNull(warningsToPresentationMapper, "warningsToPresentationMapper");
        Intrinsics.checkParameterIsNotNull(forecastUseCase, "forecastUseCase");
        Intrinsics.checkParameterIsNotNull(warningsUseCase, "warningsUseCase");
        Intrinsics.checkParameterIsNotNull(locatorUseCase, "locatorUseCase");
        this.forecastToPresentationMapper = forecastToPresentationMapper;
        this.warningsToPresentationMapper = warningsToPresentationMapper;
        this.forecastUseCase = forecastUseCase;
        this.warningsUseCase = warningsUseCase;
        this.locatorUseCase = locatorUseCase;
    }

    // Maps a forecast repository result to the current location states; where a geohash is known the warnings are loaded as well.
    final Observable<CurrentLocationState> observable1(ForecastRepoResult forecastRepoResult, Forecast forecast, Location usersLocation, LocatorData locatorData, boolean isDebug) {
        // The forecast argument is the previously displayed forecast. It only decides between the
        // With and Without previously-displayed-forecast variants in the Idle, Failed.Loading,
        // Failed.Error, NotFound.Loading and NotFound.Error branches. isDebug is only forwarded to
        // warningsUseCase.a.
        Observable observable;
        // Logs which kind of repository result arrived before the branch is chosen.
        Logger.b("DomainForecastRepoResult3.getTypeString(forecastRepoResult) = " + ForecastRepoResult.Kind.typeString(forecastRepoResult));
        // Idle gives a cached-loading state. A non-null forecast is carried into the With variant;
        // for example, a null forecast gives WithoutPreviouslyDisplayedValidForecast holding only
        // the location and locator data.
        if (forecastRepoResult instanceof ForecastRepoResult.Idle) {
            if (forecast != null && (observable = Observable.just(new CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedLoading.WithPreviouslyDisplayedValidForecast(usersLocation, locatorData, forecast))) != null) {
                return observable;
            }
            return Observable.just(new CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedLoading.WithoutPreviouslyDisplayedValidForecast(usersLocation, locatorData));
        }

        // Both locals are reused by several branches. geohash is always read through d().b() of
        // the forecast the result holds, and a null value means no warnings request is made.
        String geohash;
        Forecast clastForecast;
        // A recent cached forecast is mapped once into clastForecast. With a geohash, a
        // WarningsLoading state is emitted on subscribe and merged with the warnings stream, which
        // CachedRecentWarningsHandler turns into later states.
        if (forecastRepoResult instanceof ForecastRepoResult.Cached.Recent) {
            geohash = ((ForecastRepoResult.Cached.Recent) forecastRepoResult).a().d().b();
            if (geohash != null) {
                clastForecast = forecastToPresentationMapper.a(((ForecastRepoResult.Cached.Recent) forecastRepoResult).a());
                observable = Observable.just(new CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedExists.VeryRecent.WarningsLoading(
                        usersLocation, clastForecast, locatorData));
                Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.just<CurrentL\u2026                        )");
                observable = observable.mergeWith(warningsUseCase.a(geohash, isDebug).b().e(new CachedRecentWarningsHandler(clastForecast, this,
                        forecastRepoResult, usersLocation, locatorData, isDebug)));
                if (observable != null) {
                    return observable;
                }
            }

            // This point is reached when the cached forecast has no geohash. The forecast is shown
            // with a WarningsUnretrievable state, and warnings are never requested.
            return Observable.just(new CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedExists.VeryRecent.WarningsUnretrievable(usersLocation, locatorData, forecastToPresentationMapper.a(((ForecastRepoResult.Cached.Recent) forecastRepoResult).a())));
        }

        // A loading result holding an older forecast gives a single
        // SemiRecent.LoadingRemoteForecast state with that forecast mapped. No warnings are
        // requested, and the caller's forecast is ignored.
        if (forecastRepoResult instanceof ForecastRepoLoadingResult) {
            observable = Observable.just(new CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.LoadingRemoteForecast(usersLocation, locatorData, forecastToPresentationMapper.a(((ForecastRepoLoadingResult) forecastRepoResult).a())));
            Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.just<CurrentL\u2026      )\n                )");
            return observable;
        }

        // Unlike the Recent branch, no loading state is emitted first. The stream only carries the
        // state derived from the warnings response, built from the result's a() forecast.
        if (forecastRepoResult instanceof ForecastRepoCachedResult) {
            geohash = ((ForecastRepoCachedResult) forecastRepoResult).a().d().b();
            if (geohash != null) {
                observable = warningsUseCase.a(geohash, isDebug).b().e(new Function<LocationResult2, Observable<CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent>>() {
                    @Override
                    public Observable<CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent> apply(LocationResult2 warnings) {
                        CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent state;
                        Intrinsics.checkParameterIsNotNull(warnings, "it");
                        // Each warnings status maps to one SemiRecent.FailedRemoteForecastFetch
                        // state. API_ERROR and OTHER_ERROR both give WarningsError, with the
                        // reasons "warnings api error" and "warnings other error". OK_NO_WARNINGS
                        // gives WarningsSuccessEmpty, and any other status throws
                        // NoWhenBranchMatchedException.
                        switch (warnings.b()) {
                            case API_ERROR:
                                state = new CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.FailedRemoteForecastFetch.WarningsError(usersLocation, locatorData, forecastToPresentationMapper.a(((ForecastRepoCachedResult) forecastRepoResult).a()), "warnings api error");
                                break;
                            case OTHER_ERROR:
                                state = new CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.FailedRemoteForecastFetch.WarningsError(usersLocation, locatorData, forecastToPresentationMapper.a(((ForecastRepoCachedResult) forecastRepoResult).a()), "warnings other error");
                                break;
                            case OK_WITH_WARNINGS: {
                                Warnings warningsData = warnings.a();
                                // OK_WITH_WARNINGS with null warnings data is treated like
                                // OTHER_ERROR. Only non-null data is passed to
                                // warningsToPresentationMapper and gives WarningsSuccessExists.
                                state = warningsData != null
                                        ? new CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.FailedRemoteForecastFetch.WarningsSuccessExists(usersLocation, locatorData, forecastToPresentationMapper.a(((ForecastRepoCachedResult) forecastRepoResult).a()), warningsToPresentationMapper.a(warningsData))
                                        : new CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.FailedRemoteForecastFetch.WarningsError(usersLocation, locatorData, forecastToPresentationMapper.a(((ForecastRepoCachedResult) forecastRepoResult).a()), "warnings other error");
                                break;
                            }
                            case OK_NO_WARNINGS:
                                state = new CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.FailedRemoteForecastFetch.WarningsSuccessEmpty(usersLocation, locatorData, forecastToPresentationMapper.a(((ForecastRepoCachedResult) forecastRepoResult).a()));
                                break;
                            default:
                                throw new NoWhenBranchMatchedException();
                        }
                        return Observable.just(state);
                    }
                });
                if (observable != null) {
                    return observable;
                }
            }

            // Reached when the cached forecast has no geohash. It emits WarningsUnretrievable with
            // the mapped cached forecast only.
            observable = Observable.just(new CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.FailedRemoteForecastFetch.WarningsUnretrievable(usersLocation, locatorData, forecastToPresentationMapper.a(((ForecastRepoCachedResult) forecastRepoResult).a())));
            Intrinsics.checkExpressionValueIsNotNull(observable, "run {\n                  \u2026      )\n                }");
            return observable;
        }

        // A remote result holds two forecasts, the one from a() and the freshly fetched one from
        // b(). The geohash for the warnings call comes from the remote one.
        if ((forecastRepoResult instanceof ForecastRepoRemoteResult)) {
            final RemoteForecast remoteForecast = ((ForecastRepoRemoteResult) forecastRepoResult).b();
            geohash = remoteForecast.d().b();
            if (geohash != null) {
                observable = warningsUseCase.a(geohash, isDebug).b().e(new Function<LocationResult2, Observable<CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent>>() {
                    @Override
                    public Observable<CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent> apply(final LocationResult2 warnings) {
                        CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent state;
                        Intrinsics.checkParameterIsNotNull(warnings, "it");
                        // Logs the warnings status before it is mapped, which helps trace which
                        // branch below produced the state.
                        Logger.b("domain warnings state: " + warnings.b());
                        switch (warnings.b()) {
                            case API_ERROR:
                                // Every RetrievedRemoteForecastFetch state carries both mapped
                                // forecasts in the same order, the a() forecast first and then the
                                // remote one. The statuses map the same way as in the cached
                                // branch, including the fallback to WarningsError when
                                // OK_WITH_WARNINGS has null data.
                                state = new CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.RetrievedRemoteForecastFetch.WarningsError(usersLocation, locatorData, forecastToPresentationMapper.a(((ForecastRepoRemoteResult) forecastRepoResult).a()), forecastToPresentationMapper.a(remoteForecast), "warnings api error");
                                break;
                            case OTHER_ERROR:
                                state = new CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.RetrievedRemoteForecastFetch.WarningsError(usersLocation, locatorData, forecastToPresentationMapper.a(((ForecastRepoRemoteResult) forecastRepoResult).a()), forecastToPresentationMapper.a(remoteForecast), "warnings other error");
                                break;
                            case OK_WITH_WARNINGS: {
                                Warnings warningsData = warnings.a();
                                state = warningsData != null
                                        ? new CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.RetrievedRemoteForecastFetch.WarningsSuccessExists(usersLocation, locatorData, forecastToPresentationMapper.a(((ForecastRepoRemoteResult) forecastRepoResult).a()), forecastToPresentationMapper.a(remoteForecast), warningsToPresentationMapper.a(warningsData))
                                        : new CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.RetrievedRemoteForecastFetch.WarningsError(usersLocation, locatorData, forecastToPresentationMapper.a(((ForecastRepoRemoteResult) forecastRepoResult).a()), forecastToPresentationMapper.a(remoteForecast), "warnings other error");
                                break;
                            }
                            case OK_NO_WARNINGS:
                                state = new CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.RetrievedRemoteForecastFetch.WarningsSuccessEmpty(usersLocation, locatorData, forecastToPresentationMapper.a(((ForecastRepoRemoteResult) forecastRepoResult).a()), forecastToPresentationMapper.a(remoteForecast));
                                break;
                            default:
                                throw new NoWhenBranchMatchedException();
                        }
                        return Observable.just(state);
                    }
                });
                if (observable != null) {
                    return observable;
                }
            }

            // Reached when the remote forecast has no geohash. Both forecasts are still shown,
            // with warnings marked unretrievable.
            observable = Observable.just(new CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.RetrievedRemoteForecastFetch.WarningsUnretrievable(usersLocation, locatorData, forecastToPresentationMapper.a(((ForecastRepoRemoteResult) forecastRepoResult).a()), forecastToPresentationMapper.a(remoteForecast)));
            Intrinsics.checkExpressionValueIsNotNull(observable, "run {\n                  \u2026      )\n                }");
            return observable;
        }

        // The value from a() is passed on as the state's reason text. The caller's forecast picks
        // the With or Without variant.
        if ((forecastRepoResult instanceof ForecastRepoResult.Failed.Loading)) {
            if (forecast != null && (observable = Observable.just(new CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.LoadingRemoteForecast.WithPreviouslyDisplayedValidForecast(usersLocation, locatorData, ((ForecastRepoResult.Failed.Loading) forecastRepoResult).a(), forecast))) != null) {
                return observable;
            }
            return Observable.just(new CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.LoadingRemoteForecast.WithoutPreviouslyDisplayedValidForecast(usersLocation, locatorData, ((ForecastRepoResult.Failed.Loading) forecastRepoResult).a()));
        }

        // Both a() and b() of the error result are carried into the FailedRemoteForecastFetch
        // state, followed by the caller's forecast when there is one.
        if ((forecastRepoResult instanceof ForecastRepoResult.Failed.Error)) {
            if (forecast != null && (observable = Observable.just(new CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.FailedRemoteForecastFetch.WithPreviouslyDisplayedValidForecast(usersLocation, locatorData, ((ForecastRepoResult.Failed.Error) forecastRepoResult).a(), ((ForecastRepoResult.Failed.Error) forecastRepoResult).b(), forecast))) != null) {
                return observable;
            }
            return Observable.just(new CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.FailedRemoteForecastFetch.WithoutPreviouslyDisplayedValidForecast(usersLocation, locatorData, ((ForecastRepoResult.Failed.Error) forecastRepoResult).a(), ((ForecastRepoResult.Failed.Error) forecastRepoResult).b()));
        } else if ((forecastRepoResult instanceof ForecastRepoResult.Failed.ErrorMessage)) {
            // b() is the forecast and a() is the message here. The message travels with both the
            // loading state and the fallback, and NotFoundWithMessageHandler receives the unmapped
            // forecast as well as the mapped one.
            geohash = ((ForecastRepoResult.Failed.ErrorMessage) forecastRepoResult).b().d().b();
            String message = ((ForecastRepoResult.Failed.ErrorMessage) forecastRepoResult).a();
            if (geohash != null) {
                clastForecast = forecastToPresentationMapper.a(((ForecastRepoResult.Failed.ErrorMessage) forecastRepoResult).b());
                Observable loading = Observable.just(new CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.RetrievedRemoteForecastFetch.WarningsLoading(usersLocation, locatorData, message, clastForecast));
                Intrinsics.checkExpressionValueIsNotNull(loading, "Observable.just<CurrentL\u2026                        )");
                observable = loading.mergeWith(warningsUseCase.a(geohash, isDebug).b().e(new NotFoundWithMessageHandler(clastForecast, this, ((ForecastRepoResult.Failed.ErrorMessage) forecastRepoResult).b(), usersLocation, locatorData, message, isDebug)));
                if (observable != null) {
                    return observable;
                }
            }

            return Observable.just(new CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.RetrievedRemoteForecastFetch.WarningsUnretrievable(usersLocation, locatorData, message, forecastToPresentationMapper.a(((ForecastRepoResult.Failed.ErrorMessage) forecastRepoResult).b())));
        } else if ((forecastRepoResult instanceof ForecastRepoResult.NotFound.Loading)) {
            if (forecast != null && (observable = Observable.just(new CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.LoadingRemoteForecast.WithPreviouslyDisplayedValidForecast(usersLocation, locatorData, "cache not found", forecast))) != null) {
                return observable;
            }
            observable = Observable.just(new CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.LoadingRemoteForecast.WithoutPreviouslyDisplayedValidForecast(usersLocation, locatorData, "cache not found"));
            Intrinsics.checkExpressionValueIsNotNull(observable, "Observable\n             \u2026  )\n                    )");
            return observable;
        } else if ((forecastRepoResult instanceof ForecastRepoResult.NotFound.Error)) {
            if (forecast != null && (observable = Observable.just(new CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.FailedRemoteForecastFetch.WithPreviouslyDisplayedValidForecast(usersLocation, locatorData, "cache not found", ((ForecastRepoResult.NotFound.Error) forecastRepoResult).a(), forecast))) != null) {
                return observable;
            }
            return Observable.just(new CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.FailedRemoteForecastFetch.WithoutPreviouslyDisplayedValidForecast(usersLocation, locatorData, "cache not found", ((ForecastRepoResult.NotFound.Error) forecastRepoResult).a()));
        } else if ((forecastRepoResult instanceof ForecastRepoResult.NotFound.Success)) {
            geohash = ((ForecastRepoResult.NotFound.Success) forecastRepoResult).a().d().b();

            String msg = "Not found";
            if (geohash != null) {
                clastForecast = forecastToPresentationMapper.a(((ForecastRepoResult.NotFound.Success) forecastRepoResult).a());
                Observable loading = Observable.just(new CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.RetrievedRemoteForecastFetch.WarningsLoading(usersLocation, locatorData, msg, clastForecast));
                Intrinsics.checkExpressionValueIsNotNull(loading, "Observable.just<CurrentL\u2026                        )");
                observable = loading.mergeWith(warningsUseCase.a(geohash, isDebug).b().e(new NotFoundHandler(clastForecast,
                        this, ((ForecastRepoResult.NotFound.Success) forecastRepoResult).a(), usersLocation, locatorData, msg, isDebug)));
                if (observable != null) {
                    return observable;
                }
            }
            return Observable.just(new CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.RetrievedRemoteForecastFetch.WarningsUnretrievable(usersLocation, locatorData, msg, forecastToPresentationMapper.a(((ForecastRepoResult.NotFound.Success) forecastRepoResult).a())));
        } else {
            // Any other ForecastRepoResult subtype ends the call with
            // NoWhenBranchMatchedException, so adding a subtype needs a new branch above.
            throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * The lastForecast and isDebug values are only handed to LocationHandler, which receives this
     * helper so it can work with the fields above. A null usersLocation throws before any request
     * is made.
     */
    public final Observable<CurrentLocationState> getCurrentLocationState(Location usersLocation, boolean isDebug, Forecast lastForecast) {
        Intrinsics.checkParameterIsNotNull(usersLocation, "usersLocation");
        Observable observable = this.locatorUseCase.a(usersLocation.a(), usersLocation.b(), isDebug).e((Function)(new LocationHandler(this, usersLocation, lastForecast, isDebug)));
        Intrinsics.checkExpressionValueIsNotNull(observable, "locatorUseCase.getByLatL\u2026)\n            }\n        }");
        return observable;
    }

    public final Observable<FavoriteLocationState> getFavoriteLocationState(FavoriteLocationItem favoriteLocationItem, Forecast lastForecast) {
        Intrinsics.checkParameterIsNotNull(favoriteLocationItem, "favoriteLocationItem");
        // A non-null lastForecast gives the With variant. For example, a null lastForecast makes
        // this null, and the line below switches to the Without variant.
        Observable loadingState = lastForecast != null ? Observable.just(new FavoriteLocationState.ForecastCachedLoading.WithPreviouslyDisplayedValidForecast(favoriteLocationItem, lastForecast)) : null;
        if (loadingState == null) {
            loadingState = Observable.just(new FavoriteLocationState.ForecastCachedLoading.WithoutPreviouslyDisplayedValidForecast(favoriteLocationItem));
        }

        Observable justLoading = loadingState;
        Intrinsics.checkExpressionValueIsNotNull(justLoading, "lastValidForecastForPosi\u2026m\n            )\n        )");
        // The loading state is emitted on subscribe and the forecast stream is merged after it.
        // The flag given to forecastUseCase.a and to FavoriteForecastHandler is fixed at false, so
        // favourites never use the debug setting the current-location path takes.
        Observable result = justLoading.mergeWith(forecastUseCase.a(favoriteLocationItem.c(), false).e(new FavoriteForecastHandler(this, lastForecast, favoriteLocationItem, false)));
        Intrinsics.checkExpressionValueIsNotNull(result, "justLoading.mergeWith(get)");
        return result;
    }
}
