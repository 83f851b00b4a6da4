/*
 * Data class that carries an optional server error message as a RoomDatabases subtype.
 */
package unnamed

data class ServerFailureError(
    val errorMessage: String?,
) : RoomDatabases()
