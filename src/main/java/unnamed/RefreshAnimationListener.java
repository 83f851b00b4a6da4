/*
 * Acts only when an animation ends on a SwipeRefreshLayout. Mode 0 branches on layout.i and may
 * notify a message list view. Every other mode replaces layout.U with a 150 ms shrink animation
 * started on layout.M, which is a RefreshCircleView. The start and repeat callbacks do nothing.
 */
package unnamed;

import android.view.animation.Animation;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.urbanairship.messagecenter.ui.view.MessageListView;

public final class RefreshAnimationListener implements Animation.AnimationListener {
    /**
     * 0 selects the first branch of onAnimationEnd; any other value selects the shrink branch.
     */
    public final int mode;
    public final SwipeRefreshLayout layout;

    public RefreshAnimationListener(SwipeRefreshLayout layout, int mode) {
        this.mode = mode;
        this.layout = layout;
    }

    private final void ignoreStart(Animation animation) {
    }

    private final void ignoreRepeat(Animation animation) {
    }

    private final void ignoreEnd(Animation animation) {
    }

    private final void ignoreCancel(Animation animation) {
    }

    @Override  // android.view.animation.Animation$AnimationListener
    public final void onAnimationEnd(Animation animation) {
        SwipeRefreshLayout layout = this.layout;
        switch(this.mode) {
            case 0: {
                if(layout.i) {
                    layout.S.setAlpha(0xFF);
                    layout.S.start();
                    if(layout.a0) {
                        // e must be a ListenerBinding whose target is a MessageListView and whose
                        // item is a ListItem, or the casts fail.
                        RefreshListener listener = layout.e;
                        if(listener != null) {
                            ListenerBinding binding = (ListenerBinding)listener;
                            MessageListView messageListView = (MessageListView)binding.target;
                            ListItem item = (ListItem)binding.item;
                            int listViewFlag = MessageListView.i;
                            // The item's action is wrapped together with the view into an
                            // envelope. It is dispatched only when the view's sink d is not null;
                            // otherwise nothing is sent.
                            PendingAction refreshAction = new PendingAction(17, item);
                            ActionSink sink = messageListView.d;
                            if(sink != null) {
                                ActionEnvelope envelope = new ActionEnvelope(new PendingAction(messageListView, refreshAction));
                                ((ActionDispatcher)sink).dispatch(envelope);
                            }
                        }
                    }
                    // G is taken from M's current top, whether or not a listener was notified.
                    layout.G = layout.M.getTop();
                }
                else {
                    layout.l();
                }
                return;
            }
            default: {
                // The new animation is stored in U before it starts, so the layout holds the one
                // about to run on M.
                ShrinkAnimation shrinkAnimation = new ShrinkAnimation(layout, 1);
                layout.U = shrinkAnimation;
                // The duration is in milliseconds, so the shrink takes 150 ms.
                shrinkAnimation.setDuration(150);
                RefreshCircleView circleView = layout.M;
                circleView.listener = null;
                circleView.clearAnimation();
                layout.M.startAnimation(layout.U);
                return;
            }
        }
    }

    @Override  // android.view.animation.Animation$AnimationListener
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override  // android.view.animation.Animation$AnimationListener
    public final void onAnimationStart(Animation animation) {
    }
}
