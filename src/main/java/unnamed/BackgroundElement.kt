/*
 * Describes a background by color, optional brush and shape. g builds a new eo0 node from these
 * values. h casts its argument to eo0 and copies the values onto it, so it accepts only that node
 * kind. Equality and hashing cover color, brush and shape.
 */
package unnamed

internal class BackgroundElement(
    val color: Long = wi1.g,
    brush: cr5? = null,
    val shape: m69
) : lm6() {
    val brush: ez0? = brush

    override fun g(): fm6 {
        return eo0().apply {
            H = color
            I = brush
            J = 1f
            K = shape
            L = 9205357640488583168L
        }
    }

    override fun h(fm: fm6) {
        (fm as eo0).apply {
            H = color
            I = brush
            J = 1f
            // af4.S runs only when the shape really differs from the node's current one, while
            // a22.N runs on every update.
            if (K != shape) {
                K = shape
                af4.S(this)
            }
            a22.N(this)
        }
    }

    override fun equals(other: Any?): Boolean {
        val otherElement = (other as? BackgroundElement) ?: return false
        val j = wi1.h
        if (!zma.b(this.color, otherElement.color) ||
            this.brush != otherElement.brush ||
            this.shape != otherElement.shape) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        val j = wi1.h
        val companion = zma.e
        var result = color.hashCode()
        result = result * 31 + (brush?.hashCode() ?: 0)
        result = StringUtils.addFloatHash(1f, result * 31, 31) + shape.hashCode()
        return result
    }
}
