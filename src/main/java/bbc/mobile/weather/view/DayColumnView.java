/*
 * A TimeColumnView variant whose constructors pass straight to the base class; it changes only the
 * layout resource inflated and reports a timeslot length of 12, both read back by TimeColumnView.
 */
package bbc.mobile.weather.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import bbc.mobile.weather.R;
import bbc.mobile.weather.listener.DetailedListener;

public class DayColumnView extends TimeColumnView {

    public DayColumnView(Context context, int parentWidth, DetailedListener listener) {
        super(context, parentWidth, listener);
    }

    public DayColumnView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DayColumnView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    @LayoutRes
    protected int getViewResourceId() {
        return R.layout.hours_12_column_view;
    }

    @Override
    protected int getTimeslotLength() {
        // Handed to the base class as the number of hours one column spans, here 12.
        return 12;
    }
}
