/*
 * Holds an optional state predicate and a swipe direction, and serializes them as a JSON map with
 * the direction nested under a type key.
 */
package unnamed

public data class DisableSwipeSelector(
    val predicate: PredicateSource?,
    val direction: SwipeDirection
) : PropertySource {

    override fun toJsonValue(): JsonValue {
        return JsonValue.factory.wrap(
            JsonMap.of(
                "when_state_matches" to predicate,
                "directions" to JsonMap.of(
                    "type" to direction
                )
            )
        )
    }

}
