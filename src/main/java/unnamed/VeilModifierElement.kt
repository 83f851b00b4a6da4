/*
 * Creates and updates a VeilNode from this element's values: g builds a new node with the
 * animation, enter, exit and transform state, and h copies the same four values onto an existing
 * node.
 */
package unnamed

internal data class VeilModifierElement(
    val transition: StateCollectorHandle,
    val veilAnimation: rfa,
    val enter: t93,
    val exit: hf3,
    val mutableTransformState: o89
) : lm6() {

    override fun g(): fm6 {
        val node = VeilNode()
        node.veilAnimation = veilAnimation
        node.enter = enter
        node.exit = exit
        node.mutableTransformState = mutableTransformState
        return node
    }

    override fun h(node: fm6) {
        val veilNode = node as VeilNode
        veilNode.veilAnimation = veilAnimation
        veilNode.enter = enter
        veilNode.exit = exit
        veilNode.mutableTransformState = mutableTransformState
    }
}
