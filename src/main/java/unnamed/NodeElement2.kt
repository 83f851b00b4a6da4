/*
 * Element that builds a NodeBinding from its eight constructor values and pushes the same values
 * into an existing node on update. create assigns each property one by one on a fresh node, while
 * update passes all of them to bind in one call. equals and hashCode cover the same eight values,
 * so two elements built from equal inputs are interchangeable.
 */
package unnamed

/**
 * Node element that creates a [NodeBinding] and rebinds it on update.
 */
private class NodeElement2(
    val callbacks: Callbacks?,
    val clockSource: ClockSource?,
    val extraParams: ChangeTarget?,
    val themeSettings: Orientation?,
    val scopeMode: ThemeSettings,
    val contentKey: ContentKey,
    val shared: Boolean,
    val active: Boolean,
) : NodeElementBase<NodeBinding>() {
    /**
     * Every constructor value is copied onto the new node, so a freshly created node matches what
     * update would bind.
     */
    override fun create(): NodeBinding {
        val n = NodeBinding()
        n.contentKey = contentKey
        n.scopeMode = scopeMode
        n.shared = shared
        n.extraParams = extraParams
        n.themeSettings = themeSettings
        n.clockSource = clockSource
        n.active = active
        n.callbacks = callbacks
        return n
    }

    override fun update(node: NodeBinding) {
        // Named arguments keep each value tied to its parameter whatever order bind declares them
        // in.
        node.bind(
            callbacks = callbacks,
            clockSource = clockSource,
            extraParams = extraParams,
            themeSettings = themeSettings,
            scopeMode = scopeMode,
            contentKey = contentKey,
            active = active,
            shared = shared
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class check means no other class, including a subclass, ever compares equal.
        if (other == null || javaClass != other.javaClass) return false

        other as NodeElement2

        // scopeMode is compared by reference and not with ==, so only the same ThemeSettings
        // instance counts as equal. Its hashCode then stays consistent with this check.
        return contentKey == other.contentKey &&
            scopeMode === other.scopeMode &&
            shared == other.shared &&
            extraParams == other.extraParams &&
            themeSettings == other.themeSettings &&
            clockSource == other.clockSource &&
            active == other.active &&
            callbacks == other.callbacks
    }

    /**
     * Combines the same values equals checks, using 0 for each null nullable value, plus one
     * constant.
     */
    override fun hashCode(): Int {
        var result = contentKey.hashCode()
        result = 31 * result + scopeMode.hashCode()
        result = 31 * result + shared.hashCode()
        // fixed flag that is always false
        result = 31 * result + false.hashCode()
        result = 31 * result + (extraParams?.hashCode() ?: 0)
        result = 31 * result + (themeSettings?.hashCode() ?: 0)
        result = 31 * result + (clockSource?.hashCode() ?: 0)
        result = 31 * result + active.hashCode()
        result = 31 * result + (callbacks?.hashCode() ?: 0)
        return result
    }
}
