package bbc.mobile.weather.toolbox.telemetry

import kotlinx.serialization.Serializable

/**
 * App event contract used for telemetry reporting.
 *
 * @param osVersion The version of Android
 * @param perfStats A set of [PerfStats] to be processed
 *
 * The fields below are filled in by the secondary constructor.
 *
 * @param platform The app platform, "android" for this app
 * @param appVersion The app version
 */
@Serializable
class AppEvent(
    val platform: String,
    val appVersion: String,
    val osVersion: String,
    val perfStats: PerfStats
) {
    /**
     * Fills in the platform and app version.
     */
    internal constructor(
        osVersion: String,
        perfStats: PerfStats
    ) : this(
        platform = "android",
        appVersion = "4.6.1",
        osVersion = osVersion,
        perfStats = perfStats
    )

    /**
     * Combines the same four fields that equals compares, in declaration order, so equal events
     * hash equally. Int overflow wraps silently.
     */
    override fun hashCode(): Int {
        var result = platform.hashCode()
        result = 31 * result + appVersion.hashCode()
        result = 31 * result + osVersion.hashCode()
        result = 31 * result + perfStats.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        // Two events are equal only when all four fields are equal, including the nested
        // PerfStats.
        if (this === other) return true
        if (other !is AppEvent) return false

        if (platform != other.platform) return false
        if (appVersion != other.appVersion) return false
        if (osVersion != other.osVersion) return false
        if (perfStats != other.perfStats) return false

        return true
    }

    override fun toString(): String {
        return "AppEvent(platform=$platform, appVersion=$appVersion, osVersion=$osVersion, perfStats=$perfStats)"
    }
}
