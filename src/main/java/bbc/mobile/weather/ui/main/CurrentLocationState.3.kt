package bbc.mobile.weather.ui.main

import bbc.mobile.weather.model.domain.Location
import bbc.mobile.weather.model.domain.forecast.Forecast
import bbc.mobile.weather.model.domain.warning.WarningList
import locator.client.model.LocatorData

/**
 * Sealed covers only the direct subclasses, so a `when` on this type is exhaustive over Idle,
 * NoMeans and GrantedLocationReceived. The nested abstract classes stay open to further
 * subclasses.
 */
sealed class CurrentLocationState: LocationState() {
	/**
	 * A data class needs at least one constructor property. With the default value, every Idle()
	 * equals every other one.
	 */
	data class Idle(val doafsfa: Boolean = false): CurrentLocationState()


	abstract class NoMeans: CurrentLocationState() {
		abstract class NoPermission: NoMeans() {
			abstract class LastRequestStatusUnclear: NoPermission() {
				data class NeverRequestedYet(val clsdjf: Boolean = false): LastRequestStatusUnclear()
				data class NotAskedInAWhile(val clsdjf: Boolean = false): LastRequestStatusUnclear()
			}

			data class RequestIssuedDisallowed(val clsdjf: Boolean = false): NoMeans()
		}
		data class LocationServiceDisabled(val sdfsfsf: Boolean = false): NoMeans()
		data class NoLocationProviderFound(val clsdjf: Boolean = false): NoMeans()
	}


	/**
	 * Each level redeclares usersLocation and passes it up, so the overriding property is the one
	 * callers read.
	 */
	abstract class GrantedLocationReceived(open val usersLocation: Location): CurrentLocationState() {

		abstract class OkLocator(override val usersLocation: Location,
								 open val locatorResult: LocatorData): GrantedLocationReceived(usersLocation) {

			/**
			 * Sealed, so its only direct subtypes are VeryRecent and SemiRecent.
			 */
			sealed class ForecastCachedExists(override val usersLocation: Location,
											  override val locatorResult: LocatorData,
											  open val cachedForecast: Forecast):
				OkLocator(usersLocation, locatorResult) {

				sealed class VeryRecent(override val usersLocation: Location,
										override val locatorResult: LocatorData,
										override val cachedForecast: Forecast):
					ForecastCachedExists(usersLocation, locatorResult, cachedForecast) {
					data class WarningsUnretrievable(override val usersLocation: Location,
													 override val locatorResult: LocatorData,
													 override val cachedForecast: Forecast):
						VeryRecent(usersLocation, locatorResult, cachedForecast)
					data class WarningsSuccessEmpty(override val usersLocation: Location,
													override val locatorResult: LocatorData,
													override val cachedForecast: Forecast):
						VeryRecent(usersLocation, locatorResult, cachedForecast)
					/**
					 * Only this state carries warnings, and they take part in equals and copy.
					 */
					data class WarningsSuccessExists(override val usersLocation: Location,
													 override val locatorResult: LocatorData,
													 override val cachedForecast: Forecast,
													 val warnings: WarningList):
						VeryRecent(usersLocation, locatorResult, cachedForecast)
				}

				sealed class SemiRecent(override val usersLocation: Location,
										override val locatorResult: LocatorData,
										override val cachedForecast: Forecast):
														   ForecastCachedExists(usersLocation, locatorResult,
																				cachedForecast) {
					data class LoadingRemoteForecast(override val usersLocation: Location,
													 override val locatorResult: LocatorData,
													 override val cachedForecast: Forecast):
						SemiRecent(usersLocation, locatorResult,
								   cachedForecast)

					/**
					 * Abstract, so only a subclass can stand for a failed fetch.
					 */
					abstract class FailedRemoteForecastFetch(override val usersLocation: Location,
															 override val locatorResult: LocatorData,
															 override val cachedForecast: Forecast): SemiRecent(
							usersLocation, locatorResult,
							cachedForecast)
				}

			}

		}
	}
}
