package bbc.mobile.weather.ui.main

import bbc.mobile.weather.model.domain.Location
import bbc.mobile.weather.model.domain.forecast.Forecast
import core.locator.model.LocatorData

// Nested state classes for a granted location, an OK locator result and the outcomes of
// fetching a forecast, from the cached and remote sources.
internal sealed class CurrentLocationState : LocationState() {

    internal sealed class GrantedLocationReceived(
        open val usersLocation: Location
    ) : CurrentLocationState() {

        internal sealed class OkLocator(
            override val usersLocation: Location,
            open val locatorResult: LocatorData
        ) : GrantedLocationReceived(usersLocation) {
            internal sealed class ForecastCachedNotFoundOrError(
                override val usersLocation: Location,
                override val locatorResult: LocatorData,
                open val cachedForecastRetrievalErrorMessage: String?
            ) : OkLocator(usersLocation, locatorResult) {

                /**
                 * The remote fetch is only reached after the cached forecast was not found or
                 * failed, so both error messages travel together. Either message may be null.
                 */
                internal sealed class FailedRemoteForecastFetch(
                    override val usersLocation: Location,
                    override val locatorResult: LocatorData,
                    override val cachedForecastRetrievalErrorMessage: String?,
                    open val remoteForecastRetrievalErrorMessage: String?
                ) : ForecastCachedNotFoundOrError(
                    usersLocation,
                    locatorResult,
                    cachedForecastRetrievalErrorMessage
                ) {
                    /**
                     * Each level redeclares the inherited fields as overrides so that these data
                     * classes have them in their primary constructors, which puts them into
                     * equals, hashCode, copy and toString. Without that, two states differing only
                     * in location or locator result would compare equal.
                     */
                    internal data class WithPreviouslyDisplayedValidForecast(
                        override val usersLocation: Location,
                        override val locatorResult: LocatorData,
                        override val cachedForecastRetrievalErrorMessage: String?,
                        override val remoteForecastRetrievalErrorMessage: String?,
                        val previouslyDisplayedForecast: Forecast
                    ) : FailedRemoteForecastFetch(
                        usersLocation, locatorResult, cachedForecastRetrievalErrorMessage,
                        remoteForecastRetrievalErrorMessage
                    )

                    /**
                     * The same failure with no earlier forecast to fall back on.
                     */
                    internal data class WithoutPreviouslyDisplayedValidForecast(
                        override val usersLocation: Location,
                        override val locatorResult: LocatorData,
                        override val cachedForecastRetrievalErrorMessage: String?,
                        override val remoteForecastRetrievalErrorMessage: String?
                    ) : FailedRemoteForecastFetch(
                        usersLocation, locatorResult, cachedForecastRetrievalErrorMessage,
                        remoteForecastRetrievalErrorMessage
                    )
                }

                /**
                 * A remote success still keeps the cached-lookup error message that led to the
                 * remote fetch.
                 */
                internal sealed class RetrievedRemoteForecastFetch(
                    override val usersLocation: Location,
                    override val locatorResult: LocatorData,
                    override val cachedForecastRetrievalErrorMessage: String?,
                    open val remoteForecast: Forecast
                ) : ForecastCachedNotFoundOrError(
                    usersLocation, locatorResult, cachedForecastRetrievalErrorMessage
                )

            }
        }

    }


}
