/*
 * Declares an empty sealed class that carries no state or behavior.
 */
package unnamed

sealed class ConstructorMarkerBase()
