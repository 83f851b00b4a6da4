/*
 * Builds a container layout model from a JsonMap. The shared fields go into a ViewStateHolder, the
 * identifier is parsed from the same map, and the nested "view" map becomes the only child entry.
 * The getters return those parsed values, casting each holder field to the type the interface
 * expects.
 */
package unnamed

/**
 * Field model.
 */
internal class ViewFieldModel(json: JsonMap) : BaseLayoutModel(), ContainerModel, Identifiable {
    /**
     * The base fields.
     */
    private val fields = ViewStateHolder(json)

    /**
     * The identifier metadata.
     */
    private val metadata = ParsingUtils.parseIdentifier(json)

    /**
     * The view information.
     */
    private val viewInfo = ViewInfoFactory.fromJson(
        run {
            // A missing "view" throws JsonException, and a value that is not a JSON map throws
            // NullPointerException, so construction fails in either case.
            val viewValue = json.get("view")
                ?: throw JsonException("Missing required field: 'view'")
            viewValue.optMap()
                ?: throw NullPointerException("null cannot be cast to non-null type com.urbanairship.json.JsonMap")
        }
    )

    /**
     * The list of view info.
     */
    private val viewList = listOf(ViewEntry(viewInfo))

    override fun getIdentifier(): String = metadata.identifier

    /**
     * The non-null casts throw if the holder field is null or of another type.
     */
    override fun getType(): ViewType = fields.type as ViewType

    override fun getShadow(): ShadowInfo = fields.shadow as ShadowInfo

    override fun getBackground(): BackgroundInfo? = fields.background as BackgroundInfo?

    override fun getStyle(): StyleInfo = fields.style as StyleInfo

    override fun getActions(): List<*> = fields.actions as List<*>

    override fun getTriggers(): List<*> = fields.triggers as List<*>

    override fun getBorder(): BorderInfo? = fields.border as BorderInfo?

    override fun getAnimations(): List<*> = fields.animations as List<*>

    override fun getViews(): List<ViewEntry> = viewList
}
