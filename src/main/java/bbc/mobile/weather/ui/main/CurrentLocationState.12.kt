package bbc.mobile.weather.ui.main

import bbc.mobile.weather.model.data.Location
import bbc.mobile.weather.model.data.forecast.Forecast
import bbc.mobile.weather.model.data.warnings.WarningList
import locator.core.model.LocatorData

sealed class CurrentLocationState : LocationState() {

    // ### Current location ###

    sealed class GrantedLocationReceived(
            open val usersLocation: Location) : CurrentLocationState() {
        sealed class OkLocator(
                override val usersLocation: Location,
                open val locatorResult: LocatorData) : GrantedLocationReceived(usersLocation) {
            /**
             * The cache message is nullable, so it may be absent even in this state.
             */
            sealed class ForecastCachedNotFoundOrError(
                    override val usersLocation: Location,
                    override val locatorResult: LocatorData,
                    open val cachedForecastRetrievalErrorMessage: String?) : OkLocator(usersLocation, locatorResult) {
                /**
                 * Leaves are built with every value gathered on the way down the hierarchy, so a
                 * `when` on a leaf can read the location, locator result, cache message and remote
                 * forecast without casting.
                 */
                sealed class RetrievedRemoteForecastFetch(
                        override val usersLocation: Location,
                        override val locatorResult: LocatorData,
                        override val cachedForecastRetrievalErrorMessage: String?,
                        open val remoteForecast: Forecast) : ForecastCachedNotFoundOrError(usersLocation, locatorResult, cachedForecastRetrievalErrorMessage) {
                    /**
                     * The parent values are redeclared as constructor properties so that equals,
                     * hashCode and copy include them, not just the fields new to this class.
                     */
                    data class WarningsSuccessEmpty(
                            override val usersLocation: Location,
                            override val locatorResult: LocatorData,
                            override val cachedForecastRetrievalErrorMessage: String?,
                            override val remoteForecast: Forecast) : RetrievedRemoteForecastFetch(usersLocation, locatorResult, cachedForecastRetrievalErrorMessage, remoteForecast)

                    data class WarningsSuccessExists(
                            override val usersLocation: Location,
                            override val locatorResult: LocatorData,
                            override val cachedForecastRetrievalErrorMessage: String?,
                            override val remoteForecast: Forecast,
                            val warnings: WarningList) : RetrievedRemoteForecastFetch(usersLocation, locatorResult, cachedForecastRetrievalErrorMessage, remoteForecast)
                }
            }
        }
    }

}
