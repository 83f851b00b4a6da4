/*
 * An abstract horizontal row for one timeslot column. It inflates the subclass's layout into
 * itself and caches the expanded and collapsed sections, both temperature bars and the expanded
 * container. simulateClick derives an expanded width from the parent width and the subclass's
 * timeslot length, then runs a DetailedTimeslotAnimator over the cached views.
 */
package bbc.mobile.weather.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import bbc.mobile.weather.R;
import bbc.mobile.weather.animation.DetailedTimeslotAnimator;
import bbc.mobile.weather.listener.DetailedListener;
import bbc.mobile.weather.util.DeviceUtil;
import bbc.mobile.weather.util.ResourceUtil;

/**
 * Abstraction of the behaviour of a TimeColumnView.
 */
public abstract class TimeColumnView extends LinearLayout {

    /**
     * Package-private, so subclasses and classes in this package use these cached views directly.
     */
    ViewGroup mExpandedSection;
    ViewGroup mCollapsedSection;
    View mCollapsedTemperatureBar;
    View mExpandedTemperatureBar;
    ViewGroup mExpandedContainer;
    /**
     * Set only by the first constructor. The AttributeSet constructors leave it at 0 and
     * mDetailedListener at null.
     */
    int mParentWidth;
    DetailedListener mDetailedListener;

    public TimeColumnView(Context context, int parentWidth, DetailedListener detailedListener){
        super(context);
        mParentWidth = parentWidth;
        mDetailedListener = detailedListener;
        initialize();
    }

    public TimeColumnView (Context context, @Nullable AttributeSet attrs){
        super(context, attrs);
        initialize();
    }

    public TimeColumnView (Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @LayoutRes
    protected abstract int getViewResourceId();

     /**
      * Runs from the constructors, before subclass fields are initialised, so getViewResourceId
      * must not depend on subclass state.
      */
     private void initialize(){
         setOrientation(HORIZONTAL);
         // Passing this as root attaches the inflated children to this view and returns it, so the
         // lookups below search this view's own subtree.
         View view = inflate(getContext(), getViewResourceId(), this);
         // Both sections are cast to ConstraintLayout, so the layout must use that type for these
         // ids.
         mExpandedSection = (ConstraintLayout) view.findViewById(R.id.detailed_expanded);
         mCollapsedSection = (ConstraintLayout) view.findViewById(R.id.detailed_collapsed);
         mCollapsedTemperatureBar = view.findViewById(R.id.collapsed_temperature_bar);
         mExpandedTemperatureBar = view.findViewById(R.id.expanded_temperature_bar);
         mExpandedContainer = view.findViewById(R.id.expanded_container);
    }


    /**
     * index and the detailed listener are passed straight to the animator, and the slide-in
     * duration comes from an integer resource.
     */
    public void simulateClick(int index) {
        int detailsExpandedWidth = getExpandedWidth();
        DetailedTimeslotAnimator animator = new DetailedTimeslotAnimator();
        animator.animate(mExpandedContainer, mExpandedTemperatureBar, mCollapsedTemperatureBar,
                detailsExpandedWidth, index, mDetailedListener, ResourceUtil.getInstance().getInteger(R.integer.detailed_timeslot_slide_in_animation_duration_millis));
    }

    /**
     * Example: with an expanded width of 900 px and a timeslot width of 150 px, a portrait
     * smartphone gets 900 - 2*150 = 600, and any other case gets 750.
     */
    public int getExpandedWidth() {
        // Expanded width is reduced by one timeslot width,
        // or by two timeslot widths on a smartphone in portrait.
        int detailsExpandedWidth;
        if(DeviceUtil.getInstance().getDisplayOrientation() == DeviceUtil.Orientation.PORTRAIT
                && DeviceUtil.getInstance().isSmartphone()) {
            detailsExpandedWidth = DeviceUtil.getInstance().getExpandedWidthForDeviceType(mParentWidth) -
                    (DeviceUtil.getInstance().getWidthForTimeslotLength(mParentWidth, getTimeslotLength()) * 2);
        }else {
            detailsExpandedWidth = DeviceUtil.getInstance().getExpandedWidthForDeviceType(mParentWidth) -
                    DeviceUtil.getInstance().getWidthForTimeslotLength(mParentWidth, getTimeslotLength());
        }
        return detailsExpandedWidth;
    }

    /**
     * Used only to size one timeslot in getExpandedWidth.
     */
    protected abstract int getTimeslotLength();
}
