/*
 * Connects to the UAS service through an authenticated client, and scopes both its domain filter
 * list and its favourites manager to the location domain. The companion functions convert between
 * saved favourites and location models without touching the network. toFavourite writes metadata
 * keys for name, container, country and placeType, which are the keys toLocation reads back, so a
 * location survives the round trip apart from any fallback values.
 */
package unnamed

import uk.co.quarator.uas.UASClient
import uk.co.quarator.uas.favourites.FavouritesManager
import uk.co.quarator.uas.favourites.UASFavourite
import uk.co.quarator.uas.favourites.UASFavouriteBuilder
import uk.co.quarator.uas.filters.UASDomainFilter

class UasFavouritesStore(auth: AuthenticatedHttpClient) : LocationService {
    val domainFilters: List<UASDomainFilter>
    val favouritesManager: FavouritesManager

    init {
        val uasClient = UASClient("https://activity.api.example/my/", "UAS_API_KEY_PLACEHOLDER", auth)
        val resourceDomain = UASDomainFilter.ResourceDomain.LOCATION

        domainFilters = listOf(UASDomainFilter(resourceDomain))
        // Filters and manager are built from the same resourceDomain, so both stay on the location
        // domain together.
        favouritesManager = uasClient.createFavouritesManager(resourceDomain)
    }

    companion object {
        fun toLocation(favourite: UASFavourite): LocationModel {
            // A favourite missing data maps to id "000000", name and container "--", and empty
            // country and type.
            val id = favourite.resourceId ?: "000000"
            val name = favourite.metaData?.get("name") ?: "--"
            val container = favourite.metaData?.get("container") ?: "--"
            val country = favourite.metaData?.get("country") ?: ""
            val type = favourite.metaData?.get("placeType") ?: ""

            return LocationModel(
                id = id,
                name = name,
                container = container,
                country = country,
                type = type
            )
        }

        fun toFavourite(location: LocationModel): UASFavourite {
            val id = location.type
            val geonameId = location.id
            // The choice depends on the location's type, not its id: type "district" gives
            // "postcodedistrict", and any other type gives "geonameid".
            val resourceType = if (id == "district") "postcodedistrict" else "geonameid"

            // The location id is stored both as the resource id and under the "id" key, while
            // nation is always empty and default always "false".
            val metaData = hashMapOf(
                "id" to geonameId,
                "name" to location.name,
                "container" to location.container,
                "nation" to "",
                "country" to location.country,
                "placeType" to location.type,
                "default" to "false",
                "appName" to "weather-weather-mobile-app",
                "language" to "en",
                "version" to "0.1"
            )

            val builder = UASFavouriteBuilder()
            builder.setResourceId(geonameId)
            builder.setResourceType(resourceType)
            builder.setAction("favourited")
            builder.setMetaData(metaData)

            return builder.build()
        }
    }
}
