/*
 * Builds a composable that places content in a padded box at least 40 dp wide and 24 dp tall, with
 * its width capped at the given size, and supplies the tint and tooltip text style to that
 * content.
 */
package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

fun IconContent(size: Dp, tint: Color, content: @Composable () -> Unit): @Composable () -> Unit = {
    Box(modifier = Modifier.sizeIn(40.dp, 24.dp, size).padding(tooltipContentPadding)) {
        val textStyle = typographyStyle(TypographyToken.TooltipText)
        // The content reads color and text style through these composition locals, so outer values
        // are overridden only inside this box.
        CompositionLocalProvider(
            LocalContentColor provides tint,
            LocalTextStyle provides textStyle,
            content = content
        )
    }
}
