/*
 * Data class holding one identifier string, declared as a pf5 subtype.
 */
package unnamed

data class AsyncViewReload(
    val identifier: String,
) : pf5()
