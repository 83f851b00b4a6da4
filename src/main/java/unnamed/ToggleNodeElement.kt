/*
 * An element that describes a toggle through its parameters. create builds a ToggleNode from them.
 * update copies them into an existing node, so one node can be reused as the parameters change.
 * equals and hashCode compare elements by those parameters.
 */
package unnamed

/**
 * Element that creates a [ToggleNode] from its parameters and updates an existing one with them.
 *
 * @param checked The checked state given to the node.
 * @param onClick Callback handed to the node.
 */
internal class ToggleNodeElement(
    val checked: Boolean,
    val interactionSource: InteractionEventSource?,
    val colors: ToggleColors?,
    val enabled: Boolean,
    val isError: Boolean,
    val role: SemanticRole?,
    val onClick: () -> Unit
) : NodeElement<ToggleNode>() {

    override fun create(): ToggleNode {
        val node = ToggleNode(interactionSource, colors, enabled, isError, null, role, onClick)
        // The constructor takes no checked value, so it is set right after construction.
        node.checked = checked
        return node
    }

    override fun update(node: ToggleNode) {
        // Semantics are invalidated only when checked actually changes; an unchanged value skips
        // that.
        if (node.checked != checked) {
            node.checked = checked
            node.invalidateSemantics()
        }
        // The other parameters are pushed on every update, with the same null in fifth place as in
        // create.
        node.updateParams(interactionSource, colors, enabled, isError, null, role, onClick)
    }

    override fun hashCode(): Int {
        var result = checked.hashCode()
        result = 31 * result + (interactionSource?.hashCode() ?: 0)
        result = 31 * result + (colors?.hashCode() ?: 0)
        result = 31 * result + enabled.hashCode()
        result = 31 * result + isError.hashCode()
        // The hash uses the role's value, while equals compares the role itself.
        result = 31 * result + (role?.value?.hashCode() ?: 0)
        result = 31 * result + onClick.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ToggleNodeElement) return false

        if (checked != other.checked) return false
        if (interactionSource != other.interactionSource) return false
        if (colors != other.colors) return false
        if (enabled != other.enabled) return false
        if (isError != other.isError) return false
        if (role != other.role) return false
        // The callback is compared by identity, so a new lambda instance makes two elements
        // unequal even when it does the same thing.
        if (onClick !== other.onClick) return false

        return true
    }
}
