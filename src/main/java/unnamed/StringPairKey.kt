/*
 * Cache key made of two strings: asString joins them with a colon, so "a" and "b" give "a:b", and
 * equals and hashCode use both fields.
 */
package unnamed

/**
 * Ключ из пары строк
 */
public class StringPairKey(
	val key1: String,
	val key1Type: String
) : CacheKey(4) {
	override fun asString() = "$key1:$key1Type"

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is StringPairKey) return false
		if (key1 != other.key1) return false
		if (key1Type != other.key1Type) return false
		return true
	}

	override fun hashCode(): Int = key1Type.hashCode() + key1.hashCode() * 31
}
