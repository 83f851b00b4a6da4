/*
 * Supplies the per-column settings that the TimeColumnView base class asks for: the hour column
 * layout and a timeslot length of 1. Construction, including the width and detail listener, is
 * passed straight to the base class.
 */
package bbc.mobile.weather.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import bbc.mobile.weather.R;
import bbc.mobile.weather.listener.DetailedListener;

public class HourColumnView extends TimeColumnView {

    public HourColumnView(Context context, int width, DetailedListener detailedListener) {
        super(context, width, detailedListener);
    }

    public HourColumnView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HourColumnView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    @LayoutRes
    protected int getViewResourceId() {
        return R.layout.hour_column_view;
    }

    /**
     * The base class queries this value; this column type returns 1.
     */
    @Override
    protected int getTimeslotLength() {
        return 1;
    }
}
