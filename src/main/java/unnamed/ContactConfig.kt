/*
 * Holds two optional millisecond settings and turns them into settings data by pairing each with
 * its string key.
 */
package unnamed

data class ContactConfig(
    val foregroundIntervalMs: Long?,
    val channelRegistrationMaxResolveAgeMs: Long?
) : FormData {

    override fun toSettings(): i35 {
        val map: s15 = af4.X(
            "foreground_resolve_interval_ms" to foregroundIntervalMs,
            "max_cra_resolve_age_ms" to channelRegistrationMaxResolveAgeMs
        )
        return i35.e.h(map)
    }
}
