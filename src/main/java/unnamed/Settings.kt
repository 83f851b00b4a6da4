/*
 * Wraps a list of settings; the vararg constructor builds it from individual entries.
 */
package unnamed

data class Settings(
    val settings: List<Setting>,
) {
    constructor(vararg fvarargs: Setting) : this(settings = fvarargs.toList())
}
