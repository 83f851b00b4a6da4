/*
 * A modifier element that configures a PainterNode with the painter, alignment, content scale,
 * alpha and color filter, and always sets sizeToIntrinsics to true. create builds a fresh node.
 * update reuses an existing node: it copies every value, requests remeasurement only when needed,
 * and requests a redraw every time. equals and hashCode cover the five constructor values, and
 * toString reports sizeToIntrinsics as the constant true.
 */
package unnamed

internal class PainterElement(val painter: Painter, val alignment: Alignment, val contentScale: ContentScale, val alpha: Float, val colorFilter: ColorFilter?) : ModifierNodeElement() {
    public override fun create(): PainterNode {
        val node = PainterNode()
        node.painter = painter
        node.sizeToIntrinsics = true
        node.alignment = alignment
        node.contentScale = contentScale
        node.alpha = alpha
        node.colorFilter = colorFilter
        return node
    }

    public override fun update(node: ModifierNode) {
        val painterNode = node as PainterNode
        // Measurement is only redone when the intrinsic size may have changed
        val invalidateCache = !(painterNode.sizeToIntrinsics &&
            InvalidationTracker.sizesEqual(painterNode.painter.intrinsicSize, painter.intrinsicSize))

        painterNode.painter = painter
        painterNode.sizeToIntrinsics = true
        painterNode.alignment = alignment
        painterNode.contentScale = contentScale
        painterNode.alpha = alpha
        painterNode.colorFilter = colorFilter
        if (invalidateCache) {
            LayoutInvalidation.invalidateMeasurement(painterNode)
        }
        // Drawing is invalidated on every update, even when measurement is kept, because alpha,
        // color filter or painter may have changed.
        CoroutineScopeFactory.invalidateDraw(painterNode)
    }

    override fun hashCode(): Int {
        // Folds the constant true for sizeToIntrinsics in after the painter's hash, so the hash
        // stays consistent with equals, which does not compare it.
        val i2 = CommonUtils.hashBoolean(painter.hashCode() * 31, 31, true)
        val i3 = i2 + (this.alignment.hashCode())
        val i4 = i3 * 31
        val i5 = i4 + (this.contentScale.hashCode())
        val i6 = i5 * 31
        val g = CacheModeParser.hashFloat(this.alpha, i6, 31)
        val j = this.colorFilter?.hashCode() ?: 0
        return g + j
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is PainterElement) return false
        if (this.painter != other.painter) return false
        if (this.alignment != other.alignment) return false
        if (this.contentScale != other.contentScale) return false
        // Uses compareTo rather than ==, so 0.0 and -0.0 count as different and NaN counts as
        // equal to itself.
        if (this.alpha.compareTo(other.alpha) != 0) return false
        if (this.colorFilter == other.colorFilter) return true
        return false
    }

    override fun toString(): String {
        return "PainterElement(painter=" + this.painter + ", sizeToIntrinsics=true, alignment=" + this.alignment + ", contentScale=" + this.contentScale + ", alpha=" + this.alpha + ", colorFilter=" + this.colorFilter + ")"
    }
}
