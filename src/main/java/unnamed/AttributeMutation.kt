package unnamed

import java.util.Objects

/**
 * Attribute mutation.
 */
class AttributeMutation
/**
 * Creates an attribute mutation.
 *
 * @param action The action.
 * @param key The attribute name.
 * @param value The value.
 * @param timestamp The timestamp.
 */(val action: String, val key: String, val value: i35, val timestamp: String) : s25 {
    override fun c(): i35 {
        // The JSON stores the attribute name under "key", while toString labels it "name".
        val content = JsonBuilders.jsonMapOf(KEY_ACTION to action,
            KEY_NAME to key,
            KEY_VALUE to value,
            KEY_TIMESTAMP to timestamp)
        return i35.e.h(content)
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }

        // An exact class match is required, so a subclass instance never equals an
        // AttributeMutation.
        if (obj == null || AttributeMutation::class.java != obj.javaClass) {
            return false
        }

        val that = obj as AttributeMutation
        return action == that.action && key == that.key && value == that.value && timestamp == that.timestamp
    }

    // This hashes the same four fields equals compares, keeping the two consistent.
    override fun hashCode(): Int {
        return Objects.hash(action, key, value, timestamp)
    }

    override fun toString(): String {
        return "AttributeMutation{" +
                "action='" + action + '\''.toString() +
                ", name='" + key + '\''.toString() +
                ", value=" + value +
                ", timestamp='" + timestamp + '\''.toString() +
                '}'.toString()
    }

    companion object {
        /**
         * The key for the attribute value when updating a value.
         */
        const val KEY_VALUE: String = "value"

        /**
         * The key for the attribute name.
         */
        const val KEY_NAME: String = "key"

        /**
         * The key for the attribute mutation timestamp.
         */
        const val KEY_TIMESTAMP: String = "timestamp"

        /**
         * The key for the action.
         */
        const val KEY_ACTION: String = "action"
    }
}
