/*
 * Pager navigation by direction; boundary behavior defaults to IGNORE, and Java callers can omit
 * it through JvmOverloads.
 */
package unnamed

data class PagerStepNavigation @JvmOverloads constructor(
    override val identifier: String,
    val direction: PagerStepDirection,
    val boundaryBehavior: PagerBoundaryBehavior = PagerBoundaryBehavior.IGNORE
) : PagerNavigation()
