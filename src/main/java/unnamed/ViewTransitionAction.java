/*
 * Animation listener whose kind picks its target and the work done. Kinds 0 and 1 fade in a host's
 * context view, reached through a Button for 0 or held directly for 1. Other kinds hide that view
 * through a ModeCallback's owner. onStart shows the view for kinds 0 and 1, and onEnd restores
 * full alpha or tears the view down, in each case detaching and clearing the host's fadeAnimation.
 */
package unnamed;

import android.view.View;
import android.widget.PopupWindow;

import java.util.WeakHashMap;

public final class ViewTransitionAction extends ViewAnimationListener {
    public final int kind;
    public final Object target;

    public ViewTransitionAction(int kind, Object target) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onStart() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                ((Button) obj).host.contextView.setVisibility(0);
                break;
            case 1:
                ActionModeHost modeHost = (ActionModeHost) obj;
                // 0 is View.VISIBLE; kind 1 also asks the parent view, if any, to reapply insets.
                modeHost.contextView.setVisibility(0);
                if (modeHost.contextView.getParent() instanceof View) {
                    View view = (View) modeHost.contextView.getParent();
                    WeakHashMap weakHashMap = ViewInsets.registry;
                    view.requestApplyInsets();
                }
                break;
        }
    }

    @Override
    public final void onEnd() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0: {
                ActionModeHost host = ((Button) obj).host;
                host.contextView.setAlpha(1.0F);
                // The listener is detached before the reference is dropped; fadeAnimation must be
                // non-null here or setListener throws.
                host.fadeAnimation.setListener(null);
                host.fadeAnimation = null;
                return;
            }
            case 1: {
                ActionModeHost modeHost = (ActionModeHost) obj;
                modeHost.contextView.setAlpha(1.0F);
                modeHost.fadeAnimation.setListener(null);
                modeHost.fadeAnimation = null;
                return;
            }
            default: {
                ActionModeHost host = (ActionModeHost) ((ModeCallback) obj).owner;
                // 8 is View.GONE.
                host.contextView.setVisibility(8);
                PopupWindow window = host.popup;
                // With a popup the window is dismissed; only without one is the parent asked to
                // reapply insets.
                if (window != null) {
                    window.dismiss();
                } else if (host.contextView.getParent() instanceof View) {
                    View parent = (View) host.contextView.getParent();
                    WeakHashMap weakHashMap = ViewInsets.registry;
                    parent.requestApplyInsets();
                }
                host.contextView.reset();
                host.fadeAnimation.setListener(null);
                host.fadeAnimation = null;
                // contentRoot reapplies insets in every case of this branch, after the fade
                // animation is cleared.
                View view = host.contentRoot;
                WeakHashMap weakHashMap = ViewInsets.registry;
                view.requestApplyInsets();
                return;
            }
        }
    }
}
