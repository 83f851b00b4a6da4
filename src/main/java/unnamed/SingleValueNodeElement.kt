/*
 * Element holding one Magnitude. The value is set on a new SingleValueNode by create and assigned
 * again on each update.
 */
package unnamed

class SingleValueNodeElement(val magnitude: Magnitude) : NodeElementBase<SingleValueNode>() {

    override fun create(): SingleValueNode = SingleValueNode().apply {
        // The labelled this is needed because inside apply the bare name refers to the node's own
        // property.
        magnitude = this@SingleValueNodeElement.magnitude
    }

    override fun update(node: SingleValueNode) {
        node.magnitude = magnitude
    }

    override fun hashCode(): Int {
        return magnitude.value.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is SingleValueNodeElement) return false

        return magnitude == other.magnitude
    }
}
