/*
 * Combines four nullable parts into a value key. Two keys are equal only when every part is equal,
 * with null matching null.
 */
package unnamed

class QuadRiKey(
    val first: KeyPart?,
    val second: KeyPart?,
    val third: KeyPart?,
    val fourth: KeyPart?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || other !is QuadRiKey) {
            return false
        }
        if (first != other.first) {
            return false
        }
        if (second != other.second) {
            return false
        }
        if (third != other.third) {
            return false
        }
        if (fourth != other.fourth) {
            return false
        }
        return true
    }

    /**
     * Mixes the parts with multiplier 31 and uses 0 for a null part, so equal keys get equal
     * hashes; a key whose parts are all null hashes to 0.
     */
    override fun hashCode(): Int {
        var result = first?.hashCode() ?: 0
        result = 31 * result + (second?.hashCode() ?: 0)
        result = 31 * result + (third?.hashCode() ?: 0)
        result = 31 * result + (fourth?.hashCode() ?: 0)
        return result
    }
}
