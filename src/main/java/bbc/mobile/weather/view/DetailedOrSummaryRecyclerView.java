/*
 * Horizontal RecyclerView that, on phones, tints its own background with a top-to-bottom gradient
 * as the first item scrolls away, and reports which side of the halfway point the scroll is on.
 * Phone layouts get SummaryLayoutManager plus a scroll listener. On tablets, a plain
 * LinearLayoutManager is used and no tinting or notifications happen. Callers must supply
 * listeners via setListeners and a style via setCurrentDaysWeatherType before phone scrolling
 * starts. A scroll position can be queued and is applied by the next onLayout.
 */
package bbc.mobile.weather.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import bbc.mobile.weather.R;
import bbc.mobile.weather.ui.main.MainAmbienceListener;
import bbc.mobile.weather.ui.main.SummaryNextHourAndTodayOrTonightChangeListener;
import bbc.mobile.weather.utils.DeviceTypeResolver;
import bbc.mobile.weather.utils.DeviceTypeResolver.DeviceType;
import bbc.mobile.weather.utils.SummaryGradient;
import bbc.mobile.weather.utils.WeatherType;
import bbc.mobile.weather.utils.style.WeatherStyles;

import p.a.a_2;

/**
 * The main aim of extending RecyclerView here is:
 * <p>
 * 1) To smooth scroll to any position.
 * 2) As well as animate the colour of the underlying fragment
 */
public class DetailedOrSummaryRecyclerView extends RecyclerView {

    /**
     * The background is redrawn only when more than 34 ms have passed since the last redraw, so
     * the next redraw comes 35 ms or later after it.
     */
    private static int updateIntervalMs = 34;//30hz update freq
    private int summaryColor;
    /**
     * Updated only when a redraw actually happens, not on every scroll event.
     */
    private long lastColorUpdateMillis;
    private boolean useFastScroll;
    private DeviceType deviceType;
    private ScrollSnapMode snapMode;
    /**
     * -1 means no scroll is queued.
     */
    private int pendingScrollPosition;
    /**
     * Set only on phones; stays null on tablets.
     */
    private SummaryLayoutManager summaryLayoutManager;
    /**
     * Set by setCurrentDaysWeatherType and dereferenced by the phone scroll listener, so it must
     * be set before the first phone scroll.
     */
    private SummaryGradient dayWeatherStyle;
    private MainAmbienceListener ambienceListener;
    private SummaryNextHourAndTodayOrTonightChangeListener summaryChangeListener;

    public DetailedOrSummaryRecyclerView(Context context) {
        super(context);

        // NONE makes the custom smooth scroller snap the target to the start.
        snapMode = ScrollSnapMode.NONE;
        pendingScrollPosition = -1;
        useFastScroll = false;
        lastColorUpdateMillis = System.currentTimeMillis();

        initLayout(context);
    }

    public DetailedOrSummaryRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        snapMode = ScrollSnapMode.NONE;
        pendingScrollPosition = -1;
        useFastScroll = false;
        lastColorUpdateMillis = System.currentTimeMillis();

        initLayout(context);
    }

    public DetailedOrSummaryRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        snapMode = ScrollSnapMode.NONE;
        pendingScrollPosition = -1;
        useFastScroll = false;
        lastColorUpdateMillis = System.currentTimeMillis();

        initLayout(context);
    }

    private void initLayout(Context context) {

        // The device type comes from a string resource, so it follows the resource qualifiers
        // chosen for the current configuration.
        deviceType = DeviceTypeResolver.getDeviceType(context.getString(R.string.device));
        if (!(deviceType.equals(DeviceType.TABLET_PORTRAIT) || deviceType.equals(DeviceType.TABLET_LANDSCAPE))) {

            summaryLayoutManager = new SummaryLayoutManager(context, RecyclerView.HORIZONTAL, false);
            setLayoutManager(summaryLayoutManager);

            addOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                    super.onScrollStateChanged(recyclerView, i);
                }
            });

            addOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    long currentTime = System.currentTimeMillis();
                    // 0 when item 0 is aligned at the left edge, rising to 1 as it scrolls fully
                    // out; also 1 when item 0 is not laid out.
                    float fraction = summaryLayoutManager.getVisibleFraction();

                    if ((currentTime - lastColorUpdateMillis) > updateIntervalMs) {
                        // Scales the style's alpha percentage by the scrolled fraction into 0–255.
                        // For example, getAlpha() 80 with fraction 0.5 gives round(255 × 0.4) =
                        // 102.
                        int alphaForScroll = Math.round(255 * (dayWeatherStyle.getAlpha() * fraction / 100));
                        // The colour string is built from the alphaHex output followed by the
                        // style colour's hex, then parsed with Color.parseColor, which throws on a
                        // format it does not recognise.
                        int endAlpha = Color.parseColor("#" + WeatherStyles.alphaHex((byte) alphaForScroll) + dayWeatherStyle.getColor().getHex());
                        // The tint fades from the computed colour at the top to fully transparent
                        // at the bottom.
                        int[] colors = {endAlpha, Color.TRANSPARENT};
                        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                        recyclerView.setBackground(drawable);
                        lastColorUpdateMillis = currentTime;
                    }

                    // This fires on every scroll event, not just when crossing the midpoint. A
                    // fraction of exactly 0.5 maps to 0 and reports less than 50.
                    if (fraction > 0.5) {
                        setInViewPercentage(100);
                    } else {
                        setInViewPercentage(0);
                    }
                }
            });
        } else {
            setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        }
    }

    /**
     * Calls the RecyclerView implementation, which hands off to the layout manager's smooth
     * scroller. The reset to -1 makes each queued position scroll once.
     */
    private void applyPendingScroll() {
        if (pendingScrollPosition != -1) {
            super.smoothScrollToPosition(pendingScrollPosition);
            pendingScrollPosition = -1;
        }
    }

    /**
     * Like getVisibleFraction but not capped at 1, and 0 when there is no layout manager.
     */
    private float getFractionOfSummaryScrolled() {
        LayoutManager lm = getLayoutManager();
        if (lm != null) {
            View child1 = lm.findViewByPosition(0);
            if (null != child1) {
                return Math.abs((float) child1.getLeft() / child1.getWidth());
            } else {
                return 1;
            }
        }
        return 0.0f;
    }

    private void setColorFilter(int alphaPercent) {
        // The unsigned shift takes the alpha byte as 0–255 before scaling. For example,
        // summaryColor 0xCC336699 at 50% gives 204 × 50 / 100 = 102 = 0x66, so endAlpha is
        // 0x66336699.
        int alpha = (alphaPercent * (summaryColor >>> 24) / 100) << 24;
        int endAlpha = alpha + (summaryColor & 0xFFFFFF);
        int startAlpha = 0x0000000 + (summaryColor & 0xFFFFFF);
        int[] colors = {endAlpha, startAlpha};

        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);

        setBackground(drawable);
    }

    /**
     * Exactly 50 notifies neither listener. Both listeners are called without null checks, so
     * setListeners must run first.
     */
    private void setInViewPercentage(int percentage) {

        if (DeviceTypeResolver.isTablet(deviceType)) {
            return;
        }

        if (percentage > 50) {
            ambienceListener.moreThan50Scrolled();
            summaryChangeListener.moreThan50Scrolled();
        } else if (percentage < 50) {
            ambienceListener.lessThan50Scrolled();
            summaryChangeListener.lessThan50Scrolled();
        }
    }

    public void smoothScrollToSecondItem() {
        smoothScrollToPosition(1);
    }

    public void setListeners(MainAmbienceListener listener,
                             SummaryNextHourAndTodayOrTonightChangeListener summaryListener) {
        ambienceListener = listener;
        summaryChangeListener = summaryListener;
    }

    /**
     * Both layout-manager choices are LinearLayoutManager types, so the cast holds; -1 when none
     * is set.
     */
    public int getFirstVisibleItemPosition() {
        LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
        return lm != null ? lm.findFirstVisibleItemPosition() : -1;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The queued scroll runs after super.onLayout so the adapter's items are laid out before
        // scrolling.
        applyPendingScroll();
    }

    /**
     * A setter to summarize what is the current weather type.
     * We use the deviceType and currentDay to determine what the weather type is.
     * Then set it in the weatherStyle.
     *
     * @param currentDay Is used to determine the weather type
     */
    public void setCurrentDaysWeatherType(int currentDay) {
        // If deviceType matches none of the four cases, weatherType stays null and null is passed
        // to both WeatherStyles calls.
        WeatherType weatherType = null;
        switch (deviceType) {
            case PHONE_LANDSCAPE:
            case PHONE_PORTRAIT:
                weatherType = WeatherStyles.getPhoneWeatherType(currentDay);
                break;
            case TABLET_LANDSCAPE:
            case TABLET_PORTRAIT:
                weatherType = WeatherStyles.getTabletWeatherType(currentDay);
                break;
        }
        dayWeatherStyle = WeatherStyles.getSummaryGradient(weatherType);
        WeatherStyles.applyStyle(weatherType);
    }

    /**
     * Causes last position set through this function to scroll to the next layout event.
     *
     * @param i The position to scroll to.
     */
    public void setPositionToScrollAfterLayoutChange(final int i) {
        // Only the latest value is kept; passing -1 leaves nothing queued.
        pendingScrollPosition = i;
    }

    private enum ScrollSnapMode {
        SNAP_TO_END,
        SNAP_TO_START,
        NONE
    }

    private class SummaryLayoutManager extends LinearLayoutManager {

        private SummaryLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        /**
         * A position of -1 only triggers a_2.e and does not scroll. Any other position gets a
         * fresh scroller per call.
         */
        @Override
        public void smoothScrollToPosition(final RecyclerView recyclerView,
                                           final State state,
                                           final int position) {
            if (position != -1) {
                LinearSmoothScroller linearSmoothScroller =
                        new LinearSmoothScroller(recyclerView.getContext()) {
                            @Override
                            protected int getHorizontalSnapPreference() {
                                // With snapMode NONE, this falls to default and snaps to start.
                                switch (snapMode) {
                                    case SNAP_TO_END:
                                        return SNAP_TO_END;
                                    case SNAP_TO_START:
                                        return SNAP_TO_START;
                                    default:
                                        return SNAP_TO_START;
                                }
                            }

                            @Override
                            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                                // Milliseconds per pixel. At densityDpi 480 normal speed is
                                // 100/480 ≈ 0.208 ms, so 1000 px takes about 208 ms. Fast mode
                                // halves that.
                                return (useFastScroll ? 50f : 100f) / displayMetrics.densityDpi;
                            }
                        };
                linearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(linearSmoothScroller);
            } else {
                a_2.e("Trying to scroll to invalid position in detailed view.");
            }
        }

        @Override
        public int findFirstCompletelyVisibleItemPosition() {
            return super.findFirstCompletelyVisibleItemPosition();
        }

        @Override
        public int findFirstVisibleItemPosition() {
            return super.findFirstVisibleItemPosition();
        }

        @Override
        public int findLastCompletelyVisibleItemPosition() {
            return super.findLastCompletelyVisibleItemPosition();
        }

        @Override
        public int findLastVisibleItemPosition() {
            return super.findLastVisibleItemPosition();
        }

        /**
         * Capped at 1 so the alpha computed from it never exceeds the style's own alpha.
         */
        float getVisibleFraction() {
            View child1 = findViewByPosition(0);
            float fraction = 1;
            if (null != child1) {
                fraction = Math.abs((float) child1.getLeft() / child1.getWidth());
                if (fraction > 1) {
                    fraction = 1;
                }
            }
            return fraction;
        }
    }
}
