package bbc.mobile.weather.ui.main

import bbc.mobile.weather.model.data.Location
import bbc.mobile.weather.model.data.forecast.Forecast
import bbc.mobile.weather.model.data.warning.WarningList
import common.api.locator.LocatorData

/**
 * Only the data classes at the leaves can be created; all other levels are sealed and abstract. A
 * `when` over them can therefore be exhaustive without an else branch.
 */
sealed class CurrentLocationState : LocationState() {

    sealed class GrantedLocationReceived(open val usersLocation: Location) : CurrentLocationState() {
    // Location permission granted, user location and metadata retrieved
        sealed class OkLocator(override val usersLocation: Location,
                               open val locatorResult: LocatorData)
            : GrantedLocationReceived(usersLocation) {

            sealed class ForecastCachedExists(override val usersLocation: Location,
                                              override val locatorResult: LocatorData,
                                              open val cachedForecast: Forecast)
                : OkLocator(usersLocation, locatorResult) {

                sealed class SemiRecent(override val usersLocation: Location,
                                        override val locatorResult: LocatorData,
                                        open override val cachedForecast: Forecast)
                    : ForecastCachedExists(usersLocation, locatorResult, cachedForecast) {

                    sealed class FailedRemoteForecastFetch(override val usersLocation: Location,
                                                           override val locatorResult: LocatorData,
                                                           open override val cachedForecast: Forecast)
                        : SemiRecent(usersLocation, locatorResult, cachedForecast) {

                        /**
                         * Equality and copy cover all four properties, so two states that differ
                         * only in warnings are not equal.
                         */
                        data class WarningsSuccessExists(override val usersLocation: Location,
                                                         override val locatorResult: LocatorData,
                                                         override val cachedForecast: Forecast,
                                                         val warnings: WarningList)
                            : FailedRemoteForecastFetch(usersLocation, locatorResult, cachedForecast)

                        /**
                         * This state has no warnings property, so an empty result is shown by the
                         * type rather than by an empty list.
                         */
                        data class WarningsSuccessEmpty(override val usersLocation: Location,
                                                        override val locatorResult: LocatorData,
                                                        override val cachedForecast: Forecast)
                            : FailedRemoteForecastFetch(usersLocation, locatorResult, cachedForecast)
                    }

                    /**
                     * Keeps the cached forecast alongside the remote one rather than replacing it.
                     */
                    sealed class RetrievedRemoteForecastFetch(override val usersLocation: Location,
                                                              override val locatorResult: LocatorData,
                                                              override val cachedForecast: Forecast,
                                                              open val remoteForecast: Forecast)
                        : SemiRecent(usersLocation, locatorResult, cachedForecast) {

                        /**
                         * Carries no warnings yet; a warnings result needs a different state.
                         */
                        data class WarningsLoading(override val usersLocation: Location,
                                                   override val locatorResult: LocatorData,
                                                   override val cachedForecast: Forecast,
                                                   override val remoteForecast: Forecast)
                            : RetrievedRemoteForecastFetch(usersLocation, locatorResult, cachedForecast, remoteForecast)

                    }
                }
            }
        }
    }
}
