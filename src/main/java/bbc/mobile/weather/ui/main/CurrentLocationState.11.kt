package bbc.mobile.weather.ui.main

import bbc.mobile.weather.model.domain.Location
import bbc.mobile.weather.model.domain.forecast.Forecast
import locator.client.model.LocatorData

/**
 * Abstract rather than sealed, so a when over these states needs an else branch. Only
 * RetrievedRemoteForecastFetch below limits its subclasses to those declared here.
 */
abstract class CurrentLocationState : LocationState() {

    /**
     * Each level adds one value and passes the inherited ones up as overrides, so a deeper state
     * holds everything its ancestors hold.
     */
    abstract class GrantedLocationReceived(override val usersLocation: Location
    ) : CurrentLocationState() {

        abstract class OkLocator(
            override val usersLocation: Location,
            override val locatorResult: LocatorData
        ) : GrantedLocationReceived(usersLocation) {

            /**
             * cachedForecastRetrievalErrorMessage may be null, and its value alone does not say
             * whether the cache was empty or failed.
             */
            abstract class ForecastCachedNotFoundOrError(
                override val usersLocation: Location,
                override val locatorResult: LocatorData,
                override val cachedForecastRetrievalErrorMessage: String?
            ) : OkLocator(usersLocation, locatorResult) {

                // The warnings states that follow a finished remote forecast fetch
                sealed class RetrievedRemoteForecastFetch(
                    override val usersLocation: Location,
                    override val locatorResult: LocatorData,
                    override val cachedForecastRetrievalErrorMessage: String?,
                    override val remoteForecast: Forecast
                ) : ForecastCachedNotFoundOrError(
                    usersLocation,
                    locatorResult,
                    cachedForecastRetrievalErrorMessage
                ) {

                    /**
                     * These states differ only by class and, in WarningsError, one message.
                     * Data-class equality compares the class as well as these values.
                     */
                    data class WarningsLoading(
                        override val usersLocation: Location,
                        override val locatorResult: LocatorData,
                        override val cachedForecastRetrievalErrorMessage: String?,
                        override val remoteForecast: Forecast
                    ) : RetrievedRemoteForecastFetch(
                        usersLocation,
                        locatorResult,
                        cachedForecastRetrievalErrorMessage,
                        remoteForecast
                    )

                    /**
                     * warnignsErrormessage takes part in equals and copy, so two WarningsError
                     * states with different messages are not equal.
                     */
                    data class WarningsError(
                        override val usersLocation: Location,
                        override val locatorResult: LocatorData,
                        override val cachedForecastRetrievalErrorMessage: String?,
                        override val remoteForecast: Forecast,
                        val warnignsErrormessage:
                        String?
                    ) : RetrievedRemoteForecastFetch(
                        usersLocation,
                        locatorResult,
                        cachedForecastRetrievalErrorMessage,
                        remoteForecast
                    )


                    data class WarningsUnretrievable(
                        override val usersLocation: Location,
                        override val locatorResult: LocatorData,
                        override val cachedForecastRetrievalErrorMessage: String?,
                        override val remoteForecast: Forecast
                    ) : RetrievedRemoteForecastFetch(
                        usersLocation,
                        locatorResult,
                        cachedForecastRetrievalErrorMessage,
                        remoteForecast
                    )

                }
            }
        }
    }

}
