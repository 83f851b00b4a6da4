/*
 * Builds a view state from a JSON map. Shared properties such as type, style, theme and actions
 * come from a ViewBaseData built from the same map, while this class reads only the view,
 * initial_state and identifier keys itself. The required view map goes through
 * ViewFactory.fromJson and becomes the single entry of views. initial_state and identifier are
 * optional and end up null when absent. Each key is read through a when over a fixed type
 * constant, so only one branch runs for each key.
 */
package unnamed

import kotlin.reflect.KClass

public class ViewStateConfig(json: JsonMap) : ViewStateBase() {

    /**
     * Declared before the init block, so it is built first. The overrides below read from it and
     * are not parsed here.
     */
    public val data: ViewBaseData = ViewBaseData(json)
    public val initialState: JsonMap?
    public val identifier: String?
    override val views: List<ViewItem>

    /**
     * Each getter reads from data on every access instead of keeping its own copy.
     */
    override val type: ViewTypeCore get() = data.type
    override val style: ViewStyleCore get() = data.style
    override val background: BackgroundCore? get() = data.background
    override val theme: ThemeCore? get() = data.theme
    override val items: List<Any>? get() = data.items
    override val options: List<OptionViewCore>? get() = data.options
    override val settings: ViewSettingsCore? get() = data.settings
    override val actions: List<ActionCore>? get() = data.actions

    init {
        // Each field is read by matching the requested type against the supported JSON value types
        val viewField = json.get("view") ?: throw JsonException("Missing required field: 'view'")
        // viewType is always JsonMap::class, so the when calls r() and casts the result to
        // JsonMap. A value of another type makes the cast throw ClassCastException.
        val viewType: KClass<*> = JsonMap::class
        val view: JsonMap = when (viewType) {
            String::class -> viewField.t() as JsonMap
            CharSequence::class -> viewField.t() as JsonMap
            Boolean::class -> viewField.getBoolean(false) as JsonMap
            Long::class -> viewField.getLong(0L) as JsonMap
            ULong::class -> viewField.getLong(0L).toULong() as JsonMap
            Double::class -> viewField.getDouble(0.0) as JsonMap
            Float::class -> viewField.getFloat(0.0f) as JsonMap
            Integer::class -> viewField.getInt(0) as JsonMap
            UInt::class -> viewField.getInt(0).toUInt() as JsonMap
            JsonList::class -> viewField.q() as JsonMap
            JsonMap::class -> viewField.r() as JsonMap
            JsonValue::class -> viewField as JsonMap
            else -> throw JsonException("Invalid type '${JsonMap::class.java.simpleName}' for field 'view'")
        }
        // The node built here is wrapped into views only at the end of init.
        val viewNode = ViewFactory.fromJson(view)

        val initialStateField = json.get("initial_state")
        // An absent key gives null. When the key is present, the JsonMap branch runs, and the
        // nullable cast lets a null result from r() through.
        initialState = if (initialStateField == null) {
            null
        } else {
            val initialStateType: KClass<*> = JsonMap::class
            when (initialStateType) {
                String::class -> initialStateField.t() as JsonMap?
                CharSequence::class -> initialStateField.t() as JsonMap?
                Boolean::class -> initialStateField.getBoolean(false) as JsonMap?
                Long::class -> initialStateField.getLong(0L) as JsonMap?
                ULong::class -> initialStateField.getLong(0L).toULong() as JsonMap?
                Double::class -> initialStateField.getDouble(0.0) as JsonMap?
                Float::class -> initialStateField.getFloat(0.0f) as JsonMap?
                Integer::class -> initialStateField.getInt(0) as JsonMap?
                Int::class -> initialStateField.getInt(0) as JsonMap?
                UInt::class -> initialStateField.getInt(0).toUInt() as JsonMap?
                JsonList::class -> initialStateField.q() as JsonMap?
                JsonMap::class -> initialStateField.r() as JsonMap?
                JsonValue::class -> initialStateField as JsonMap?
                else -> throw JsonException(
                    "Invalid type '${JsonMap::class.java.simpleName}' for field 'initial_state'"
                )
            }
        }

        val identifierField = json.get("identifier")
        identifier = if (identifierField == null) {
            null
        } else {
            // Fixed to String, so the identifier comes from t() directly, with no cast.
            val identifierType: KClass<*> = String::class
            when (identifierType) {
                String::class -> identifierField.t()
                CharSequence::class -> identifierField.t()
                Boolean::class -> identifierField.getBoolean(false) as String?
                Long::class -> identifierField.getLong(0L) as String?
                ULong::class -> identifierField.getLong(0L).toULong() as String?
                Double::class -> identifierField.getDouble(0.0) as String?
                Float::class -> identifierField.getFloat(0.0f) as String?
                Integer::class -> identifierField.getInt(0) as String?
                Int::class -> identifierField.getInt(0) as String?
                UInt::class -> identifierField.getInt(0).toUInt() as String?
                JsonList::class -> identifierField.q() as String?
                JsonMap::class -> identifierField.r() as String?
                JsonValue::class -> identifierField as String?
                else -> throw JsonException("Invalid type 'String' for field 'identifier'")
            }
        }

        // views always holds exactly one item, built from the parsed view node.
        views = listOf(ViewItem(viewNode))
    }
}
