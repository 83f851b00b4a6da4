package bbc.mobile.weather.ui.main

import bbc.mobile.weather.model.data.Location
import bbc.mobile.weather.model.data.forecast.Forecast
import common.locator.model.LocatorData

/**
 * Abstract rather than sealed, so a `when` over this type needs an else branch.
 */
abstract class CurrentLocationState : LocationState() {
    /**********************   GRANTED **************************************************/


    abstract class GrantedLocationReceived(open val usersLocation: Location) : CurrentLocationState() {

        /**
         * Sealed, so a `when` over OkLocator is exhaustive with just ForecastCachedExists and
         * ForecastCachedNotFoundOrError. Each level overrides the inherited properties so the data
         * classes below take them into equals, hashCode and copy.
         */
        sealed class OkLocator(
                override val usersLocation: Location,
                open val locatorResult: LocatorData
        ) : GrantedLocationReceived(usersLocation) {
            abstract class ForecastCachedExists(
                    override val usersLocation: Location,
                    override val locatorResult: LocatorData,

                    open val cachedForecast: Forecast
            ) : OkLocator(usersLocation, locatorResult) {

                abstract class Expired(
                        override val usersLocation: Location,
                        override val locatorResult: LocatorData,
                        override val cachedForecast: Forecast
                ) : OkLocator.ForecastCachedExists(usersLocation, locatorResult, cachedForecast) {

                    /**
                     * Holds the expired cached forecast alongside the freshly fetched remote one.
                     */
                    sealed class RetrievedRemoteForecastFetch(
                            override val usersLocation: Location,
                            override val locatorResult: LocatorData,
                            override val cachedForecast: Forecast,
                            open val remoteForecast: Forecast
                    ) : Expired(usersLocation, locatorResult, cachedForecast) {
                        /**
                         * Equality and copy cover all four properties, including both forecasts.
                         */
                        data class WarningsSuccessEmpty(
                                override val usersLocation: Location,
                                override val locatorResult: LocatorData,
                                override val cachedForecast: Forecast,
                                override val remoteForecast: Forecast
                        ) : RetrievedRemoteForecastFetch(usersLocation, locatorResult, cachedForecast, remoteForecast)
                    }
                }
            }


            /**
             * Holds no Forecast at all. The error message may be null.
             */
            sealed class ForecastCachedNotFoundOrError(
                    override val usersLocation: Location,
                    override val locatorResult: LocatorData,
                    open val cachedForecastRetrievalErrorMessage: String?
            ) : OkLocator(usersLocation, locatorResult) {

                sealed class LoadingRemoteForecast(
                        override val usersLocation: Location,
                        override val locatorResult: LocatorData,

                        override val cachedForecastRetrievalErrorMessage: String?
                ) : ForecastCachedNotFoundOrError(usersLocation, locatorResult, cachedForecastRetrievalErrorMessage) {

                    /**
                     * Has nothing to show while the remote forecast loads.
                     */
                    data class WithoutPreviouslyDisplayedValidForecast(
                            override val usersLocation: Location,
                            override val locatorResult: LocatorData,
                            override val cachedForecastRetrievalErrorMessage: String?
                    ) : LoadingRemoteForecast(usersLocation, locatorResult, cachedForecastRetrievalErrorMessage)

                    /**
                     * The only loading state that still holds a forecast to show, in
                     * previouslyDisplayedForecast.
                     */
                    data class WithPreviouslyDisplayedValidForecast(
                            override val usersLocation: Location,
                            override val locatorResult: LocatorData,
                            override val cachedForecastRetrievalErrorMessage: String?,
                            val previouslyDisplayedForecast: Forecast
                    ) : LoadingRemoteForecast(usersLocation, locatorResult, cachedForecastRetrievalErrorMessage)
                }
            }

        }
    }
}
