package bbc.mobile.weather.ui.main

import bbc.mobile.weather.model.data.Location
import bbc.mobile.weather.model.data.forecast.Forecast
import bbc.mobile.weather.model.data.warnings.WarningList
import core.api.locator.LocatorData

// States reached once the user's location is known. Each level narrows the state down by
// the locator result, the cached forecast and the remote forecast fetch with its warnings.
sealed class CurrentLocationState:LocationState() {
    /**
     * Every level is sealed, so a when can match a whole branch, such as any OkLocator, and still
     * be exhaustive.
     */
    sealed class GrantedLocationReceived(open val usersLocation: Location):CurrentLocationState() {

        sealed class OkLocator(

            override val usersLocation: Location,
            open val locatorResult: LocatorData

        ):GrantedLocationReceived(usersLocation) {

            sealed class ForecastCachedExists(


                override val usersLocation: Location,
                override val locatorResult: LocatorData,
                open val cachedForecast: Forecast


            ): OkLocator(usersLocation, locatorResult) {

                sealed class SemiRecent(


                    override val usersLocation: Location,
                    override val locatorResult: LocatorData,
                    override val cachedForecast: Forecast

                ): ForecastCachedExists(usersLocation, locatorResult, cachedForecast) {

                    /**
                     * Each level redeclares its parent's fields with override and passes them up,
                     * so every leaf constructor carries the whole chain. A field added here must
                     * also be added to all three leaves below.
                     */
                    sealed class RetrievedRemoteForecastFetch(


                        override val usersLocation: Location,
                        override val locatorResult: LocatorData,
                        override val cachedForecast: Forecast,
                        open val remoteForecast: Forecast

                    ): SemiRecent(usersLocation, locatorResult, cachedForecast) {

                        data class WarningsError(

                            override val usersLocation: Location,
                            override val locatorResult: LocatorData,
                            override val cachedForecast: Forecast,
                            override val remoteForecast: Forecast,
                            val warningsErrorMessage:String

                        ):RetrievedRemoteForecastFetch(usersLocation, locatorResult, cachedForecast, remoteForecast)


                        /**
                         * Only the leaves are data classes, so equals, hashCode and copy cover
                         * every inherited field, since each is a constructor parameter.
                         */
                        data class WarningsSuccessExists(

                            override val usersLocation: Location,
                            override val locatorResult: LocatorData,
                            override val cachedForecast: Forecast,
                            override val remoteForecast: Forecast,
                            val warnings: WarningList

                        ):RetrievedRemoteForecastFetch(usersLocation, locatorResult, cachedForecast, remoteForecast)


                        /**
                         * Unlike WarningsError, this state carries no message about the warnings.
                         */
                        data class WarningsUnretrievable(

                            override val usersLocation: Location,
                            override val locatorResult: LocatorData,
                            override val cachedForecast: Forecast,
                            override val remoteForecast: Forecast


                        ):RetrievedRemoteForecastFetch(usersLocation, locatorResult, cachedForecast, remoteForecast)
                    }


                }

            }
        }

    }
}
