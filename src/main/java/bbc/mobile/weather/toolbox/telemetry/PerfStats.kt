package bbc.mobile.weather.toolbox.telemetry

import kotlinx.serialization.Serializable

/**
 * Contains information about the duration of app events
 * used for telemetry reporting.
 *
 * @param statType The kind of event being measured
 * @param fetchDelay How long it took between action and requesting data
 * @param parseDelay How long it took between action and parsing data
 * @param displayDelay How long it took between action and updating a view
 */
@Serializable
class PerfStats(
    val statType: String,
    val fetchDelay: Long,
    val parseDelay: Long,
    val displayDelay: Long
) {
    /**
     * Takes the same values with statType moved last. The parameter type order differs from the
     * primary constructor, so positional calls select by argument types; named ones would match
     * both.
     */
    internal constructor(
        fetchDelay: Long,
        parseDelay: Long,
        displayDelay: Long,
        statType: String
    ) : this(
        statType,
        fetchDelay,
        parseDelay,
        displayDelay
    )

    /**
     * With all three delays 0, each Long hashes to 0. The result is statType.hashCode() × 29791
     * (31³).
     */
    override fun hashCode(): Int {
        var result = statType.hashCode()
        result = 31 * result + fetchDelay.hashCode()
        result = 31 * result + parseDelay.hashCode()
        result = 31 * result + displayDelay.hashCode()
        return result
    }

    /**
     * Compares every field. Delays must match exactly.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PerfStats) return false

        if (statType != other.statType) return false
        if (fetchDelay != other.fetchDelay) return false
        if (parseDelay != other.parseDelay) return false
        if (displayDelay != other.displayDelay) return false

        return true
    }

    override fun toString(): String {
        return "PerfStats(statType=$statType, fetchDelay=$fetchDelay, parseDelay=$parseDelay, displayDelay=$displayDelay)"
    }
}
