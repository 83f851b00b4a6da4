/*
 * Represents an annotation by name and argument map, with value equality over both and a toString
 * rendering such as @name(key = value, ...).
 */
package unnamed

public class AnnotationInstance(
    public val name: String,
    public val arguments: Map<String, Any>
) {
    public override fun equals(other: Any?): Boolean {
        return this === other || (other is AnnotationInstance && 
                this.name == other.name && 
                this.arguments == other.arguments)
    }

    public override fun hashCode(): Int {
        // Combines both hashes with multiplier 31, staying consistent with equals on name and
        // arguments.
        return 31 * this.name.hashCode() + this.arguments.hashCode()
    }

    public override fun toString(): String {
        return "@" + this.name + "(" + this.arguments.toList().joinToString { (key, value) -> "$key = $value" } + ")"
    }
}
