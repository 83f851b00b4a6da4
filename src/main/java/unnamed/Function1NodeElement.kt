/*
 * Modifier element that creates a Function1Node holding the given predicate and hands the current
 * function to an existing node on update.
 */
package unnamed

private class Function1NodeElement(
    val function: Function1<Any?, Boolean>
) : ModifierNodeElement<Function1Node>() {
    override fun create() = Function1Node().also {
        it.function = function
    }

    override fun update(node: Function1Node) {
        node.function = function
    }

    override fun hashCode(): Int = function.hashCode()

    /**
     * Equality compares the function by identity, so a new lambda instance counts as a change even
     * if it behaves the same.
     */
    override fun equals(other: Any?) = other is Function1NodeElement && function === other.function
}
