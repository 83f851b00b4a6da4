/*
 * Measures a box layout. Children are measured against the parent constraints, with the minimums
 * dropped unless propagateMinConstraints is set. The box takes the largest child size but never
 * less than the minimum constraints. Each child is then placed within that size through placeInBox
 * using the box alignment. Children whose BoxChildDataNode has matchParentSize are left out of the
 * sizing pass and measured afterwards to the size the other children produced.
 */
package unnamed

/**
 * The [MeasurePolicy] that applies the sizes of its children onto itself. The children are
 * measured in the normal order from back to the front.
 *
 * [propagateMinConstraints] is a flag of whether the minimum constraints
 * of the parent should be passed to the children of the Box.
 */
internal data class BoxMeasurePolicy(
    private val alignment: Alignment,
    private val propagateMinConstraints: Boolean
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Long
    ): MeasureResult {
        // With no children there is nothing to size against, so the box is exactly the minimum
        // width and height and the placement block is empty.
        if (measurables.isEmpty()) {
            return layout(
                constraints.minWidth,
                constraints.minHeight
            ) {}
        }
        // contentConstraints are for children that size themselves; without propagation a child
        // may end up smaller than the box minimum, and the box still reaches that minimum through
        // maxOf below.
        val contentConstraints = if (propagateMinConstraints) {
            constraints
        } else {
            // Clears the minimum width and minimum height packed into the constraints
            constraints and 0x1fffffffcL.inv()
        }
        if (measurables.size == 1) {
            val measurable = measurables[0]
            val boxChildDataNode = measurable.parentData as? BoxChildDataNode
            if (boxChildDataNode == null || !boxChildDataNode.matchParentSize) {
                val placeable = measurable.measure(contentConstraints)
                // Example: minWidth 50 and a child 30 wide give a box 50 wide; a child 80 wide
                // gives 80.
                val width = maxOf(constraints.minWidth, placeable.width)
                val height = maxOf(constraints.minHeight, placeable.height)
                return layout(width, height) {
                    placeInBox(
                        this,
                        placeable,
                        measurable,
                        width,
                        height,
                        boxChildDataNode,
                        alignment
                    )
                }
            }
            // A lone matchParentSize child has no sibling to take its size from, so the box is
            // exactly the minimum size and the child is forced to it with min equal to max on both
            // axes.
            val width = constraints.minWidth
            val height = constraints.minHeight
            if (constraints.minHeight < 0 || constraints.minWidth < 0) {
                throwIllegalArgumentException("width and height must be >= 0")
            }
            val wrappedConstraints = createConstraints(
                constraints.minWidth,
                constraints.minWidth,
                constraints.minHeight,
                constraints.minHeight
            )
            val placeable = measurable.measure(wrappedConstraints)
            return layout(width, height) {
                placeInBox(this, placeable, measurable, width, height, boxChildDataNode, alignment)
            }
        }

        // First pass measure
        val placeables = arrayOfNulls<Placeable>(measurables.size)
        var hasMatchParentSizeMeasurable = false
        // Starting from the minimums keeps the box at least that large even when every child is
        // smaller or every child matches the parent.
        var width = constraints.minWidth
        var height = constraints.minHeight
        for (index in measurables.indices) {
            val measurable = measurables[index]
            val boxChildDataNode = measurable.parentData as? BoxChildDataNode
            if (boxChildDataNode == null || !boxChildDataNode.matchParentSize) {
                val placeable = measurable.measure(contentConstraints)
                placeables[index] = placeable
                width = maxOf(width, placeable.width)
                height = maxOf(height, placeable.height)
            } else {
                hasMatchParentSizeMeasurable = true
            }
        }
        if (hasMatchParentSizeMeasurable) {
            // A dimension that reached Int.MAX_VALUE gets a lower bound of 0 while the upper bound
            // stays; otherwise min equals max, e.g. siblings 40 and 100 wide make a
            // matchParentSize child exactly 100 wide.
            val layoutWidth = if (width == Int.MAX_VALUE) 0 else width
            val layoutHeight = if (height == Int.MAX_VALUE) 0 else height
            val wrappedConstraints = Constraints(
                minWidth = layoutWidth,
                maxWidth = width,
                minHeight = layoutHeight,
                maxHeight = height
            )
            for (index in measurables.indices) {
                val measurable = measurables[index]
                val boxChildDataNode = measurable.parentData as? BoxChildDataNode
                if (boxChildDataNode != null && boxChildDataNode.matchParentSize) {
                    placeables[index] = measurable.measure(wrappedConstraints)
                }
            }
        }

        return layout(
            width,
            height
        ) {
            // Every slot is filled by now: size-giving children in the first pass, matchParentSize
            // ones in the second, which runs whenever one was seen, so the !! holds.
            placeables.forEachIndexed { index, placeable ->
                val measurable = measurables[index]
                placeInBox(
                    this, placeable!!, measurable,
                    width, height,
                    measurable.parentData as? BoxChildDataNode, alignment
                )
            }
        }
    }
}
