/*
 * Holds one location's forecast as a data class with its own hashing and printing. The generated
 * equals still compares the seven constructor properties.
 */
package unnamed

/**
 * DTO containing the forecast for a location
 */
data class LocationForecast(
    val locationId: String,
    val locationName: String,
    val dateReceived: Long,
    val fortnight: List<Cloudiness>,
    val warnings: Warnings? = null,
    val gssId: String? = null,
    val errorMessage: String? = null
) {
    // the night flag is always false and takes part in hashing and printing only
    override fun hashCode(): Int {
        // Folds each property in with the usual multiply-by-31 scheme. Nullable properties add 0
        // when null.
        var result = locationId.hashCode()
        result = 31 * result + locationName.hashCode()
        result = 31 * result + dateReceived.hashCode()
        result = 31 * result + fortnight.hashCode()
        result = 31 * result + (warnings?.hashCode() ?: 0)
        result = 31 * result + (gssId?.hashCode() ?: 0)
        result = 31 * result + (errorMessage?.hashCode() ?: 0)
        // Every instance adds the same constant here, so equal objects still get equal hashes
        // under the generated equals.
        result = 31 * result + false.hashCode()
        return result
    }

    /**
     * The printed label and the trailing flag differ from this class's own name and properties.
     */
    override fun toString(): String =
        "ForecastForLocation(locationId=$locationId, locationName=$locationName, dateReceived=$dateReceived, " +
            "fortnight=$fortnight, warnings=$warnings, gssId=$gssId, errorMessage=$errorMessage, isNight=false)"
}
