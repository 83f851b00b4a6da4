package unnamed

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

/**
 * Returns a composable lambda rather than composing directly, so callers must invoke it.
 */
fun ContentSlot(
    content: @Composable ColumnScope.() -> Unit,
    kind: Int
): @Composable () -> Unit = {
    // Both kinds lay the content out in the same column.
    when (kind) {
        0 -> Column { content() }
        else -> Column { content() }
    }
}
