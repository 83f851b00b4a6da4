/*
 * Drives one open-or-close animation of a container's layout width per call. The direction comes
 * from the container's current visibility, and each frame writes the animated width into its
 * layout params. Closing hides the container and both bars only when the animation ends, while
 * opening makes the container visible before the first frame. The listener hears of the change as
 * soon as the animation starts, not when it finishes.
 */
package bbc.mobile.weather.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import bbc.mobile.weather.listener.DetailedListener;

/**
 * Slides the expanded part of a detailed (hour or day group) column open or closed by animating
 * its width, and tells the listener which column was opened or closed.
 */
public class DetailedTimeslotAnimator {

    /**
     * A container that is VISIBLE is closed (width down to 0, then GONE, bars hidden); otherwise it
     * is opened (made VISIBLE, width up to expandedWidth).
     */
    public void animate(final ViewGroup expandedContainer, final View expandedBar, final View collapsedBar,
                        int expandedWidth, final int index, final DetailedListener listener, int durationMillis) {
        // INVISIBLE also counts as closed, so only a VISIBLE container is collapsed.
        final boolean toExpand = expandedContainer.getVisibility() != View.VISIBLE;
        ValueAnimator animator = toExpand ? ValueAnimator.ofInt(0, expandedWidth) : ValueAnimator.ofInt(expandedWidth, 0);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = expandedContainer.getLayoutParams();
                params.width = (Integer) animation.getAnimatedValue();
                // Setting the params again makes the view lay out at the new width; changing the
                // field alone would not.
                expandedContainer.setLayoutParams(params);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding waits for the end, so the content stays on screen while it shrinks to 0.
                if (!toExpand) {
                    expandedContainer.setVisibility(View.GONE);
                    expandedBar.setVisibility(View.INVISIBLE);
                    collapsedBar.setVisibility(View.INVISIBLE);
                }
            }
        });
        // The container is made visible before start, so the growth from width 0 can be seen.
        if (toExpand) {
            expandedContainer.setVisibility(View.VISIBLE);
        }
        animator.start();
        // Called right after start rather than at the end, with toExpand passed for both flags; a
        // null listener is skipped.
        if (listener != null) {
            listener.onDetailedClick(index, toExpand, toExpand);
        }
    }
}
