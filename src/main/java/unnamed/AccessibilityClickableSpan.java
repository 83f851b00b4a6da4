/*
 * A clickable text span that, when tapped, asks its host node's accessibility info to perform the
 * stored action, passing the span id in a Bundle under a fixed key so the handler can tell which
 * span was clicked.
 */
package unnamed;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

public final class AccessibilityClickableSpan extends ClickableSpan {

    public final int spanId;

    public final NodeInfoWrapper host;

    public final int action;

    public AccessibilityClickableSpan(int spanId, NodeInfoWrapper host, int action) {
        this.spanId = spanId;
        this.host = host;
        this.action = action;
    }

    @Override
    public final void onClick(View widget) {
        Bundle args = new Bundle();
        args.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", spanId);
        host.info.performAction(action, args);
    }
}
