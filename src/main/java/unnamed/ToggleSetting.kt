/*
 * Holds a toggle setting's identifier, optional original Boolean value and field type, with the
 * kind fixed to TOGGLE.
 */
package unnamed

data class ToggleSetting(
    override val identifier: String,
    override val originalValue: Boolean?,
    override val fieldType: ToggleFieldType
) :
    SettingField(SettingFieldKind.TOGGLE) {

    override fun toString(): String =
        "Toggle(identifier=" + identifier + ", originalValue=" + originalValue + ", fieldType=" + fieldType + ")"
}
