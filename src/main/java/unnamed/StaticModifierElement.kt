package unnamed

import androidx.compose.ui.node.ModifierNodeElement

// Stateless singleton element; every update is a no-op
internal object StaticModifierElement : ModifierNodeElement<StaticModifierNode>() {
    override fun create() = StaticModifierNode()
    override fun update(node: StaticModifierNode) { }
    /**
     * Identity equality and a fixed hash keep the single node reused.
     */
    override fun equals(other: Any?) = other === this
    override fun hashCode() = -1929324230
}
