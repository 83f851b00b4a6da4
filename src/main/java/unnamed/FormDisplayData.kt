package unnamed

/**
 * Data for form display event.
 *
 * @property identifier Form identifier.
 * @property formType Form type.
 * @property responseType Form response type.
 */
public data class FormDisplayData(
    public val identifier: String,
    public val formType: String,
    public val responseType: String?
) : FormData {

    /**
     * Keys are the payload field names. responseType is passed through even when null.
     */
    override fun toPayload(): JsonValue {
        val map = JsonMaps.of(
            "form_identifier" to identifier,
            "form_type" to formType,
            "form_response_type" to responseType
        )
        return JsonValue.wrap(map)
    }

}
