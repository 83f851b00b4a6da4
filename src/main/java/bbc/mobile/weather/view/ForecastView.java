/*
 * A ViewPager for forecast pages whose page-change scrolls can run faster. Both constructors use
 * reflection to replace the pager's private scroller with a VelocityScroller, built with the
 * pager's own interpolator. That scroller divides each requested scroll duration by mVelocity,
 * which setVelocity may change at any time.
 */
package bbc.mobile.weather.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * The pager of forecast pages (one per location) on the main screen. Its page-change scrolls run
 * at a settable velocity.
 */
public class ForecastView extends ViewPager {
    /**
     * This is the divisor for scroll durations. setVelocity keeps it at 1 or more, so startScroll
     * never divides by zero.
     */
    private int mVelocity = 1;

    public ForecastView(Context context) {
        super(context);
        setScroller(context);
    }

    public ForecastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScroller(context);
    }

    /**
     * Page changes take the pager's usual duration divided by the velocity (1 keeps it).
     */
    public void setVelocity(int velocity) {
        mVelocity = Math.max(1, velocity);
    }

    private void setScroller(Context context) {
        // If either private field is absent or cannot be set, the exception is swallowed and
        // setVelocity then has no effect.
        try {
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new VelocityScroller(context, (Interpolator) interpolator.get(null)));
        } catch (Exception e) {
            // the pager keeps its own scroller
        }
    }

    private class VelocityScroller extends Scroller {
        VelocityScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // This is integer division: a 600 ms scroll takes 300 ms at velocity 2 and 85 ms at
            // velocity 7. mVelocity is read on every scroll, so a later setVelocity applies to the
            // next page change.
            super.startScroll(startX, startY, dx, dy, duration / mVelocity);
        }
    }
}
