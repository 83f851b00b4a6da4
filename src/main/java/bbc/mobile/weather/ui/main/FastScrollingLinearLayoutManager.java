/*
 * A LinearLayoutManager whose smooth scroll sets its speed from how many items lie between the
 * first visible item and the target. Each call builds a new scroller whose speed function reads
 * that call's position. Nothing happens unless state is non-null and position is at most
 * state.a(). If starting the scroll throws, the list jumps without animation.
 */
package bbc.mobile.weather.ui.main;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.k_2;

import i.w.d.h_2;
import p.a.a_2;

/**
 * 高速スクロールの実装
 */
public final class FastScrollingLinearLayoutManager extends LinearLayoutManager {
    public FastScrollingLinearLayoutManager(final Context context) {
        super(context);
    }

    public FastScrollingLinearLayoutManager(final Context context,
                                            final int orientation,
                                            final boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public FastScrollingLinearLayoutManager(final Context context,
                                            final AttributeSet attrs,
                                            final int defStyleAttr,
                                            final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(final RecyclerView recyclerView,
                                       final RecyclerView.a0 state,
                                       final int position) {
        h_2.b(recyclerView, "recyclerView");

        // Because the scroller is anonymous and created per call, it captures this call's
        // position, and the first visible item is read each time the speed is asked for.
        final RecyclerView.z smoothScroller = new k_2(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(final DisplayMetrics displayMetrics) {
                h_2.b(displayMetrics, "displayMetrics");

                final int firstVisiblePosition = findFirstVisibleItemPosition();
                // -1: no visible item
                if (firstVisiblePosition != -1) {
                    // Direction is ignored. For example, a first visible item of 10 and a target
                    // of 14 give 4, which falls in the 4 to 6 band and returns 10f / densityDpi,
                    // about 0.0208 at 480 dpi.
                    final int distance = Math.abs(firstVisiblePosition - position);
                    if (distance == 1) {
                        return 25f / displayMetrics.densityDpi;
                    } else if (2 <= distance && 3 >= distance) {
                        return 15f / displayMetrics.densityDpi;
                    } else if (4 <= distance && 6 >= distance) {
                        return 10f / displayMetrics.densityDpi;
                    }

                    // A distance of 0 or of 7 or more matches no band and ends here.
                    return 6f / displayMetrics.densityDpi;
                }

                // With no visible item the distance can't be measured, so the 2 to 3 band's value
                // is used.
                return 15f / displayMetrics.densityDpi;
            }
        };

        if (state != null && position <= state.a()) {
            smoothScroller.setTargetPosition(position);

            try {
                startSmoothScroll(smoothScroller);
            } catch (final IllegalArgumentException e) {
                a_2.b(e, "FastScrollingLinearLayoutManager smoothScrollToPosition failuer.");
                // After the failure is logged, the list still reaches the target by an instant
                // jump.
                scrollToPosition(position);
            }
        }

    }
}
