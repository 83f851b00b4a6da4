/*
 * When the popup is dismissed, removes the stored global layout listener from the view tree
 * observer of owner's Z view, so that listener gets no more layout callbacks from it after the
 * popup closes; the removal is skipped if the observer is null.
 */
package unnamed;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

public final class PopupDismissListener
        implements PopupWindow.OnDismissListener
{
    public final fz owner;
    public final az layoutListener;

    public PopupDismissListener(fz owner, az layoutListener)
    {
        this.owner = owner;
        this.layoutListener = layoutListener;
    }

    @Override
    public final void onDismiss()
    {
        ViewTreeObserver observer = owner.Z.getViewTreeObserver();

        if (observer != null)
        {
            observer.removeGlobalOnLayoutListener(layoutListener);
        }
    }
}
