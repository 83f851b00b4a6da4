package bbc.mobile.weather.ui.main

import bbc.mobile.weather.model.location.Location
import bbc.mobile.weather.model.location.forecast.Forecast
import core.locator.model.LocatorData

sealed class CurrentLocationState : LocationState() {

    /**
     * The user has given the app permission to access their location.
     */
    sealed class GrantedLocationReceived(
        open val usersLocation: Location
    ) : CurrentLocationState() {

        /**
         * Each level redeclares inherited values as overrides so the leaf data classes take them
         * as constructor properties, putting them in equals, hashCode and copy.
         */
        sealed class OkLocator(
            override val usersLocation: Location,
            open val locatorResult: LocatorData
        ) : GrantedLocationReceived(usersLocation) {

            /**
             * From this level down a cached forecast is always present.
             */
            sealed class ForecastCachedExists(
                override val usersLocation: Location,
                override val locatorResult: LocatorData,
                open val cachedForecast: Forecast
            ) : OkLocator(usersLocation, locatorResult) {

                sealed class SemiRecent(
                    override val usersLocation: Location,
                    override val locatorResult: LocatorData,
                    override val cachedForecast: Forecast
                ) : ForecastCachedExists(usersLocation, locatorResult, cachedForecast) {


                    /**
                     * A when over this type is exhaustive with the three Warnings leaves, so
                     * adding a leaf breaks every such when until it is handled.
                     */
                    sealed class FailedRemoteForecastFetch(
                        override val usersLocation: Location,
                        override val locatorResult: LocatorData,
                        override val cachedForecast: Forecast
                    ) : SemiRecent(usersLocation, locatorResult, cachedForecast) {


                        /**
                         * Only this leaf carries a message, and as a data class it compares
                         * unequal to an otherwise identical state with a different
                         * warningsErrorMessage.
                         */
                        data class WarningsError(
                            override val usersLocation: Location,
                            override val locatorResult: LocatorData,
                            override val cachedForecast: Forecast,
                            val warningsErrorMessage: String
                        ) : FailedRemoteForecastFetch(usersLocation, locatorResult, cachedForecast)

                        data class WarningsUnretrievable(
                            override val usersLocation: Location,
                            override val locatorResult: LocatorData,
                            override val cachedForecast: Forecast
                        ) : FailedRemoteForecastFetch(usersLocation, locatorResult, cachedForecast)

                        data class WarningsLoading(
                            override val usersLocation: Location,
                            override val locatorResult: LocatorData,
                            override val cachedForecast: Forecast
                        ) : FailedRemoteForecastFetch(usersLocation, locatorResult, cachedForecast)
                    }
                }

            }

        }

    }
}
