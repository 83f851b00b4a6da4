package bbc.mobile.weather.ui.main

import bbc.mobile.weather.model.data.Location
import bbc.mobile.weather.model.data.forecast.Forecast
import bbc.mobile.weather.model.data.warnings.WarningList
import locator.api.model.LocatorData

/**
 * Each nested level adds one value that every state beneath it is guaranteed to carry. Only the
 * data-class leaves get generated equals and copy.
 */
sealed class CurrentLocationState : LocationState() {

    /**
     * Each level re-declares its inherited properties with override so that its constructor can
     * pass them on to its parent.
     */
    sealed class GrantedLocationReceived(
        open val usersLocation: Location
    ) : CurrentLocationState() {

        sealed class OkLocator(
            override val usersLocation: Location,
            open val locatorResult: LocatorData
        ) : GrantedLocationReceived(usersLocation) {

            sealed class ForecastCachedExists(
                override val usersLocation: Location,
                override val locatorResult: LocatorData,
                open val cachedForecast: Forecast
            ) : OkLocator(usersLocation, locatorResult) {

                sealed class Expired(
                    override val usersLocation: Location,
                    override val locatorResult: LocatorData,
                    override val cachedForecast: Forecast
                ) : ForecastCachedExists(usersLocation, locatorResult, cachedForecast) {

                    /**
                     * This state holds both the expired cached forecast and the newly fetched
                     * remote one. Its subclasses differ only in the outcome of the warnings
                     * request.
                     */
                    sealed class RetrievedRemoteForecastFetch(
                        override val usersLocation: Location,
                        override val locatorResult: LocatorData,
                        override val cachedForecast: Forecast,
                        open val remoteForecast: Forecast
                    ) : Expired(usersLocation, locatorResult, cachedForecast) {

                        /**
                         * The parameter order here differs from the sibling classes and from the
                         * superclass call. Positional construction must follow this list, and
                         * named arguments keep the two forecasts from being swapped.
                         */
                        data class WarningsLoading(
                            override val usersLocation: Location,
                            override val cachedForecast: Forecast,
                            override val remoteForecast: Forecast,
                            override val locatorResult: LocatorData
                        ) : RetrievedRemoteForecastFetch(usersLocation, locatorResult, cachedForecast, remoteForecast)

                        data class WarningsSuccessExists(
                            override val usersLocation: Location,
                            override val locatorResult: LocatorData,
                            override val cachedForecast: Forecast,
                            override val remoteForecast: Forecast,
                            val warnings: WarningList
                        ) : RetrievedRemoteForecastFetch(usersLocation, locatorResult, cachedForecast, remoteForecast)

                        /**
                         * errorMessage may be null, so readers need their own fallback text.
                         */
                        data class WarningsError(
                            override val usersLocation: Location,
                            override val locatorResult: LocatorData,
                            override val cachedForecast: Forecast,
                            override val remoteForecast: Forecast,
                            val errorMessage: String?
                        ) : RetrievedRemoteForecastFetch(usersLocation, locatorResult, cachedForecast, remoteForecast)
                    }
                }
            }
        }
    }
}
