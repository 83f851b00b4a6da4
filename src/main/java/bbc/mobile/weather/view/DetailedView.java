/*
 * A horizontal RecyclerView that pages from a summary pane at position 0 to detailed panes after
 * it, and on phones replaces free scrolling with snapping. On phones, fling picks a target
 * position and snap side, storing them in mSnapDirection and mVelocityThresholdMet, which the
 * scroller built by DetailedLayoutManager reads to choose alignment and speed. A drag released
 * without a fling snaps to the first visible item once the view goes idle. Scrolls requested
 * through smoothScroll and smoothScrollSlowly wait for the next onLayout. The background methods
 * draw top-to-bottom gradients from mColorFilter, sometimes over a blurred bitmap, with alpha
 * scaled by how far the summary has scrolled away.
 */
package bbc.mobile.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import bbc.mobile.weather.R;
import bbc.mobile.weather.util.DeviceUtil;
import bbc.mobile.weather.util.Logger;

import com.airbnb.lottie.LottieAnimationView;

/**
 * The RecyclerView that handles all the horizontal scrolling through the hourly and daily views.
 */
public class DetailedView extends RecyclerView {

    private static final String TAG = DetailedView.class.getSimpleName();
    /**
     * Horizontal fling velocity, as RecyclerView reports it, that must be exceeded in either
     * direction to move panes instead of settling on the first visible one.
     */
    private static final int VELOCITY_THRESHOLD = 1000;

    /**
     * Side of the target pane the scroller aligns with, read at scroll time by
     * getHorizontalSnapPreference; only SNAP_TO_END differs from the start default.
     */
    private SnapDirection mSnapDirection = SnapDirection.NONE;

    /**
     * Position queued by smoothScroll or smoothScrollSlowly and consumed on the next layout;
     * NO_POSITION means nothing is pending.
     */
    private int mScrollToPosition = RecyclerView.NO_POSITION;
    /**
     * Picks the scroller speed: true gives 50/densityDpi ms per pixel, false the slower
     * 100/densityDpi.
     */
    private boolean mVelocityThresholdMet = false;
    private DetailedViewListener mDetailedViewListener;
    /**
     * ARGB color whose alpha is the full-strength filter alpha and whose RGB is shared by every
     * gradient built here.
     */
    private int mColorFilter;
    private Bitmap mBlurredBackground;
    /**
     * Set when a drag starts and cleared by fling, so on idle it is still true only for a drag
     * that ended without a fling.
     */
    private boolean mShouldSnapWithoutFling = false;

    public enum SnapDirection {
        SNAP_TO_END, SNAP_TO_START, NONE
    }

    public DetailedView(Context context) {
        super(context);
        init(context);
    }

    public DetailedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DetailedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Tablets get a plain horizontal manager and no snapping listener; phones get
        // DetailedLayoutManager so every smoothScrollToPosition goes through its custom scroller.
        if (DeviceUtil.getInstance().isTablet()) {
            setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        } else {
            DetailedLayoutManager linearLayoutManager =
                    new DetailedLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            setLayoutManager(linearLayoutManager);
            setOnScrollListener(new OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            mShouldSnapWithoutFling = true;
                            break;
                        case RecyclerView.SCROLL_STATE_IDLE:
                            if (mShouldSnapWithoutFling) {
                                // Snaps to the first partly visible item, using whatever snap side
                                // and speed the previous scroll left set.
                                smoothScrollToPosition((getManager()).findFirstVisibleItemPosition());
                                // Cleared so the snap scroll started here does not snap again when
                                // it, too, goes idle.
                                mShouldSnapWithoutFling = false;
                            }
                            break;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }
    }

    /**
     * Stores the bitmap and color, then redraws: with no bitmap, the plain background; on a phone,
     * a gradient whose alpha follows the summary scroll fraction; on a tablet not in landscape,
     * the bitmap under a full gradient. Tablet landscape keeps its current background.
     */
    public void setupAccessibility(Bitmap blurredBackground, int colorFilter) {
        mBlurredBackground = blurredBackground;
        mColorFilter = colorFilter;

        if (mBlurredBackground == null) {
            // Blurred Bitmap not ready, display the normal background
            setBGNormal();
        } else {
            if (DeviceUtil.getInstance().isSmartphone()) {

                // For mobile, check how much is the summary pane scrolled away and lerp the alpha value on the color background
                float fractionOfSummaryScrolled = getFractionOfSummaryScrolled();

                // check for threshold or the not ideal blurred background image
                if (fractionOfSummaryScrolled > 0.01 && blurredBackground != null) {
                    // The fraction becomes a percentage, e.g. 0.4 gives setColorFilter(40); at
                    // 0.01 or below the background is left as it was.
                    setColorFilter((int)(fractionOfSummaryScrolled * 100));
                }
            } else if (DeviceUtil.getInstance().isTablet() && DeviceUtil.getInstance().getDisplayOrientation() != DeviceUtil.Orientation.LANDSCAPE) {
                // BG Blurred, Filtered for portrait
                setBGBlurredAndFiltered();
            }
            // Attempted only when a blurred bitmap was supplied.
            playIconAnimationIfInDetailedView();
        }
    }

    /**
     * Plays the weather icon of the view at position 0 only when that view is laid out and the
     * summary is not attached to the forecast controller.
     */
    private void playIconAnimationIfInDetailedView() {
        // Play animation if detailed view is visible.
        View view = ((LinearLayoutManager) getLayoutManager()).findViewByPosition(0);

        // Only play here when the summary is not attached to the forecast controller
        // and the summary view is currently laid out.
        if (!DeviceUtil.getInstance().shouldAttachSummaryToForecastController() && view != null) {
            LottieAnimationView weatherIconView =
                    (LottieAnimationView) view.findViewById(R.id.forecast_summary_weather_icon);

            if (weatherIconView != null) {
                weatherIconView.playAnimation();
            }
        }
    }

    public void setLayoutListener(DetailedViewListener layoutListener) {
        this.mDetailedViewListener = layoutListener;
    }

    /**
     * Returns |left| / width of the view at position 0, e.g. left -270 and width 1080 give 0.25;
     * when that view is not laid out it counts as fully scrolled away and 1 is returned.
     */
    public float getFractionOfSummaryScrolled() {
        View view = ((LinearLayoutManager) getLayoutManager()).findViewByPosition(0);
        float fractionOfSummaryScrolled = 1;
        if (view != null) {
            float left = view.getLeft();
            float width = view.getWidth();
            fractionOfSummaryScrolled = Math.abs(left / width);
        }
        return fractionOfSummaryScrolled;
    }

    /**
     * Phones only: above 50 reports a reveal and redraws the gradient, below 50 reports a hide,
     * clears the background and redraws; exactly 50 changes nothing. setLayoutListener must have
     * been called first.
     */
    public void setInViewPercentage(int percentage) {
        if (!DeviceUtil.getInstance().isTablet()) {
            if (percentage > 50) {
                mDetailedViewListener.onHoursPaneRevealEvent(true);
                setColorFilter(percentage);
            } else if (percentage < 50) {
                mDetailedViewListener.onHoursPaneRevealEvent(false);
                setBackgroundDrawable(null);
                setColorFilter(percentage);
            }
        }
    }

    /**
     * Sets a color filter gradient as the background.
     *
     * @param percentage The current alpha interpolation percentage
     */
    public void setColorFilter(int percentage) {
        // The unsigned shift keeps alpha in 0..255 even with the high bit set. Example:
        // mColorFilter 0x80336699 gives alpha 128; at 25 percent that becomes 128*25/100 = 32, so
        // the gradient runs from 0x20336699 at the top to transparent 0x00336699.
        int alphaChannel = mColorFilter >>> 24;
        int alphaFactor = alphaChannel * percentage / 100;

        int alphaFilter = alphaFactor << 24;
        // For percentages 0 to 100 the shifted alpha has no RGB bits, so this addition acts as a
        // bitwise OR.
        int alphaFilteredColor = alphaFilter + (mColorFilter & 0x00FFFFFF);

        GradientDrawable filter = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{
                        alphaFilteredColor,
                        (mColorFilter & 0x00FFFFFF)
                });
        setBackgroundDrawable(filter);
    }

    // For Tablet
    private void setBGBlurredAndFiltered() {
        // Layers draw in array order, so the gradient from the full filter color to its
        // transparent RGB lies over the blurred bitmap.
        Drawable[] bitmaps = new Drawable[]{new BitmapDrawable(getResources(), mBlurredBackground),
                new GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{
                                mColorFilter,
                                (mColorFilter & 0x00FFFFFF)
                        })};

        LayerDrawable layerDrawable = new LayerDrawable(bitmaps);
        setBackgroundDrawable(layerDrawable);
    }

    private void setBGNormal() {
        // Only portrait tablets get the full gradient here; every other device has no background.
        if (DeviceUtil.getInstance().getDeviceType() == DeviceUtil.Device.TABLET_PORTRAIT) {
            setBackgroundDrawable(new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{
                            mColorFilter,
                            (mColorFilter & 0x00FFFFFF)
                    }));
        } else {
            setBackgroundDrawable(null);
        }
    }

    /**
     * Like smoothScrollSlowly, queues a start-aligned scroll that begins on the next onLayout; the
     * two differ only in speed.
     */
    public void smoothScroll(int position) {
        mVelocityThresholdMet = true;
        mSnapDirection = SnapDirection.SNAP_TO_START;
        mScrollToPosition = position;
    }

    public void smoothScrollSlowly(int position) {
        mVelocityThresholdMet = false;
        mSnapDirection = SnapDirection.SNAP_TO_START;
        mScrollToPosition = position;
    }

    private void smoothScrollToPositionAfterLayoutHasChanged() {
        // The pending position is cleared once started, so later layouts do not restart the same
        // scroll.
        if (mScrollToPosition != RecyclerView.NO_POSITION) {
            super.smoothScrollToPosition(mScrollToPosition);
            mScrollToPosition = RecyclerView.NO_POSITION;
        }
    }

    public LinearLayoutManager getManager() {
        return (LinearLayoutManager) getLayoutManager();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs on every layout, so the listener must be set before the view is first laid out.
        mDetailedViewListener.onDetailedViewLayout();
        smoothScrollToPositionAfterLayoutHasChanged();
    }


    /**
     * Starts at once, fast and start-aligned, toward position 1, the first pane after the summary.
     */
    public void smoothScrollFromSummary() {
        mVelocityThresholdMet = true;
        mSnapDirection = SnapDirection.SNAP_TO_START;
        super.smoothScrollToPosition(1);
    }

    public void smoothScrollToSummary() {
        mVelocityThresholdMet = true;
        // NONE falls back to start alignment in the scroller, so position 0 is aligned by its
        // start too.
        mSnapDirection = SnapDirection.NONE;
        super.smoothScrollToPosition(0);
    }

    /**
     * Logic for handling the slightly awkward snapping on the detailed views.
     * We'll split the UX handling between 3 use cases:
     * 1. Should we scroll in the fling direction
     * 2. Should we return to the pane where the user started the gesture or is it a new pane
     * 3. Just return to where the user started
     */
    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Tablets keep RecyclerView's own fling.
        if (DeviceUtil.getInstance().isTablet()) {
            return super.fling(velocityX, velocityY);
        }

        // The fling chooses its own target, so the idle listener must not snap again afterwards.
        mShouldSnapWithoutFling = false;

        /**
         * For a forward fling exceeding the threshold, move from the summary to the first
         * detailed pane, otherwise snap to the last visible pane
         */
        if (velocityX > VELOCITY_THRESHOLD) {
            mVelocityThresholdMet = true;
            mSnapDirection = SnapDirection.SNAP_TO_START;
            // From the summary a forward fling goes to pane 1; otherwise to the last partly
            // visible item, aligned to its start.
            if ((getManager()).findFirstVisibleItemPosition() == 0) {
                super.smoothScrollToPosition(1);
            } else {
                super.smoothScrollToPosition((getManager()).findLastVisibleItemPosition());
            }
        }

        /**
         * For a backward fling exceeding the threshold, snap the first visible pane to the end.
         * Panes close to the summary (positions 1 to 4) snap to the start of the first detailed pane instead.
         */
        else if (velocityX < -VELOCITY_THRESHOLD) {
            mVelocityThresholdMet = true;
            mSnapDirection = SnapDirection.SNAP_TO_END;
            // Example: first visible 3 becomes pane 1 aligned to its start, first visible 7 stays
            // 7 aligned to its end, and 0 or NO_POSITION (-1) becomes 0.
            int subsequentSnapPosition = (getManager()).findFirstVisibleItemPosition();
            if (subsequentSnapPosition <= 0) {
                subsequentSnapPosition = 0;
            } else if (subsequentSnapPosition < 5 && subsequentSnapPosition != 0) {
                mSnapDirection = SnapDirection.SNAP_TO_START;
                subsequentSnapPosition = 1;
            }
            super.smoothScrollToPosition(subsequentSnapPosition);

        }

        /**
         * If the gesture didn't exceed the fling velocity then return to where we started the gesture from
         */
        else {
            // Slow return to the first visible item; the snap side is whatever the previous scroll
            // set.
            mVelocityThresholdMet = false;
            super.smoothScrollToPosition((getManager()).findFirstVisibleItemPosition());
        }
        // super.fling never runs on phones, so only these smooth scrolls move the list; true
        // reports the fling as handled.
        return true;
    }

    /**
     * Layout manager with custom smooth scrolling behaviour
     */
    public class DetailedLayoutManager extends LinearLayoutManager {
        public DetailedLayoutManager(Context context) {
            super(context);
        }

        public DetailedLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public int findFirstVisibleItemPosition() {
            return super.findFirstVisibleItemPosition();
        }

        @Override
        public int findFirstCompletelyVisibleItemPosition() {
            return super.findFirstCompletelyVisibleItemPosition();
        }

        @Override
        public int findLastVisibleItemPosition() {
            return super.findLastVisibleItemPosition();
        }

        @Override
        public int findLastCompletelyVisibleItemPosition() {
            return super.findLastCompletelyVisibleItemPosition();
        }

        /**
         * Override smooth scroll to manage scrolling logic
         */
        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {

            // NO_POSITION is logged and ignored instead of starting a scroll.
            if (position != RecyclerView.NO_POSITION) {
                LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

                    @Override
                    protected int getHorizontalSnapPreference() {
                        // Only SNAP_TO_END changes the default; NONE and SNAP_TO_START both align
                        // the target's start edge.
                        int snapPreference = SNAP_TO_START;
                        switch (mSnapDirection) {
                            case SNAP_TO_END:
                                snapPreference = SNAP_TO_END;
                                break;
                        }
                        return snapPreference;
                    }

                    /**
                     * Set speed as determined by the scroll velocity from the fling
                     */
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        float scrollSpeed = 50f;
                        if (!mVelocityThresholdMet)
                            scrollSpeed = 100f;
                        // Result is milliseconds per pixel: at 480 dpi, 50/480 ≈ 0.104 for fast
                        // scrolls and 100/480 ≈ 0.208, twice as slow, otherwise.
                        return scrollSpeed / (displayMetrics.densityDpi);
                    }

                    // Delegates to the layout manager
                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        // Supplies the direction toward the target from the layout manager, which
                        // the scroller needs when the target is not yet laid out.
                        return DetailedLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                    }
                };
                linearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(linearSmoothScroller);
            } else {
                Logger.w(TAG, "Trying to scroll to invalid position in detailed view.");
            }
        }
    }

    /**
     * onDetailedViewLayout fires after every layout; onHoursPaneRevealEvent gets true when
     * setInViewPercentage sees more than 50 and false below 50.
     */
    public interface DetailedViewListener {
        void onDetailedViewLayout();

        void onHoursPaneRevealEvent(boolean slideUpEvent);

    }
}
