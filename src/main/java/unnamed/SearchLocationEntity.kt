/*
 * Carries one location search result: the three LocationItem fields plus nullable locale,
 * timezone, country, coordinates, place type, distance, context flag, timestamp and tag.
 */
package unnamed

data class SearchLocationEntity(
    override val geoNameId: String,
    override val name: String,
    override val container: String,
    val language: String?,
    val timezone: String?,
    val country: String?,
    val latitude: Double?,
    val longitude: Double?,
    val placeType: String?,
    val distance: Double?,
    val isWithinContext: Boolean?,
    val timestamp: Long?,
    val tag: String?,
) : LocationItem
