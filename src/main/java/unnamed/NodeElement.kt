/*
 * Supplies a BindingNode carrying the given factory and swaps in a new factory on update.
 */
package unnamed

import androidx.compose.ui.node.ModifierNodeElement

internal class NodeElement(private val factory: BindingFactory) : ModifierNodeElement<BindingNode>() {
    override fun create() =
        BindingNode().also { node ->
            node.factory = factory
        }
    override fun update(node: BindingNode) {
        node.factory = factory
    }
    override fun hashCode() =
        factory.hashCode()
    /**
     * Factories compare by identity, so only a different factory instance counts as a change.
     */
    override fun equals(other: Any?) = when {
        this === other ->
            true
        other is NodeElement ->
            factory === other.factory
        
        else ->
            false
    }
}
