/*
 * Maps each locator lookup result for the user's position to a stream of CurrentLocationState
 * values. A Loading result yields a single LoadingLocator state, and NotFound, ServerError and
 * OtherError each yield one FailLocator state. An Ok result with at least one location starts a
 * forecast fetch for the first location. When a previous forecast is held, failure and loading
 * states use the WithPreviouslyDisplayedValidForecast variant carrying it, and otherwise the
 * Without variant. The fetched results go to CurrentLocationForecastFunction, which reads this
 * object's four final fields, so those stay fixed for the life of one instance.
 */
package bbc.mobile.weather.ui.main;

import bbc.mobile.weather.model.presentation.Location;
import bbc.mobile.weather.model.presentation.forecast.Forecast;

import core.data.domain.LocatorData;
import core.data.domain.LocatorEntry;
import core.data.domain.LocatorResult;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import p.a.a_2;

/**
 * Returns observable containing CurrentLocationState.
 * Goes off and loads forecast if have lat/long + locator value
 */
final class CurrentLocationStateFunction<T, R> implements Function<LocatorResult, Observable<? extends CurrentLocationState>> {
    /**
     * Supplies the forecast use case here and the per-result mapping used by
     * CurrentLocationForecastFunction.
     */
    final FavoriteLoadHelper favoriteLoadHelper;
    /**
     * Carried unchanged into every state this function builds.
     */
    final Location usersLocation;
    /**
     * May be null; null selects the Without variant of each failure and loading state.
     */
    final Forecast previousForecast;
    /**
     * Passed both to the forecast fetch and to the mapping of its results.
     */
    final boolean isDebug;

    CurrentLocationStateFunction(FavoriteLoadHelper favoriteLoadHelper, Location location, Forecast previousForecast, boolean isDebug) {
        this.favoriteLoadHelper = favoriteLoadHelper;
        this.usersLocation = location;
        this.previousForecast = previousForecast;
        this.isDebug = isDebug;
    }

    /**
     * Exactly one state is emitted for each input except Ok with a first location, where the
     * loading state is followed by whatever the fetch produces.
     */
    public final Observable<? extends CurrentLocationState> apply(LocatorResult locatorResult) {
        Intrinsics.checkParameterIsNotNull(locatorResult, "locatorResult");
        a_2.b("DomainLocatorLatLongQueryResult.getTypeString() = " + LocatorResult.Companion.getTypeString(locatorResult));
        Observable observable;
        String expression;
        if (!(locatorResult instanceof LocatorResult.Loading)) {
            if (!(locatorResult instanceof LocatorResult.Ok)) {
                CurrentLocationState.GrantedLocationReceived.FailLocator.WithoutPreviouslyDisplayedValidForecast failState;
                // The three failure branches differ only in the reason text appended to the
                // result's string form, for example "locator result was <result> / not found".
                if (locatorResult instanceof LocatorResult.NotFound) {
                    Forecast forecast = this.previousForecast;
                    if (forecast != null) {
                        // With a previous forecast the state keeps it alongside the reason and the
                        // method returns here; otherwise control reaches the failState assignment
                        // below.
                        observable = Observable.just(new CurrentLocationState.GrantedLocationReceived.FailLocator.WithPreviouslyDisplayedValidForecast(this.usersLocation,
                                "locator result was " + locatorResult + " / not found", forecast));
                        if (observable != null) {
                            return observable;
                        }
                    }
                    failState = new CurrentLocationState.GrantedLocationReceived.FailLocator.WithoutPreviouslyDisplayedValidForecast(this.usersLocation,
                            "locator result was " + locatorResult + " / not found");
                } else if (locatorResult instanceof LocatorResult.ServerError) {
                    Forecast forecast = this.previousForecast;
                    if (forecast != null) {
                        observable = Observable.just(new CurrentLocationState.GrantedLocationReceived.FailLocator.WithPreviouslyDisplayedValidForecast(this.usersLocation,
                                "locator result was " + locatorResult + " / server error", forecast));
                        if (observable != null) {
                            return observable;
                        }
                    }
                    failState = new CurrentLocationState.GrantedLocationReceived.FailLocator.WithoutPreviouslyDisplayedValidForecast(this.usersLocation,
                            "locator result was " + locatorResult + " / server error");
                } else {
                    // Anything that is not Loading, Ok, NotFound or ServerError must be
                    // OtherError; any other subtype throws instead of emitting a state.
                    if (!(locatorResult instanceof LocatorResult.OtherError)) {
                        throw new NoWhenBranchMatchedException();
                    }
                    Forecast forecast = this.previousForecast;
                    if (forecast != null) {
                        observable = Observable.just(new CurrentLocationState.GrantedLocationReceived.FailLocator.WithPreviouslyDisplayedValidForecast(this.usersLocation,
                                "locator result was " + locatorResult + " / other error", forecast));
                        if (observable != null) {
                            return observable;
                        }
                    }
                    failState = new CurrentLocationState.GrantedLocationReceived.FailLocator.WithoutPreviouslyDisplayedValidForecast(this.usersLocation,
                            "locator result was " + locatorResult + " / other error");
                }
                // Shared emission for the three failures without a previous forecast, using the
                // same reason text the With variant would have had.
                observable = Observable.just(failState);
                Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.just<CurrentL\u2026  )\n                    )");
                return observable;
            }
            // The cast assumes an Ok result's locator data is a LocatorData.
            LocatorData locatorData = (LocatorData) ((LocatorResult.Ok) locatorResult).getLocatorData();
            // Only the first location in the response body is used; an empty list gives null,
            // which skips the fetch.
            LocatorEntry locatorEntry = (LocatorEntry) CollectionsKt.firstOrNull(locatorData.getResponse().getBody().getLocations());
            if (locatorEntry != null) {
                Forecast forecast = this.previousForecast;
                Observable loadingObservable;
                // The loading state is chosen the same way as the failures, and both variants
                // carry the locator data.
                if (forecast == null
                        || (loadingObservable = Observable.just(new CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedLoading.WithPreviouslyDisplayedValidForecast(this.usersLocation,
                        locatorData, forecast))) == null) {
                    loadingObservable = Observable.just(new CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedLoading.WithoutPreviouslyDisplayedValidForecast(this.usersLocation,
                            locatorData));
                }
                // The fetch takes the first entry's location id and isDebug, and each result it
                // emits goes through a new CurrentLocationForecastFunction bound to this instance
                // and to locatorData.
                Intrinsics.checkExpressionValueIsNotNull(loadingObservable, "previousForecast?.let {\n\u2026                        )");
                // show the loading state first, then the states built from the fetched forecast
                observable = loadingObservable.a(this.favoriteLoadHelper.forecastUseCase.execute(locatorEntry.getLocationId(), this.isDebug)
                        .e(new CurrentLocationForecastFunction<T, R>(this, locatorData)));
                if (observable != null) {
                    return observable;
                }
            }
            // Reached when an Ok response lists no locations: the locator answered but nothing can
            // be fetched, so it is reported as a FailLocator state with its own reason text.
            Forecast forecast = this.previousForecast;
            if (forecast == null
                    || (observable = Observable.just(new CurrentLocationState.GrantedLocationReceived.FailLocator.WithPreviouslyDisplayedValidForecast(this.usersLocation,
                    "locator result was " + locatorResult + " But first locator response in the list was null", forecast)))
                    == null) {
                observable = Observable.just(new CurrentLocationState.GrantedLocationReceived.FailLocator.WithoutPreviouslyDisplayedValidForecast(this.usersLocation,
                        "locator result was " + locatorResult + " But first locator response in the list was null"));
            }
            expression = "run {\n                  \u2026  )\n                    }";
        } else {
            // While the locator is still running, only the user's location is attached, even if a
            // previous forecast exists.
            observable = Observable.just(new CurrentLocationState.GrantedLocationReceived.LoadingLocator(this.usersLocation));
            expression = "Observable.just(\n       \u2026  )\n                    )";
        }
        // Single exit for the Loading and empty-Ok branches; the second argument is only the
        // message text used if the check fails.
        Intrinsics.checkExpressionValueIsNotNull(observable, expression);
        return observable;
    }
}
