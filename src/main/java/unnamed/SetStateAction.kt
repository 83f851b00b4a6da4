/*
 * Value type that pairs a state identifier with the StateChange to apply; equality, hashing and
 * text form are all built from both fields.
 */
package unnamed

/**
 * Applies [action] to the state with the given [identifier].
 */
class SetStateAction(
    override val identifier: String,
    val action: StateChange,
) : StateAction() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SetStateAction) return false
        if (identifier != other.identifier) return false
        if (action != other.action) return false
        return true
    }

    override fun hashCode(): Int {
        var result = identifier.hashCode()
        // Uses the usual 31-multiplier combination, so actions that are equal under equals produce
        // equal hashes.
        result = 31 * result + action.hashCode()
        return result
    }

    override fun toString(): String = "SetStateAction(identifier=$identifier, action=$action)"
}
