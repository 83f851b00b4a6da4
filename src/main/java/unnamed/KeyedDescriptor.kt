/*
 * A generated descriptor that reports itself as keyed and counts as equal to another keyed
 * descriptor with the same name, type parameters and element names and kinds.
 */
package unnamed

import java.util.Arrays

class KeyedDescriptor(name: String, generatedSerializer: GeneratedSerializerSource) :
    GeneratedDescriptor(name, generatedSerializer, 1) {

    val keyed: Boolean = true

    override fun isKeyed(): Boolean = keyed

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KeyedDescriptor) return false
        if (nameValue != other.name()) return false
        // Both descriptors must be keyed and have equal type parameter arrays.
        if (!other.keyed || !Arrays.equals(typeParametersLazy.value, other.typeParametersLazy.value)) return false
        if (elementsCount != other.elementCount()) return false
        // Elements are compared by position, name and kind only.
        for (index in 0 until elementsCount) {
            if (elementDescriptor(index).name() != other.elementDescriptor(index).name() ||
                elementDescriptor(index).kind() != other.elementDescriptor(index).kind()
            ) {
                return false
            }
        }
        return true
    }

    override fun hashCode(): Int = super.hashCode() * 31
}
