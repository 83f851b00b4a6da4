/*
 * Creates a hidden overlay view for a host ViewGroup, takes its colour from the host's background,
 * and attaches inset and inset-animation callbacks to it. The overlay goes in at index 0, behind
 * the existing children. It is added immediately, unless some child's attach state differs from
 * the host's; in that case the adding is handed to an attach-state listener on that child.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.WeakHashMap;

public final class OverlayHost {
    public final ArrayList childViews = new ArrayList<>();
    public InsetValues currentState;
    public int overlayColor;
    public final OverlayView overlayView;
    public InsetValues previousState;

    public OverlayHost(ViewGroup hostView) {
        InsetValues initialState = InsetValues.NONE;
        this.previousState = initialState;
        this.currentState = initialState;
        Drawable drawable = hostView.getBackground();
        // Only a ColorDrawable background yields a colour; any other background, or none, leaves
        // the colour at 0.
        this.overlayColor = drawable instanceof ColorDrawable ? ((ColorDrawable) drawable).getColor() : 0;
        this.overlayView = new OverlayView(this, hostView.getContext(), hostView);
        // 8 is View.GONE, so the overlay takes no layout space, and setWillNotDraw(true) skips its
        // onDraw.
        this.overlayView.setVisibility(8);
        this.overlayView.setWillNotDraw(true);
        ApplyInsetsListener listener = new ApplyInsetsListener(9, this);
        WeakHashMap viewMap = ViewRegistry.map;
        ViewInsetsHelper.setInsetsListener(this.overlayView, listener);
        InsetsAnimations.setCallback(this.overlayView, new OverlayAnimationCallback(this));
        // Wait for the topmost child whose attach state differs from the host before adding the overlay.
        int childCount = hostView.getChildCount() - 1;
        View pendingChild = null;
        while (true) {
            if (childCount < 0) {
                break;
            }
            View childAt = hostView.getChildAt(childCount);
            if (childAt.isAttachedToWindow() != hostView.isAttachedToWindow()) {
                pendingChild = childAt;
                break;
            }
            childCount--;
        }
        if (pendingChild == null) {
            // Index 0 places the overlay below every existing child in drawing order.
            hostView.addView(this.overlayView, 0);
        } else {
            pendingChild.addOnAttachStateChangeListener(new AttachListener(5, hostView, this.overlayView));
        }
    }
}
