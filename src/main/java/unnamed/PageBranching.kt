/*
 * Holds a form page's optional next-page selectors, serializes them under next_page.selectors, and
 * compares instances by the selector list alone.
 */
package unnamed

class PageBranching(
    nextPageSelectors: ArrayList<*>?
) : FormData {

    val nextPageSelectors: List<*>? = nextPageSelectors

    override fun toJson(): JsonData {
        return JsonData.wrap(
            jsonFieldsOf(
                "next_page" to jsonFieldsOf(
                    "selectors" to nextPageSelectors
                )
            )
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PageBranching) return false
        return nextPageSelectors == other.nextPageSelectors
    }

    /**
     * A null selector list hashes to 0, consistent with equals treating two null lists as equal.
     */
    override fun hashCode(): Int = nextPageSelectors?.hashCode() ?: 0

    override fun toString(): String = "PageBranching(nextPageSelectors=$nextPageSelectors)"
}
