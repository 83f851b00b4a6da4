/*
 * Modifier element that gives its callback to a CallbackNode. createNode installs it on a fresh
 * node; updateNode swaps it into an existing node and re-runs it against any stored input.
 */
package unnamed

internal class CallbackNodeElement(val callback: (CallbackInput) -> CallbackResult) :
    ModifierNodeElement<CallbackNode>() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CallbackNodeElement) return false
        // Equality is by lambda identity, so a new lambda instance makes elements unequal even if
        // it behaves the same.
        return callback === other.callback
    }

    override fun createNode(): CallbackNode {
        val node = CallbackNode(NodeDefaults.empty)
        node.block = callback
        return node
    }

    override fun updateNode(node: CallbackNode) {
        if (node.block !== callback) {
            node.block = callback
            val input = node.input
            if (input != null) {
                val result = callback(input)
                if (result != node.result) {
                    node.result = result
                    node.onResultChanged()
                }
            }
        }
    }

    override fun hashCode(): Int = callback.hashCode()
}
