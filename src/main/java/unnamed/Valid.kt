package unnamed

/**
 * A JobFactory that carries a ValidPayload result.
 */
public data class Valid public constructor(
    public val result: ValidPayload
) : JobFactory()
