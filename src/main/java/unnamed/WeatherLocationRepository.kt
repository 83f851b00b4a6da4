/*
 * Loads and stores weather locations using a remote location API, three local stores and shared
 * preferences. Each store's entities are turned into Location values, and current and favourite
 * locations get a type tag. Search and lookup URLs are built from configured endpoint templates by
 * plain placeholder replacement. refreshLocation turns coordinates into a location, writes it to
 * preferences as JSON and writes it to the geo database. Favourites and recents are kept as whole
 * lists that are read, deduplicated by id, capped and written back.
 */
package unnamed

import bbc.mobile.weather.core.domain.model.LocationType

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.SerializationException

class WeatherLocationRepository(
    private val settings: ConfigProvider,
    private val preferences: SettingsStore,
    private val database: GeoLocationDao,
    private val favouritesDao: FavouriteLocationDao,
    private val weatherStore: RecentLocationDao,
    private val searchApi: LocationApi,
    private val favouritesClient: FavouritesClient,
) {

    private val recentLookups = MutableSharedFlow<Int>()

    suspend fun searchLocations(query: String): List<Location>? {
        val endpoints = settings.config.value.locationEndpoints
        // The query goes in as given. With searchPath "find/{search}" and query "York", the path
        // becomes "find/York".
        val url = (endpoints.baseUrl + endpoints.searchPath).replace("{search}", query)

        val results = searchApi.search(url)
        // Nothing found: retry with the Welsh locale
        return if (!results.isNullOrEmpty()) {
            results.map { it.asDomainModel() }
        } else {
            // The elvis covers the whole if expression, so a null or empty first result leads to
            // the second search, whose result is returned as is, even when null.
            null
        } ?: searchApi.search(url + "&locale=cy")?.map { it.asDomainModel() }
    }

    suspend fun getCurrentLocation(): List<Location> {
        // first() takes only the current emission, so each call returns a snapshot. Only the first
        // row is used: an empty table gives an empty list, and otherwise the list has one CURRENT
        // location.
        return database.observeAll().first().firstOrNull()?.let {
            listOf(
                Location(
                    id = it.id,
                    name = it.name,
                    regionName = it.regionName,
                    countryName = it.countryName,
                    defaultRemoteObserverId = it.defaultRemoteObserverId,
                    timezone = it.timezone,
                    latitude = it.latitude,
                    longitude = it.longitude,
                    localObservationName = it.localObservationName,
                    type = LocationType.CURRENT,
                ),
            )
        } ?: emptyList()
    }

    suspend fun getFavourites(): List<Location> {
        return favouritesDao.observeAll().first()
            .map {
                Location(
                    id = it.id,
                    name = it.name,
                    regionName = it.regionName,
                    countryName = it.countryName,
                    defaultRemoteObserverId = it.defaultRemoteObserverId,
                    timezone = it.timezone,
                    latitude = it.latitude,
                    longitude = it.longitude,
                    localObservationName = it.localObservationName,
                    type = LocationType.FAVOURITE,
                )
            }
    }

    suspend fun getRecentLocations() = weatherStore.observeAll().first().asDomainModels()

    suspend fun setTemperatureUnit(unit: Int) {
        weatherStore.setTemperatureUnit(unit)
    }

    suspend fun saveFavourite(location: Location) {
        val entity = location.asEntity()

        // The whole list is rewritten: any entry with the same id is removed and the new one is
        // appended at the end, then take(10) keeps the first ten in their stored order.
        favouritesDao.saveAll(
            favouritesDao.observeAll().first()
                .toMutableList()
                .also { list -> list.removeAll { it.id == entity.id } }
                .also { it.add(entity) }
                .take(10),
        )
    }

    suspend fun addFavourite(location: Location): Any? {
        val client = favouritesClient as FavouritesClientImpl
        // The coroutine suspends until the continuation given to AddFavouriteCallback is resumed.
        // Because the coroutine is cancellable, it can be cancelled while it waits.
        return suspendCancellableCoroutine<Any?> { continuation ->
            val callback = AddFavouriteCallback(continuation, client)
            client.service.addFavourite(FavouritesClientImpl.toRequest(location), callback)
        }
    }

    suspend fun refreshLocation(latitude: Double?, longitude: Double?) {
        // Missing coordinates make the call do nothing.
        if (latitude == null || longitude == null) return
        val endpoints = settings.config.value.locationEndpoints
        val link = endpoints.baseUrl + endpoints.lookupPath
        val url = link
            .replace("{lat}", latitude.toString())
            .replace("{lon}", longitude.toString())
        val entry = searchApi.lookup(url) ?: return
        val results = entry.response.results.elements
        val result = results.firstOrNull()
        if (result != null) {
            val location = Location(
                id = result.id,
                name = result.name,
                regionName = result.regionName,
                countryName = result.countryName,
                defaultRemoteObserverId = result.defaultRemoteObserverId,
                timezone = result.timezone,
                latitude = result.latitude,
                longitude = result.longitude,
                localObservationName = result.localObservationName,
            )
            val store = preferences
            // If encoding fails, json is null. Preferences are then left unchanged, but the
            // database insert below still runs.
            val json = try {
                store.jsonProvider.json.encodeToString(Location.serializer(), location)
            } catch (e: SerializationException) {
                null
            } catch (e: IllegalArgumentException) {
                null
            }
            if (json != null) {
                val editor = store.sharedPreferences.edit()
                editor.putString(store.currentLocationKey, json)
                editor.putString(store.currentLocationIdKey, location.id)
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background.
                editor.apply()
            }
        }
        // This is the same element as result, so an empty result list ends the call here with no
        // database write.
        val first = results.getOrNull(0) ?: return
        database.insert(
            GeoLocationEntity(
                first.id,
                first.name,
                first.regionName,
                first.countryName,
                first.defaultRemoteObserverId,
                first.timezone,
                first.latitude,
                first.longitude,
                first.localObservationName,
                first.placeType,
                first.countryCode,
                entry.lastUpdated,
                "",
            ),
        )
    }

    suspend fun saveRecentLocation(location: Location) {
        val entity = RecentLocationEntity(
            location.id,
            location.name,
            location.regionName,
            location.countryName,
            location.defaultRemoteObserverId,
            location.timezone,
            location.latitude,
            location.longitude,
            location.localObservationName,
            null,
            null,
            Long.MIN_VALUE,
            null,
        )

        // The newest entry goes first. Its old copy is removed and it is inserted at index 0, then
        // take(5) keeps five. With five stored and a new id, the last, oldest entry is dropped.
        weatherStore.saveAll(
            weatherStore.observeAll().first()
                .toMutableList()
                .also { list -> list.removeAll { it.id == entity.id } }
                .apply { add(0, entity) }
                .take(5),
        )
    }
}
