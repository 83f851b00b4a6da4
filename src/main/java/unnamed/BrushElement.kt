/*
 * A modifier element that creates or updates a BrushNode with its brush and an alpha fixed at 1.0.
 * Equality compares only the brush, and hashCode mixes in the constant alpha's hash, so equal
 * elements always hash equally.
 */
package unnamed

internal class BrushElement(val brush: Brush?) : ModifierNodeElement() {
    public override fun create(): BrushNode {
        val node = BrushNode()
        node.alpha = 1.0F
        node.brush = brush
        return node
    }

    public override fun update(node: ModifierNode) {
        val brushNode = node as BrushNode
        brushNode.alpha = 1.0F
        brushNode.brush = brush
    }

    override fun hashCode(): Int {
        return (this.brush?.hashCode() ?: 0) * 31 * 31 + 1.0F.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is BrushElement) {
            return false
        }
        return this.brush == other.brush
    }
}
