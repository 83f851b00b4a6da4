/*
 * Holds one untyped result value, which may be null, with value-based equality.
 */
package unnamed

internal data class AsyncTypefaceResult(
    val result: Any?,
)
