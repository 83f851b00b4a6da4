package unnamed

/**
 * Contains configuration for performing an additional audience check.
 *
 * @param isEnabled Determines if an audience check should be performed.
 * @param context Contextual metadata for the audience check.
 * @param url An optional URL for the audience check.
 */
public data class AdditionalAudienceCheckConfig(
    public val isEnabled: Boolean,
    public val context: JsonData?,
    public val url: String?
) : FormData {

    /**
     * The JSON key is "enabled", not the property name.
     */
    override fun toJson(): JsonData = JsonData.of(
        jsonObjectOf(
            "enabled" to isEnabled,
            "context" to context,
            "url" to url
        )
    )
}
