/*
 * Element that creates a uz1 node from checked and onCheckedChange and, in h, copies both into an
 * existing node. f builds a fresh q09 with checked applied and passes it to the callback before
 * returning it.
 */
package unnamed

public class SwitchableNodeElement(
    public val onCheckedChange: (q09) -> Unit,
    public val checked: Boolean,
) : lm6<uz1>(), s09 {
    override fun g(): uz1 =

        uz1(
            checked,
            false,
            onCheckedChange,
        )

    override fun h(node: uz1) {
        node.H = checked
        node.J = onCheckedChange
    }

    override fun f(): q09 {
        val configuration = q09()
        configuration.i = checked
        onCheckedChange.invoke(configuration)
        return configuration
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SwitchableNodeElement) return false

        if (checked != other.checked) return false
        // The callback is compared by reference, so a new but identical lambda makes two elements
        // unequal.
        if (onCheckedChange !== other.onCheckedChange) return false

        return true
    }

    override fun hashCode(): Int {
        var result = checked.hashCode()
        result = 31 * result + onCheckedChange.hashCode()
        return result
    }

}
