/*
 * Key built from a nullable Int and any value, equal when both parts are equal by ==.
 */
package unnamed

class JoinedKey(val left: Int?, val right: Any?) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JoinedKey) return false
        return left == other.left && right == other.right
    }

    override fun hashCode(): Int {
        // A null left hashes to 0. Example: left 2 and an enum right with ordinal 1 give 2*31+1 =
        // 63.
        val i = left.hashCode() * 31
        val right = this.right
        // Enum values hash by their ordinal.
        return (if (right is Enum<*>) right.ordinal else right?.hashCode() ?: 0) + i
    }

    override fun toString(): String = "JoinedKey(left=$left, right=$right)"
}
