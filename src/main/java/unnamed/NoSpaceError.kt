/*
 * Fatal error data class that carries only a location name string.
 */
package unnamed

data class NoSpaceError(val locationName: String) : FatalError()
