/*
 * Modifier element that creates a CachedNode carrying its key and copies the key onto the existing
 * node on update. Equality and hash use only the key, so Compose treats elements with equal keys
 * as unchanged.
 */
package unnamed

import androidx.compose.ui.node.ModifierNodeElement

// Element that hands its key to a CachedNode.
private class CachedNodeElement(private val key: CacheKey) : ModifierNodeElement<CachedNode>() {
    override fun create() = CachedNode().also {
        it.key = key
    }

    override fun update(node: CachedNode) {
        node.key = key
    }

    override fun equals(other: Any?): Boolean {
        val otherElement = other as? CachedNodeElement ?: return false
        return key == otherElement.key
    }

    override fun hashCode(): Int = key.hashCode()
}
