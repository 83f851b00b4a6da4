/*
 * Holds shared top-level instances, plus two helpers: one wraps its arguments in a FlowElement,
 * the other runs a producer with a callback and converts the long it collects.
 */
package unnamed

@JvmField
val defaultFlowCollector = IdentityFloatMapping()

@JvmField
val unconfinedDispatcher = StateFlowFactory()

@JvmField
val sharedRequestQueue = UnitScale(1)

fun createChannelFlow(
    scope: Scope,
    config: Config,
    flag1: Boolean,
    flag2: Boolean,
    modifier: InteractionEventSource?
): ElementChain = FlowElement(scope, config, flag1, flag2, modifier)

suspend fun awaitFlowResult(producer: FlowProducer, limit: Long): PackedValue {
    val result = LongResult()
    producer.execute(
        DispatchPriority.Default,
        FlowCallback(producer, limit, result, null, 5)
    )
    // result is read only after execute returns, so the callback must have written it by then.
    return producer.convert(result.value)
}
