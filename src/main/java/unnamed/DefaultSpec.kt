/*
 * Singleton lm6 for nt3: g makes a new nt3, h does nothing.
 */
package unnamed

internal object DefaultSpec : lm6<nt3>() {
    override fun g() = nt3()

    override fun h(node: nt3) {}

    override fun hashCode() = -659549572

    override fun equals(other: Any?) = other === this
}
