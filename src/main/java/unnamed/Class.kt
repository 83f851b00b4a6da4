/*
 * Names a class by a string, overriding the name member that ClassBase declares.
 */
package unnamed

internal data class Class(override val name: String): ClassBase()
