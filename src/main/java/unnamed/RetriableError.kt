/*
 * Error value with an optional retryAfter and an optional status code, compared field by field;
 * the hash combines retryAfter.d rather than retryAfter itself, and each null part counts as 0.
 */
package unnamed

class RetriableError(
    val retryAfter: t23? = null,
    val statusCode: Int?
) : go2() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RetriableError) return false
        return retryAfter == other.retryAfter && statusCode == other.statusCode
    }

    override fun hashCode(): Int {
        var result = if (retryAfter == null) 0 else retryAfter.d.hashCode()
        result = 31 * result + (statusCode?.hashCode() ?: 0)
        // errorDescription is always null and adds nothing.
        return result * 31
    }

    override fun toString(): String {
        return "RetriableError(retryAfter=$retryAfter, statusCode=$statusCode, errorDescription=null)"
    }
}
