/*
 * Measures the child and, unless this is a repeat lookahead pass, feeds the child's size and
 * constraints to sizeFunction to get a new anchor set and target value. When the anchors change
 * they are stored. If the drag mutex is free, the drag snaps to the target's anchor and the target
 * becomes the current value. If the mutex is held, the target is left as a pending drag target.
 * The measured flag records that a lookahead pass ran, and clearMeasured resets it.
 */
package unnamed

class MeasureNode : NodeBase(), MeasuringNode {
    lateinit var sizeFunction: Function2<PackedSize, PackedConstraints, Pair<AnchorSet, Any?>>
    lateinit var stateHolder: AnchorState
    lateinit var orientation: Config

    var measured: Boolean = false

    override fun clearMeasured() {
        measured = false
    }

    override fun measure(measureScope: LayoutScope, measurable: LayoutMeasurable, constraints: Long): LayoutResult {
        val p = measurable.measure(constraints)

        // Re-evaluation is skipped only for a lookahead pass after a lookahead measure has already
        // run. Non-lookahead passes always re-evaluate.
        if (!(measureScope.isLookingAhead() && measured)) {
            // Width in the high 32 bits, height in the low 32 bits.
            val size = (p.height.toLong() and 0xffffffffL) or (p.width.toLong() shl 32)
            val result = sizeFunction.invoke(PackedSize(size), PackedConstraints(constraints))

            val state = stateHolder
            val newSize = result.first
            val newItemInfo = result.second
            if (state.currentAnchors() != newSize) {
                state.anchorsState.setValue(newSize)
                val mutex = state.dragState.mutex
                val finished = mutex.tryLock()
                if (finished) {
                    try {
                        val dragScope = state.dragScope
                        val position = state.currentAnchors().positionOf(newItemInfo)
                        // A NaN position skips the drag, but the new value still becomes current.
                        if (!position.isNaN()) {
                            AnchorDragger.dragTo(dragScope, position)
                            state.setDragTarget(null)
                        }
                        state.setCurrentValue(newItemInfo)
                    } finally {
                        mutex.unlock(null)
                    }
                }

                if (!finished) state.setDragTarget(newItemInfo)
            }
        }

        measured = measureScope.isLookingAhead() || measured
        return LayoutScope.layout(measureScope, p.width, p.height, PlacementAction(measureScope, this, p, 15))
    }
}
