package unnamed

import android.view.KeyEvent

/**
 * Defines equals based on access to the native, operating system-level event.
 */
public class KeyEventWrapper(
    public val nativeKeyEvent: KeyEvent,
) {
    /**
     * Two wrappers are equal exactly when their native events are equal; hashCode delegates to the
     * same event to keep that contract.
     */
    override fun equals(other: Any?): Boolean = other is KeyEventWrapper && nativeKeyEvent == other.nativeKeyEvent

    override fun hashCode(): Int = nativeKeyEvent.hashCode()

    override fun toString(): String = "KeyEvent(nativeKeyEvent=$nativeKeyEvent)"
}
