/*
 * Pairs window bounds with display density; the Rect constructor wraps the rectangle in
 * WindowBounds.
 */
package unnamed

import android.graphics.Rect

data class WindowMetrics(val _bounds: WindowBounds, val density: Float) {
    constructor(rect: Rect, density: Float) : this(WindowBounds(rect), density)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Instances of subclasses never compare equal.
        if (WindowMetrics::class.java != other?.javaClass) return false
        other as WindowMetrics
        if (_bounds != other._bounds) return false
        return density == other.density
    }
}
