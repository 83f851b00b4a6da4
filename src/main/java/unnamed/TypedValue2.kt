/*
 * Holds a value tagged with a ValueType. require in init rejects any value whose runtime type does
 * not match the tag, so a mismatch makes construction throw IllegalArgumentException. Accessors
 * return null instead of throwing, and equality and hashing compare string arrays by content.
 */
package unnamed

import kotlin.text.toLongOrNull

public class TypedValue2(public val type: ValueType, public val value: Any?) {
    init {
        require(isValid())
    }

    private fun isValid() = when (type) {
        ValueType.LONG -> value == null || value is Long
        ValueType.STRING -> value == null || value is String
        ValueType.STRING_ARRAY -> value == null || value is Array<*> && value is Array<String>
    }

    /**
     * A Long is returned as is. A String such as "42" parses to 42, while "4x" or a null value
     * gives null.
     */
    public fun asLong(): Long? = value as? Long ?: asString()?.toLongOrNull()

    public fun asString(): String? = value as? String

    public fun asStringArray(): Array<String>? {
        val value = value as? Array<*> ?: return null
        value.forEach {
            if (it !is String) return null
        }
        return value.map { it as String }.toTypedArray()
    }

    /**
     * The literal text "null" counts as empty, just like null or "".
     */
    public fun isNonEmptyString(): Boolean =
        type == ValueType.STRING && !asString().isNullOrEmpty() && asString() != "null"

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is TypedValue2) {
            return false
        }

        if (other.type != type) {
            return false
        }

        return when (type) {
            ValueType.STRING_ARRAY -> asStringArray().contentEquals(other.asStringArray())
            else -> value == other.value
        }
    }

    /**
     * A null value hashes as 0, and arrays hash by content to stay consistent with equals.
     */
    override fun hashCode(): Int {
        return type.hashCode() * 31 + when (type) {
            ValueType.STRING_ARRAY -> asStringArray().contentHashCode()
            else -> value.hashCode()
        }
    }
}
