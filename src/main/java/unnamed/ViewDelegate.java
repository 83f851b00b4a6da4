/*
 * Wraps one view as a ControlView so callers can set its enabled state, visibility and styles
 * without knowing its concrete class. Each method casts the view by kind: kinds 0 to 6 name
 * specific view classes, and any other value is treated as a StyledTextView. The kind passed in
 * must match the view's real class, or every call throws ClassCastException at the cast.
 */
package unnamed;

import android.view.View;

// Forwards state changes to the wrapped view; kind selects the concrete view type.
public final class ViewDelegate implements ControlView {

    /**
     * Fixed at construction; the same value drives the cast in all three methods, so they always
     * agree on the view's type.
     */
    public final int kind;

    public final View view;

    public ViewDelegate(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    /**
     * The cases differ only in the cast; the call made on the view is the same for every kind.
     */
    @Override
    public void setEnabled(boolean enabled) {
        switch (this.kind) {
            case 0:
                ((ThemedFrameLayout) view).setEnabled(enabled);
                break;
            case 1:
                ((WeightedItemLayout) view).setEnabled(enabled);
                break;
            case 2:
                ((StyledActionView) view).setEnabled(enabled);
                break;
            case 3:
                ((StyledIconView) view).setEnabled(enabled);
                break;
            case 4:
                ((StyledLabelView) view).setEnabled(enabled);
                break;
            case 5:
                ((StyledTileView) view).setEnabled(enabled);
                break;
            case 6:
                ((StyledToggleView) view).setEnabled(enabled);
                break;
            // Kind 7, and any value outside 0 to 6 including negatives, lands here.
            default:
                ((StyledTextView) view).setEnabled(enabled);
                break;
        }
    }

    @Override
    public void setVisible(boolean visible) {
        switch (this.kind) {
            case 0:
                ((ThemedFrameLayout) view).setVisibility(visible ? View.VISIBLE : View.GONE);
                break;
            case 1:
                ((WeightedItemLayout) view).setVisibility(visible ? View.VISIBLE : View.GONE);
                break;
            case 2:
                ((StyledActionView) view).setVisibility(visible ? View.VISIBLE : View.GONE);
                break;
            case 3:
                ((StyledIconView) view).setVisibility(visible ? View.VISIBLE : View.GONE);
                break;
            case 4:
                ((StyledLabelView) view).setVisibility(visible ? View.VISIBLE : View.GONE);
                break;
            case 5:
                ((StyledTileView) view).setVisibility(visible ? View.VISIBLE : View.GONE);
                break;
            case 6:
                ((StyledToggleView) view).setVisibility(visible ? View.VISIBLE : View.GONE);
                break;
            default:
                ((StyledTextView) view).setVisibility(visible ? View.VISIBLE : View.GONE);
                break;
        }
    }

    @Override
    public void applyStyles(StyleSpec type, StyleSpec value) {
        switch (this.kind) {
            case 0:
                ViewStyler.applyStyles((ThemedFrameLayout) view, null, type, value);
                break;
            case 1:
                ViewStyler.applyStyles((WeightedItemLayout) view, null, type, value);
                break;
            case 2:
                ViewStyler.applyStyles((StyledActionView) view, null, type, value);
                break;
            case 3:
                ViewStyler.applyStyles((StyledIconView) view, null, type, value);
                break;
            case 4:
                ViewStyler.applyStyles((StyledLabelView) view, null, type, value);
                break;
            case 5:
                ViewStyler.applyStyles((StyledTileView) view, null, type, value);
                break;
            case 6:
                ViewStyler.applyStyles((StyledToggleView) view, null, type, value);
                break;
            default:
                ViewStyler.applyStyles((StyledTextView) view, null, type, value);
                break;
        }
    }
}
