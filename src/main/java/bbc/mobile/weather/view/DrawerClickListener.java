/*
 * A GestureDetector sees every touch on the list but never claims one. Only a completed single tap
 * on a row with a valid adapter position reaches the callback. Taps between rows, or on rows in
 * the middle of an update, are dropped.
 */
package bbc.mobile.weather.view;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports single taps on the rows of a RecyclerView (the drawer's saved locations) with the row's
 * adapter position. Drags and swipes are left to the list's other touch handlers.
 */
public class DrawerClickListener implements RecyclerView.OnItemTouchListener {

    public interface RecyclerViewOnItemClickListener {
        void onItemClick(RecyclerView parent, View clickedView, int position);
    }

    private final GestureDetector mGestureDetector;

    public DrawerClickListener(final RecyclerView recyclerView, final RecyclerViewOnItemClickListener listener) {
        mGestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child == null) {
                    return false;
                }
                // NO_POSITION means the row has no settled adapter position, for example while an
                // update is pending, so the tap is ignored.
                int position = recyclerView.getChildAdapterPosition(child);
                if (position == RecyclerView.NO_POSITION) {
                    return false;
                }
                listener.onItemClick(recyclerView, child, position);
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        // Returning false leaves scrolling and child touches to RecyclerView, which is also why
        // onTouchEvent below is never invoked.
        mGestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
