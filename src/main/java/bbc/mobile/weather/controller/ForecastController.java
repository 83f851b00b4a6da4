/*
 * Drives one forecast page for either the device's GPS location or a recent location. It binds the
 * page's widgets, feeds forecast and warnings data into a detailed-hours adapter and a day-tab
 * adapter, and works out a State from location settings, user preferences, remote config, timeouts
 * and data availability. updateView then shows the loading, error, timeout or ready layout to
 * match that State. Scroll callbacks from the detailed list fade the day label and move a blurred
 * landscape panel. The usual order is bindView, then the bind*Data calls and notifyTimeout as
 * results arrive, then updateView, and unbindView when the page's view goes away.
 */
package bbc.mobile.weather.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bbc.mobile.weather.App;
import bbc.mobile.weather.R;
import bbc.mobile.weather.adapter.DayTabAdapter;
import bbc.mobile.weather.adapter.DetailedAdapter;
import bbc.mobile.weather.controller.summary.SummaryController;
import bbc.mobile.weather.decoration.ToastFactory;
import bbc.mobile.weather.event.RefreshEvent;
import bbc.mobile.weather.event.TimeoutEvent;
import bbc.mobile.weather.listener.DetailedListener;
import bbc.mobile.weather.listener.OnDayTabClickListener;
import bbc.mobile.weather.listener.OnSummaryClickListener;
import bbc.mobile.weather.listener.TaskListener;
import bbc.mobile.weather.model.Config;
import bbc.mobile.weather.model.Forecast;
import bbc.mobile.weather.model.Locator;
import bbc.mobile.weather.model.Warnings;
import bbc.mobile.weather.model.WeatherType;
import bbc.mobile.weather.task.LocationTask;
import bbc.mobile.weather.task.RefreshTask;
import bbc.mobile.weather.ui.SettingsActivity;
import bbc.mobile.weather.ui.WarningsActivity;
import bbc.mobile.weather.util.ApplicationStoreUtil;
import bbc.mobile.weather.util.DateUtil;
import bbc.mobile.weather.util.DeviceUtil;
import bbc.mobile.weather.util.LocationUtil;
import bbc.mobile.weather.util.Logger;
import bbc.mobile.weather.util.PreferenceUtil;
import bbc.mobile.weather.util.ResourceUtil;
import bbc.mobile.weather.util.network.NetworkConnectivity;
import bbc.mobile.weather.view.DetailedView;
import bbc.mobile.weather.view.TimeColumnView;

import de.greenrobot.event.EventBus;

/**
 * Besides drawing the page, it receives click, layout and reveal callbacks from the detailed list
 * and its adapter, and passes layout and reveal events on to the ForecastControllerListener.
 */
public class ForecastController implements DetailedListener, OnSummaryClickListener, DetailedView.DetailedViewListener {

    /**
     * Adapter position of the next-hour item in the detailed list; the day label only fades while
     * this item is the first one visible on day 0.
     */
    public static final int NEXT_HOUR_POSITION = 0;
    private static final String TAG = ForecastController.class.getSimpleName();
    /**
     * Created in the constructor, so it posts to the Looper of the thread that builds the
     * controller; build the controller on the main thread.
     */
    private final Handler mHandler;
    /**
     * Restores the reload icon after a load finishes; notifyLoading posts it with a delay.
     */
    private final Runnable mRunnable;
    private LinearLayout UILayoutReady;
    private DetailedView UIDetailedView;
    private FrameLayout UITabLandscapeBlurView;
    private RecyclerView UIDayTabView;
    private ViewGroup UITabLandscapeBlurContainer;
    /**
     * Fixed for the controller's life; it selects which rule set calculateViewState and the error
     * views apply.
     */
    private LocationType mLocationType;
    private Warnings mWarnings;
    private Forecast mForecast;
    private PreferenceUtil mPreferenceUtil;
    private NetworkConnectivity mNetworkConnectivity;
    private LocationUtil mLocationUtil;
    private Config.Settings mSettings;
    private Config.Status mStatus;
    /**
     * Starts as UNDEFINED; setLoadingFields moves it to LOADING only from UNDEFINED or ERROR.
     */
    private State mState = State.UNDEFINED;
    /**
     * Highest-precedence timeout seen so far. notifyTimeout raises it, and it goes back to NONE on
     * ready, error or loading visibilities.
     */
    TimeoutEvent.Message mMessage = TimeoutEvent.Message.NONE;
    /**
     * True from the moment a nearby location is picked in the locator dialog until the next
     * bindForecastData. While it is set, createLocatorDialog does nothing.
     */
    private boolean mOngoingForecastRequest = false;
    private int mPositionInList;
    /**
     * Kept apart from mForecast being non-null: isForecastAvailable needs both, and the set*Fields
     * methods clear both together.
     */
    private boolean mForecastAvailable;
    private boolean mWarningsAvailable;
    /**
     * Set by notifyTimeout and read once by calculateViewState. Every set*Fields path then clears
     * it, so each timeout is counted once.
     */
    private boolean mHasTimedOut;
    /**
     * Last label mode applied by transformUiBetweenNextHourAndToday, so the label text is only
     * rebuilt when the mode flips.
     */
    private boolean mNextHour;
    /**
     * Index of the selected day tab; 0 is today, the only day that can show the next-hour label.
     */
    private int mDay = 0;
    private DetailedAdapter mDetailedAdapter;
    private DayTabAdapter mDayTabAdapter;
    private TextView timeContextText;
    private AlertDialog mAlertDialog;
    private SummaryController mSummaryController;


    // UI
    private TextView UIWarningsIssued;
    private View UILayoutTop;
    private View UILayoutLoading;
    private RelativeLayout UILayoutError;
    private TextView UIErrorTitle;
    private TextView UIErrorDescription;
    private TextView UILoadingTitle;
    private TextView UILoadingDescription;
    private ImageView UILocationGpsIcon;
    private TextView UILocationName;
    private ImageView UILocationDropdown;
    private ImageView UISunriseIcon;
    private TextView UISunriseTime;
    private TextView UISunsetTime;
    private TextView UILastUpdatedTime;
    private View UILastUpdatedProgressBar;
    private View UIReloadIcon;
    private RecyclerView.OnScrollListener mListener;
    private ForecastControllerListener mForcastControllerListener;

    /**
     * Row picked in the locator dialog, updated on each radio tap and read when OK is pressed.
     */
    private int mChoice = 0;

    /**
     * Both adapters get stable ids and this controller as their summary and detailed click
     * handler. Day-tab clicks go to the given external listener, which is expected to call back
     * into onDayTabClick.
     */
    public ForecastController(LocationType locationType, int positionInList, OnDayTabClickListener onDayTabClickListener, ForecastControllerListener listener) {
        mHandler = new Handler();
        // Checks for null because unbindView may have cleared the views during the delay before
        // this runs.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // UIReloadIcon is tested only through the progress bar, since unbindView nulls
                // both together.
                if (UILastUpdatedProgressBar != null) {
                    UILastUpdatedProgressBar.setVisibility(View.INVISIBLE);
                    UIReloadIcon.setVisibility(View.VISIBLE);
                }
            }
        };

        mLocationType = locationType;
        mPositionInList = positionInList;
        mDetailedAdapter = new DetailedAdapter();
        mDetailedAdapter.setHasStableIds(true);
        mDetailedAdapter.setOnSummaryClickListener(this);
        mDetailedAdapter.setOnDetailedClickListener(this);
        mDayTabAdapter = new DayTabAdapter();
        mDayTabAdapter.setHasStableIds(true);
        mDayTabAdapter.setOnDayTabClickListener(onDayTabClickListener);
        mForcastControllerListener = listener;
    }

    /**
     * Restores a previously computed state and timeout message, for example when the page is
     * rebuilt, so updateView can redraw it without waiting for new events.
     */
    public ForecastController(LocationType locationType, int positionInList, State state, TimeoutEvent.Message message, OnDayTabClickListener onDayTabClickListener, ForecastControllerListener listener) {
        this(locationType, positionInList, onDayTabClickListener, listener);
        mState = state;
        mMessage = message;
    }

    /**
     * Day 0 takes the weather type of its first detailed entry, the next hour. Other days use the
     * day summary. Needs a forecast bound, because getForecast() is dereferenced.
     */
    public WeatherType getExtendedWeatherType() {
        Forecast.Forecasts dayForecast = getForecast().atDay(getDay());
        WeatherType weatherType;

        if (getDay() == 0) {
            // next hour
            weatherType = WeatherType.fromCode(dayForecast.getDetailed(0).getExtendedWeatherType());
        } else {
            // other days use the daily summary
            weatherType = WeatherType.fromCode(dayForecast.getSummary().getExtendedWeatherType());
        }

        return weatherType;
    }

    /**
     * Looks up every widget in the inflated page and attaches the adapters. The controller keeps
     * no widget references before this call.
     */
    public void bindView(final Context context, View view) {

        // ERROR AND LOADING
        UILayoutLoading = view.findViewById(R.id.forecast_loading);
        UILayoutError = (RelativeLayout) view.findViewById(R.id.forecast_error);
        UILoadingTitle = (TextView) view.findViewById(R.id.loading_title);
        UILoadingDescription = (TextView) view.findViewById(R.id.loading_description);

        // Runs here, right after the loading texts are found and before any state is known, so the
        // loading layout never shows empty text.
        setLoadingTexts();

        UIErrorTitle = (TextView) view.findViewById(R.id.error_title);
        UIErrorDescription = (TextView) view.findViewById(R.id.error_description);

        // READY

        UILayoutReady = (LinearLayout) view.findViewById(R.id.forecast_layout);

        UILayoutTop = view.findViewById(R.id.forecast_top);
        UILastUpdatedTime = (TextView) view.findViewById(R.id.forecast_last_updated_time);
        UILastUpdatedProgressBar = view.findViewById(R.id.forecast_last_updated_progress_bar);
        UIReloadIcon = view.findViewById(R.id.forecast_reload);
        UIWarningsIssued = (TextView) view.findViewById(R.id.forecast_warnings_issued);
        UILocationGpsIcon = (ImageView) view.findViewById(R.id.forecast_location_gps);
        UILocationName = (TextView) view.findViewById(R.id.forecast_location_name);
        UILocationDropdown = (ImageView) view.findViewById(R.id.forecast_location_dropdown);
        timeContextText = (TextView) view.findViewById(R.id.forecast_day_name);
        UISunriseIcon = (ImageView) view.findViewById(R.id.forecast_sunrise);
        UISunriseTime = (TextView) view.findViewById(R.id.forecast_sunrise_time);
        UISunsetTime = (TextView) view.findViewById(R.id.forecast_sunset_time);
        UIDetailedView = (DetailedView) view.findViewById(R.id.detailed_view);
        UITabLandscapeBlurView = (FrameLayout) view.findViewById(R.id.blur_image);
        UITabLandscapeBlurContainer = (ViewGroup) view.findViewById(R.id.blur_container);
        UIDayTabView = (RecyclerView) view.findViewById(R.id.day_tab_view);
        // The day tabs scroll horizontally, and scrollToDayTab scrolls to a tab by its index.
        UIDayTabView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        // When the summary belongs to this controller, a SummaryController is built on the same
        // view and no scroll listener is added. Otherwise the label fade and blur alignment are
        // driven from scroll events.
        if (DeviceUtil.getInstance().shouldAttachSummaryToForecastController()) {
            mSummaryController = new SummaryController(view, view.getWidth());
        } else {
            // The listener reacts to every scroll step and again when scrolling stops, so the
            // final offset is applied even if the last step was tiny.
            mListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        onDetailedScrolled(recyclerView);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    onDetailedScrolled(recyclerView);
                }
            };
            // Kept in mListener so unbindView can remove this exact instance.
            UIDetailedView.addOnScrollListener(mListener);
        }
        UIDetailedView.setAdapter(mDetailedAdapter);
        UIDayTabView.setAdapter(mDayTabAdapter);
        // Makes this controller receive onDetailedViewLayout and onHoursPaneRevealEvent from the
        // DetailedView.
        UIDetailedView.setLayoutListener(this);
    }

    /**
     * Only handles LinearLayoutManager. The blur part only runs when the layout has a blur panel,
     * which the null check on UITabLandscapeBlurView stands for.
     */
    public void onDetailedScrolled(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            transformUiBetweenNextHourAndToday((LinearLayoutManager) layoutManager);
            if (UITabLandscapeBlurView != null) {
                alignBlurWithLandscapePanel(layoutManager);
            }
        }
    }

    /**
     * Keeps the blurred image still on screen while its container follows the left edge of list
     * item 1. With left = 120 the container moves to x = 120 and the image to x = -120 inside it,
     * so the image stays put. With left = -50 the container stays at 0 and the image at 0.
     */
    public void alignBlurWithLandscapePanel(RecyclerView.LayoutManager layoutManager) {
        View secondView = layoutManager.findViewByPosition(1);
        if (secondView != null) {
            int left = secondView.getLeft();
            // The container never moves past the left screen edge, and the image offset is never
            // positive.
            UITabLandscapeBlurContainer.setX(Math.max(left, 0));
            UITabLandscapeBlurView.setX(Math.min(-left, 0));
        }
    }

    /**
     * Reports the detailed view's vertical extent on screen, then realigns the blur panel in case
     * layout moved item 1.
     */
    @Override
    public void onDetailedViewLayout() {
        int[] coord = new int[2];
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) UIDetailedView.getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        UIDetailedView.getLocationOnScreen(coord);
        // Reports only when the view is fully on screen, with top below 0, bottom above the
        // display height, and non-zero height. Measurements taken mid-layout or off screen are
        // dropped.
        if (coord[1] > 0 && coord[1] + UIDetailedView.getHeight() < metrics.heightPixels && UIDetailedView.getHeight() > 0) {
            mForcastControllerListener.onDetailedViewLayout(coord[1], coord[1] + UIDetailedView.getHeight());
        }

        if (UITabLandscapeBlurView != null) {
            RecyclerView.LayoutManager layoutManager = UIDetailedView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                alignBlurWithLandscapePanel(layoutManager);
            }
        }
    }

    @Override
    public void onHoursPaneRevealEvent(boolean revealState) {
        mForcastControllerListener.onHoursPaneRevealEvent(revealState);
    }

    /**
     * Maps the summary scroll fraction onto the label and the view. With offset 0.3 the next-hour
     * mode applies (0.3 < 0.5), the alpha is (2*0.3-1)^2 = 0.16, and the in-view percentage is 30.
     */
    private void transformUiBetweenNextHourAndToday(LinearLayoutManager layoutManager) {
        float offset = getFractionOfSummaryScrolled();
        boolean nextHour = offset < 0.5f;

        // The label changes only on today's tab while the next-hour item leads the list; other
        // days keep a fixed label.
        if (mDay == 0 && layoutManager.findFirstVisibleItemPosition() == NEXT_HOUR_POSITION) {
            float alpha = calculateAlpha(offset);
            if (nextHour != mNextHour) {
                setTimeContextLabel(nextHour);
                mNextHour = nextHour;
            }
            timeContextText.setAlpha(alpha);
        }

        // Always updated, whatever the day, as an integer percentage cut from the fraction, for
        // example 0.999 becomes 99.
        UIDetailedView.setInViewPercentage((int) (offset * 100));
    }

    /**
     * Returns 0 when no view is bound, which reads as the summary being fully unscrolled.
     */
    public float getFractionOfSummaryScrolled() {
        if (UIDetailedView != null) {
            return UIDetailedView.getFractionOfSummaryScrolled();
        }
        return 0;
    }

    /**
     * Detaches the scroll listener and drops the widget references. After this, methods that test
     * those fields for null skip UI work; ones that dereference them without a check must not be
     * called.
     */
    public void unbindView() {
        if (mListener != null && UIDetailedView != null) {
            UIDetailedView.removeOnScrollListener(mListener);
        }
        // ERROR AND LOADING
        UILayoutLoading = null;
        UILayoutError = null;
        UIErrorTitle = null;
        UIErrorDescription = null;

        // READY
        UILayoutReady = null;
        UILayoutTop = null;
        UILastUpdatedTime = null;
        UILastUpdatedProgressBar = null;
        UIReloadIcon = null;
        UIWarningsIssued = null;
        UILocationGpsIcon = null;
        UILocationName = null;
        UILocationDropdown = null;
        timeContextText = null;
        UISunriseIcon = null;
        UISunriseTime = null;
        UISunsetTime = null;
        UIDetailedView = null;
        UIDayTabView = null;

        // The SummaryController is only dropped when it was created by bindView for this device
        // mode.
        if (DeviceUtil.getInstance().shouldAttachSummaryToForecastController()) {
            mSummaryController = null;
        }
    }

    /**
     * Stores the forecast, marks it available and pushes it to both adapters. It does not redraw;
     * callers follow with updateView and notifyDataSetChanged as needed.
     */
    public void bindForecastData(Forecast forecast) {
        mForecast = forecast;
        mForecastAvailable = true;

        // Arrival of a forecast ends the request started from the locator dialog, which lets the
        // dialog open again.
        if (mOngoingForecastRequest) {
            mOngoingForecastRequest = false;
        }

        mDetailedAdapter.bindForecastData(mForecast);
        mDayTabAdapter.bindForecastData(mForecast);
    }

    /**
     * Stores the warnings for the warnings call-to-action and passes them to the day tabs. The
     * call-to-action only appears on the next updateView in READY state.
     */
    public void bindWarningsData(Warnings warnings) {
        mWarnings = warnings;
        mWarningsAvailable = true;
        mDayTabAdapter.bindWarningsData(mWarnings);
    }

    /**
     * Clears the warnings. A call-to-action already shown rechecks availability when tapped and
     * hides itself.
     */
    public void unbindWarningsData() {
        mWarnings = null;
        mWarningsAvailable = false;
        mDayTabAdapter.unbindWarningsData();
    }

    /**
     * The from string only feeds the debug log.
     */
    public void updateView(Context context, String from) {
        Logger.d(TAG, "updateView " + from);
        // Recomputes mState first, so the view switch below and the forecast and warnings views
        // all see the same state.
        calculateViewState(context);

        // Does nothing to the views while unbound, but the state is still recomputed above.
        if (UILayoutReady != null) {
            switch (mState) {
                case LOADING:
                    setLoadingViews("mState is " + State.LOADING + " while updating views.");
                    break;
                case ERROR:
                    setErrorViews(context);
                    break;
                case LOCATION_TIMEOUT:
                case GEO_LOOKUP_TIMEOUT:
                case FORECAST_TIMEOUT:
                case WARNINGS_TIMEOUT:
                case CONFIG_TIMEOUT:
                    setTimeoutViews(context);
                    break;
                default:
                    setDefaultVisibilities();
                    break;
            }
            // setForecastViews switches on the state again, so in ERROR its message and click
            // handler replace those just set by setErrorViews.
            setForecastViews(context);
            setWarningsViews(context);
        }
    }

    /**
     * Selects a day and redraws right away. The detailed list goes back to its start, both
     * adapters switch day, and the tab strip scrolls to the tab.
     */
    public void onDayTabClick(final Context context, final int index) {
        mDay = index;

        // The detailed list may be unbound; the adapters are still told about the day so they
        // match once bound.
        if (UIDetailedView != null) {
            UIDetailedView.scrollToPosition(0);
        }

        mDetailedAdapter.onDayTabClick(index);
        mDayTabAdapter.onDayTabClick(index);

        scrollToDayTab(index);
        updateView(context, "onDayTabClick " + index);
    }

    /**
     * Same as the Context version but without the redraw, for callers that call updateView
     * themselves.
     */
    public void onDayTabClick(final int index) {
        mDay = index;

        if (UIDetailedView != null) {
            UIDetailedView.scrollToPosition(0);
        }

        mDetailedAdapter.onDayTabClick(index);
        mDayTabAdapter.onDayTabClick(index);

        scrollToDayTab(index);
    }

    /**
     * Refreshes both adapters from the data they already hold; it does not recompute state or
     * update the header widgets.
     */
    public void notifyDataSetChanged() {
        mDetailedAdapter.notifyDataSetChanged();
        mDayTabAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the progress bar in place of the reload icon while loading. When loading ends, the
     * swap back is delayed 2000 ms through mRunnable, and only if the bar is still up and the icon
     * still hidden.
     */
    public void notifyLoading(boolean isLoading) {
        if (UILastUpdatedProgressBar != null && UIReloadIcon != null) {
            if (isLoading) {
                if (UILastUpdatedProgressBar.getVisibility() != View.VISIBLE) {
                    UILastUpdatedProgressBar.setVisibility(View.VISIBLE);
                }
                if (UIReloadIcon.getVisibility() == View.VISIBLE) {
                    UIReloadIcon.setVisibility(View.INVISIBLE);
                }
            } else if (UILastUpdatedProgressBar.getVisibility() == View.VISIBLE && UIReloadIcon.getVisibility() != View.VISIBLE) {
                // Repeated false calls while the bar is up each post another runnable; all of them
                // set the same visibilities, so the outcome is the same.
                mHandler.postDelayed(mRunnable, 2000);
            }
        }
    }

    /**
     * Passes the blurred background and tint to the detailed view, starts the summary icon
     * animation when the summary is attached and an image exists, and repaints the landscape blur
     * panel.
     */
    public void notifyAccessibilityUpdate(Bitmap blurImage, int colorFilter) {
        if (UIDetailedView != null) {
            UIDetailedView.setupAccessibility(blurImage, colorFilter);
        }

        // The animation needs both the attached-summary mode and a live SummaryController, since
        // unbindView clears the controller in that mode.
        if (DeviceUtil.getInstance().shouldAttachSummaryToForecastController() && mSummaryController != null && blurImage != null) {
            mSummaryController.getWeatherIcon().playAnimation();
        }

        if (UITabLandscapeBlurView != null) {
            UITabLandscapeBlurView.setBackgroundDrawable(new BitmapDrawable(blurImage));
            // The mask keeps the RGB and clears the alpha byte, so the gradient fades from the
            // tint to the same colour fully transparent; 0x80112233 becomes 0x00112233.
            GradientDrawable gradient = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{colorFilter, colorFilter & 0x00ffffff});
            UITabLandscapeBlurView.setForeground(gradient);
        }
    }

    /**
     * Keeps the highest-precedence timeout, going by enum declaration order. A message replaces
     * the stored one only if none is stored or it is declared later, but every call marks a
     * timeout.
     */
    public void notifyTimeout(TimeoutEvent.Message message) {
        // Equal or earlier messages are only logged, so a CONFIG timeout stored earlier is not
        // replaced by a lower one arriving after it.
        if (mMessage != TimeoutEvent.Message.NONE && message.ordinal() <= mMessage.ordinal()) {
            Logger.d(TAG, message.toString() + "  timeout message does not have higher precedence than " + mMessage.toString() + " timeout");
        } else {
            Logger.d(TAG, message.toString() + " timeout message has higher precedence than " + mMessage.toString() + " timeout");
            mMessage = message;
        }
        // Set even when the message was not kept, so calculateViewState still sees that something
        // timed out.
        mHasTimedOut = true;
    }

    public Forecast getForecast() {
        return mForecast;
    }

    /**
     * Both conditions are needed: the flag says data was bound, and the null check covers
     * set*Fields clearing the forecast.
     */
    public boolean isForecastAvailable() {
        return mForecast != null && mForecastAvailable;
    }

    public boolean areWarningsAvailable() {
        return mWarnings != null && mWarningsAvailable;
    }

    public Warnings getWarnings() {
        return mWarnings;
    }

    public void setDay(int day) {
        mDay = day;
    }

    public int getDay() {
        return mDay;
    }

    public LocationType getLocationType() {
        return mLocationType;
    }

    public TimeoutEvent.Message getMessage() {
        return mMessage;
    }

    public boolean hasTimedout() {
        return mHasTimedOut;
    }

    public State getState() {
        return mState;
    }

    /**
     * These checks dereference the loading, error and ready layouts directly, so they need a bound
     * view.
     */
    public boolean hasDefaultVisibilities() {
        return UILayoutLoading.getVisibility() == View.GONE && UILayoutError.getVisibility() == View.GONE && UILayoutReady.getVisibility() == View.VISIBLE;
    }

    public boolean hasLoadingVisibilities() {
        return UILayoutLoading.getVisibility() == View.VISIBLE && UILayoutError.getVisibility() == View.GONE && UILayoutReady.getVisibility() == View.GONE;
    }

    /**
     * Timeouts use the same layout as errors, so the two checks are the same.
     */
    public boolean hasTimeoutVisibilities() {
        return hasErrorVisibilities();
    }

    public boolean hasErrorVisibilities() {
        return UILayoutLoading.getVisibility() == View.GONE && UILayoutError.getVisibility() == View.VISIBLE && UILayoutReady.getVisibility() == View.GONE;
    }

    /**
     * The text getters return an empty string while unbound instead of failing.
     */
    public String getLastUpdateTime() {
        return UILastUpdatedTime != null ? UILastUpdatedTime.getText().toString() : "";
    }

    public String getLocationName() {
        return UILocationName != null ? UILocationName.getText().toString() : "";
    }

    /**
     * Empty when no forecast is available; createLocatorDialog matches locator ids against this
     * value.
     */
    public String getGeoId() {
        return isForecastAvailable() ? getForecast().getGeoId() : "";
    }

    public String getDayName() {
        return timeContextText != null ? timeContextText.getText().toString() : "";
    }

    public String getErrorTitle() {
        return UIErrorTitle != null ? UIErrorTitle.getText().toString() : "";
    }

    public String getErrorDescription() {
        return UIErrorDescription != null ? UIErrorDescription.getText().toString() : "";
    }

    public String getLoadingTitle() {
        return UILoadingTitle != null ? UILoadingTitle.getText().toString() : "";
    }

    public String getLoadingDescription() {
        return UILoadingDescription != null ? UILoadingDescription.getText().toString() : "";
    }

    public DetailedAdapter getDetailedAdapter() {
        return mDetailedAdapter;
    }

    /**
     * Optional injection. Each getter below uses the injected object when set and otherwise falls
     * back to the shared instance or the app config on every call.
     */
    public void setNeworkUtil(NetworkConnectivity neworkUtil) {
        this.mNetworkConnectivity = neworkUtil;
    }

    /**
     * Looked up on each call, not stored, so a later setNeworkUtil still takes effect.
     */
    private NetworkConnectivity getNetworkUtil() {
        return mNetworkConnectivity != null ? mNetworkConnectivity : NetworkConnectivity.getInstance();
    }

    public void setPreferenceUtil(PreferenceUtil preferenceUtil) {
        mPreferenceUtil = preferenceUtil;
    }

    private PreferenceUtil getPreferenceUtil() {
        return mPreferenceUtil != null ? mPreferenceUtil : PreferenceUtil.getInstance();
    }

    public void setLocationUtil(LocationUtil locationUtil) {
        this.mLocationUtil = locationUtil;
    }

    private LocationUtil getLocationUtil() {
        return mLocationUtil != null ? mLocationUtil : LocationUtil.getInstance();
    }

    public void setSettings(Config.Settings settings) {
        mSettings = settings;
    }

    /**
     * With no injected settings, the current remote config is read on each call, so changes to it
     * show up at the next state calculation.
     */
    private Config.Settings getSettings() {
        return mSettings != null ? mSettings : App.getConfig().getSettings();
    }

    public void setStatus(Config.Status status) {
        this.mStatus = status;
    }

    private Config.Status getStatus() {
        return mStatus != null ? mStatus : App.getConfig().getStatus();
    }

    /**
     * Needs a bound detailed view; it scrolls the list away from the summary.
     */
    @Override
    public void onSummaryClick() {
        UIDetailedView.smoothScrollFromSummary();
    }

    /**
     * Decides whether a tap on an hour column collapses another column or scrolls to the tapped
     * one.
     */
    @Override
    public void onDetailedClick(int index, boolean toExpand, boolean longClick) {
        final DetailedAdapter adapter = ((DetailedAdapter) UIDetailedView.getAdapter());

        // Collapses when a different column is expanded and this tap is not an expand. With column
        // 4 expanded and column 7 tapped to collapse, column 4 is closed.
        if (adapter.getExpandedAtForecastIndex() != index && adapter.getExpandedAtForecastIndex() != -1 && !toExpand) {
            // collapse the currently expanded column
            RecyclerView.LayoutManager linearLayoutManager = UIDetailedView.getLayoutManager();

            // The expanded column is found by its view position, which can differ from its
            // forecast index.
            View viewToCollapse = linearLayoutManager.findViewByPosition(adapter.getExpandedAtViewIndex());
            TimeColumnView column = (TimeColumnView) viewToCollapse;
            // If the expanded column is off screen and has no view, the adapter's expanded marker
            // is cleared instead of simulating a click.
            if (column != null) {
                column.simulateClick(adapter.getExpandedAtForecastIndex());
            } else {
                adapter.resetExpandedAtIndex();
            }
        } else {
            // Without the attached summary, the scroll target is one position after the forecast
            // index: forecast index 3 scrolls to position 4.
            if (!DeviceUtil.getInstance().shouldAttachSummaryToForecastController()) {
                index++;
            }
            // A long click uses the slower scroll; both scroll to the same position.
            if (longClick) {
                UIDetailedView.smoothScrollSlowly(index);
            } else {
                UIDetailedView.smoothScroll(index);
            }
        }
    }

    /**
     * Scrolls back to the summary and reports the back press as handled only when the first fully
     * visible item is already below 1 (position 0 or none).
     */
    @Override
    public void onBackKeyPressed(TaskListener listener) {
        UIDetailedView.smoothScrollToSummary();
        // Read straight after starting the scroll, so it reflects where the list was, not where it
        // ends up.
        if (((LinearLayoutManager) UIDetailedView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() < 1) {
            listener.onTaskFinished(null);
        }
    }

    /**
     * Sets mState from settings, timeouts and data. The order of the checks decides which wins
     * when several conditions hold at once.
     */
    private void calculateViewState(Context context) {
        switch (mLocationType) {
            case GPS_LOCATION:
                // For GPS, a disabled location provider, turned-off current-location display or a
                // required upgrade is an error even when a forecast is cached.
                if (!getLocationUtil().isLocationProviderEnabled() ||
                        !getPreferenceUtil().showCurrentLocation() ||
                        getPreferenceUtil().userMustUpgradeApp()) {
                    setErrorFields();
                } else if (mHasTimedOut && mMessage == TimeoutEvent.Message.CONFIG) {
                    setTimeoutFields();
                } else if (mForecastAvailable) {
                    setReadyFields();
                } else if (!getSettings().allowReverseGeoLocationLookups() || !getSettings().allowWeatherRequests()) {
                    setErrorFields();
                } else if (mHasTimedOut) {
                    setTimeoutFields();
                } else {
                    setLoadingFields("Current location has not forecast available.");
                }
                break;
            // Recent locations skip the location-provider and reverse-lookup checks, since they
            // need no current position.
            case RECENT_LOCATION:
                if (getPreferenceUtil().userMustUpgradeApp()) {
                    setErrorFields();
                } else if (mHasTimedOut && mMessage == TimeoutEvent.Message.CONFIG) {
                    setTimeoutFields();
                } else if (mForecastAvailable) {
                    setReadyFields();
                } else if (mHasTimedOut) {
                    setTimeoutFields();
                } else {
                    setLoadingFields("Recent location " + mPositionInList + " has not forecast available.");
                }
                break;
        }
    }

    /**
     * The reason is only logged. From a timeout or READY state mState is left as it is, yet the
     * forecast and timeout flag are still cleared.
     */
    private void setLoadingFields(String reason) {
        Logger.d(TAG, "setLoadingFields because " + reason);
        // Only UNDEFINED and ERROR become LOADING here.
        if (mState == State.UNDEFINED || mState == State.ERROR) {
            Logger.d(TAG, "mState = State.LOADING");
            mState = State.LOADING;
        }
        // Drops any forecast, so the next bindForecastData is what makes the page ready again.
        mForecast = null;
        mForecastAvailable = false;
        mHasTimedOut = false;
    }

    /**
     * Turns the stored timeout message into the matching timeout state. NONE leaves mState
     * unchanged, but the forecast is still discarded.
     */
    private void setTimeoutFields() {
        switch (mMessage) {
            case LOCATION:
                mState = State.LOCATION_TIMEOUT;
                break;
            case GEO_LOOKUP:
                mState = State.GEO_LOOKUP_TIMEOUT;
                break;
            case FORECAST:
                mState = State.FORECAST_TIMEOUT;
                break;
            case WARNINGS:
                mState = State.WARNINGS_TIMEOUT;
                break;
            case CONFIG:
                mState = State.CONFIG_TIMEOUT;
                break;
            // Reached for NONE, when the flag was set without a message.
            default:
                break;
        }
        // A timed-out page shows no stale forecast, and only a new bindForecastData can make it
        // ready.
        mForecast = null;
        mForecastAvailable = false;
        // reset mHasTimedOut so a later timeout can be registered again
        mHasTimedOut = false;
    }

    /**
     * Readiness clears all timeout tracking, so an old timeout cannot take over once data is
     * shown.
     */
    private void setReadyFields() {
        mState = State.READY;
        mHasTimedOut = false;
        mMessage = TimeoutEvent.Message.NONE;
    }

    /**
     * Clears data and timeout tracking; the error message is chosen later from the same settings
     * by setErrorViews or setForecastViews.
     */
    private void setErrorFields() {
        mState = State.ERROR;
        mForecast = null;
        mForecastAvailable = false;
        mHasTimedOut = false;
        mMessage = TimeoutEvent.Message.NONE;
    }

    /**
     * Besides visibilities this forces LOADING and clears timeout tracking, so retry buttons that
     * call it directly start from a clean state.
     */
    private void setLoadingVisibilities() {
        UILayoutLoading.setVisibility(View.VISIBLE);
        UILayoutError.setVisibility(View.GONE);
        UILayoutReady.setVisibility(View.GONE);
        // Set directly, unlike setLoadingFields, so it also leaves timeout and READY states.
        mState = State.LOADING;
        mHasTimedOut = false;
        mMessage = TimeoutEvent.Message.NONE;
    }

    private void setErrorVisibilities() {
        UILayoutLoading.setVisibility(View.GONE);
        UILayoutError.setVisibility(View.VISIBLE);
        UILayoutReady.setVisibility(View.GONE);
    }

    private void setDefaultVisibilities() {
        UILayoutLoading.setVisibility(View.GONE);
        UILayoutError.setVisibility(View.GONE);
        UILayoutReady.setVisibility(View.VISIBLE);
    }

    /**
     * Runs after the first view switch in updateView and can replace parts of it; it fills the
     * header only when READY with a forecast.
     */
    private void setForecastViews(Context context) {
        if (UILayoutReady != null) {
            // LOADING goes through setLoadingViews again, which resets timeout tracking a second
            // time.
            switch (mState) {
                case LOADING:
                    setLoadingViews("mState is " + State.LOADING + " while setting forecast views.");
                    break;
                case ERROR:
                    // Same priority order as setErrorViews, except that a turned-off
                    // current-location display here gets a click that opens SettingsActivity,
                    // which replaces the cleared click from setErrorViews.
                    setErrorVisibilities();
                    // The checks follow calculateViewState: upgrade first, then provider, then
                    // preference, then config, and no connection otherwise.
                    switch (mLocationType) {
                        case GPS_LOCATION:
                            if (getPreferenceUtil().userMustUpgradeApp()) {
                                setForceUpgradeMessage(context);
                            } else if (!getLocationUtil().isLocationProviderEnabled()) {
                                setLocationProviderDisabledMessage(context);
                            } else if (!getPreferenceUtil().showCurrentLocation()) {
                                setShowCurrentLocationDisabledMessage(context);
                            } else if (!getSettings().allowReverseGeoLocationLookups() || !getSettings().allowWeatherRequests()) {
                                setServiceUnavailableMessage();
                            } else {
                                setNoConnectionMessage();
                            }
                            break;
                        case RECENT_LOCATION:
                            if (getPreferenceUtil().userMustUpgradeApp()) {
                                setForceUpgradeMessage(context);
                            } else {
                                UIErrorTitle.setText(R.string.error_no_connection_title);
                                UIErrorDescription.setText(R.string.error_no_connection_message);
                            }
                            break;
                    }
                    break;
                case LOCATION_TIMEOUT:
                case GEO_LOOKUP_TIMEOUT:
                case FORECAST_TIMEOUT:
                case WARNINGS_TIMEOUT:
                case CONFIG_TIMEOUT:
                    // Timeout views are left as setTimeoutViews drew them.
                    break;
                default:
                    setDefaultVisibilities();
            }
            // Checks both the state and the flag, because READY can remain after
            // mForecastAvailable has been cleared elsewhere.
            if (mState.equals(State.READY) && mForecastAvailable) {
                populateForecastViews(context);
            }
        }
    }

    /**
     * Fills the header from mForecast and mDay; needs a forecast, since each section reads
     * mForecast directly.
     */
    private void populateForecastViews(Context context) {
        Logger.d(TAG, "Setting forecast views for " + mLocationType.toString() + " location in position " + mPositionInList);

        setLastupdatedTimeSection();
        setLocationAndDaySection(context);
        setSunriseAndSunsetSection();
        // The attached summary is refreshed with the current day each time the header is filled.
        if (mSummaryController != null && DeviceUtil.getInstance().shouldAttachSummaryToForecastController()) {
            mSummaryController.bindForecastData(mForecast, mDay);
        }
    }

    /**
     * The warnings call-to-action shows only in READY with warnings bound, and is hidden and made
     * unclickable otherwise.
     */
    private void setWarningsViews(Context context) {
        Logger.d(TAG, "Setting warnings views for " + mLocationType.toString() + " location in position " + mPositionInList);

        if (mState.equals(State.READY) && mWarningsAvailable) {
            setWeatherWarningsCallToAction(context);
        } else {
            hideWeatherWarningsCallToAction();
        }
    }

    /**
     * Always shows the error layout; the message depends on which timeout is stored and, for
     * location and geo lookup timeouts, on this being the GPS page.
     */
    private void setTimeoutViews(Context context) {
        Logger.d(TAG, "Setting timeout views for " + mLocationType.toString() + " location in position " + mPositionInList);
        setErrorVisibilities();
        // For a recent location, a LOCATION or GEO_LOOKUP timeout changes visibilities only and
        // leaves whatever error texts were there.
        switch (mState) {
            case LOCATION_TIMEOUT:
                // Location timeouts only get a message on the GPS page, the only one that locates
                // the device.
                if (mLocationType.equals(LocationType.GPS_LOCATION)) {
                    setLocationTimeoutMessage();
                }
                break;
            case GEO_LOOKUP_TIMEOUT:
                if (mLocationType.equals(LocationType.GPS_LOCATION)) {
                    setTimeoutMessage(context);
                }
                break;
            case FORECAST_TIMEOUT:
            case WARNINGS_TIMEOUT:
            case CONFIG_TIMEOUT:
                setTimeoutMessage(context);
                break;
        }
    }

    /**
     * Picks an error message and click action from the same checks calculateViewState made, in the
     * same order.
     */
    private void setErrorViews(Context context) {
        Logger.d(TAG, "Setting error views for " + mLocationType.toString() + " location in position " + mPositionInList);

        setErrorVisibilities();
        switch (mLocationType) {
            case GPS_LOCATION:
                if (getPreferenceUtil().userMustUpgradeApp()) {
                    setForceUpgradeMessage(context);
                } else if (!getLocationUtil().isLocationProviderEnabled()) {
                    setLocationProviderDisabledMessage(context);
                } else if (!getPreferenceUtil().showCurrentLocation()) {
                    // Here the turned-off current-location display gets no click action;
                    // setForecastViews, which runs next in updateView, adds one.
                    UILayoutError.setOnClickListener(null);
                    UIErrorTitle.setText(R.string.error_location_disabled_title);
                    UIErrorDescription.setText(R.string.error_location_disabled_message);
                } else if (!getSettings().allowReverseGeoLocationLookups() || !getSettings().allowWeatherRequests()) {
                    setServiceUnavailableMessage();
                } else {
                    setNoConnectionMessage();
                }

                break;
            case RECENT_LOCATION:
                if (getPreferenceUtil().userMustUpgradeApp()) {
                    setForceUpgradeMessage(context);
                } else {
                    UIErrorTitle.setText(R.string.error_no_connection_title);
                    UIErrorDescription.setText(R.string.error_no_connection_message);
                }
                break;
        }
    }

    /**
     * The reason goes only to the log.
     */
    private void setLoadingViews(String reason) {
        Logger.d(TAG, "Setting loading views for " + mLocationType.toString() + " location in position " + mPositionInList + " because " + reason);
        setLoadingVisibilities();
        setLoadingTexts();
    }

    /**
     * The GPS page says locating, a recent location says loading, and both say please wait.
     */
    private void setLoadingTexts() {
        switch (mLocationType) {
            case GPS_LOCATION:
                UILoadingTitle.setText(ResourceUtil.getInstance().getString(R.string.locating));
                UILoadingDescription.setText(ResourceUtil.getInstance().getString(R.string.please_wait));
                break;
            case RECENT_LOCATION:
                UILoadingTitle.setText(ResourceUtil.getInstance().getString(R.string.loading));
                UILoadingDescription.setText(ResourceUtil.getInstance().getString(R.string.please_wait));
                break;
        }
    }

    /**
     * Shows the warnings banner and makes a tap open WarningsActivity with the current warnings as
     * a serialized extra under the key warnings.
     */
    private void setWeatherWarningsCallToAction(final Context context) {
        UIWarningsIssued.setVisibility(View.VISIBLE);
        UIWarningsIssued.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked again at tap time, since unbindWarningsData may have run after the
                // listener was set; a tap then hides the banner.
                if (mWarningsAvailable && mWarnings != null) {
                    Intent intent = new Intent(context, WarningsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("warnings", mWarnings);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    Logger.w(TAG, "Weather warnings CTA was tapped even when there were no weather warnings available.");
                    hideWeatherWarningsCallToAction();
                }
            }
        });
        // The accessibility label is a fixed string, not the text of the warnings.
        UIWarningsIssued.setContentDescription(ResourceUtil.getInstance().getString(R.string.weather_warnings_issued));
    }

    /**
     * Removing the listener as well stops taps on a hidden banner.
     */
    private void hideWeatherWarningsCallToAction() {
        UIWarningsIssued.setVisibility(View.GONE);
        UIWarningsIssued.setOnClickListener(null);
    }

    /**
     * Uses the selected day's summary. Times are shown as given, and their accessibility labels
     * put a fixed prefix before the same text.
     */
    private void setSunriseAndSunsetSection() {
        if (mForecast.atDay(mDay).getSummary().isSunriseAndSunsetAvailable()) {
            UISunriseIcon.setVisibility(View.VISIBLE);
            UISunriseTime.setVisibility(View.VISIBLE);
            UISunsetTime.setVisibility(View.VISIBLE);
            UISunriseTime.setText(mForecast.atDay(mDay).getSummary().getSunrise());
            UISunriseTime.setContentDescription("Sunrise Time " + UISunriseTime.getText());
            UISunsetTime.setText(mForecast.atDay(mDay).getSummary().getSunset());
            UISunsetTime.setContentDescription("Sunset Time " + UISunsetTime.getText());
        } else {
            // INVISIBLE rather than GONE keeps the row's space, so the header does not jump
            // between days with and without times.
            UISunriseIcon.setVisibility(View.INVISIBLE);
            UISunriseTime.setVisibility(View.INVISIBLE);
            UISunsetTime.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only the GPS page shows the GPS icon and dropdown and lets a tap on the name open the
     * nearby-location chooser.
     */
    private void setLocationAndDaySection(final Context context) {
        if (mLocationType.equals(LocationType.GPS_LOCATION)) {
            UILocationGpsIcon.setVisibility(View.VISIBLE);
            UILocationDropdown.setVisibility(View.VISIBLE);
            UILocationName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    createLocatorDialog(context);
                }
            });
        } else {
            UILocationGpsIcon.setVisibility(View.INVISIBLE);
            UILocationDropdown.setVisibility(View.INVISIBLE);
        }

        // The accessibility label is copied from the text just set, so screen readers read the
        // same name.
        UILocationName.setText(mForecast.getLocationName());
        UILocationName.setContentDescription(UILocationName.getText());

        // Works out the label mode from the list position instead of the last scroll event, so a
        // redraw shows the right label without scrolling.
        setTimeContextLabel(nextHourApplies());
    }

    /**
     * Colours the header by staleness, picks its status text, and makes both the text and the
     * reload icon post a user refresh.
     */
    private void setLastupdatedTimeSection() {
        // Stale data gets its own background colour, whatever the connectivity.
        if (mForecast.isDataStale()) {
            UILayoutTop.setBackgroundColor(ResourceUtil.getInstance().getColor(R.color.stale_data_background));
        } else {
            UILayoutTop.setBackgroundColor(ResourceUtil.getInstance().getColor(R.color.up_to_date_data_background));
        }

        // A GPS page needs both reverse lookups and weather requests allowed, a recent page needs
        // only weather requests; otherwise the service-unavailable title replaces the time.
        if ((mLocationType.equals(LocationType.GPS_LOCATION) && (!getSettings().allowReverseGeoLocationLookups() || !getSettings().allowWeatherRequests())) ||
                (mLocationType.equals(LocationType.RECENT_LOCATION) && !getSettings().allowWeatherRequests())) {
            UILastUpdatedTime.setText(ResourceUtil.getInstance().getString(R.string.error_service_unavailable_title));
            UILastUpdatedTime.setContentDescription(ResourceUtil.getInstance().getString(R.string.error_service_unavailable_title));
        } else if (getNetworkUtil().isConnectionAvailable()) {
            UILastUpdatedTime.setText(mForecast.getLastUpdatedTime());
            UILastUpdatedTime.setContentDescription(mForecast.getLastUpdatedTime());
        } else {
            UILastUpdatedTime.setText(mForecast.getLastOfflineTime());
            UILastUpdatedTime.setContentDescription(mForecast.getLastOfflineTime());
        }

        // Posts on the default EventBus instead of refreshing here; the subscriber is outside this
        // class.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new RefreshEvent(RefreshEvent.UserInitiatedRefresh.YES));
            }
        };

        // The same listener serves both widgets, so a tap on either starts the same user-initiated
        // refresh.
        UILastUpdatedTime.setOnClickListener(onClickListener);
        if (UIReloadIcon != null) {
            UIReloadIcon.setOnClickListener(onClickListener);
        }
    }

    /**
     * The tap picks the store from the package that installed the app and opens its page for this
     * app; the title and text come from the config status.
     */
    private void setForceUpgradeMessage(final Context context) {
        Logger.d(TAG, "setForceUpgradeMessage");

        UILayoutError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getInstallerPackageName can return null, for example for a sideloaded install,
                // and that value is passed straight to ApplicationStoreUtil.
                String installerStoreName = context.getPackageManager().getInstallerPackageName(context.getPackageName());

                context.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(ApplicationStoreUtil.getApplicationStoreUrl(installerStoreName).getApplicationStoreAppUrl())));
            }
        });
        UIErrorTitle.setText(getStatus().getTitle());
        UIErrorDescription.setText(getStatus().getMessage());
    }

    /**
     * Used only from setForecastViews; a tap opens SettingsActivity and records a settings menu
     * analytics event.
     */
    private void setShowCurrentLocationDisabledMessage(final Context context) {
        UILayoutError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, SettingsActivity.class));
                App.getAnalyticsUtil().recordAnalyticsEvent("menu_option", "settings");
            }
        });
        UIErrorTitle.setText(R.string.error_location_disabled_title);
        UIErrorDescription.setText(R.string.error_location_disabled_message);
    }

    /**
     * A tap opens the system location source settings.
     */
    private void setLocationProviderDisabledMessage(final Context context) {
        Logger.d(TAG, "setLocationProviderDisabledMessage");

        UILayoutError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // FLAG_ACTIVITY_NEW_TASK lets the settings screen start from any Context, not only
                // an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        UIErrorTitle.setText(R.string.error_location_disabled_title);
        UIErrorDescription.setText(R.string.error_location_disabled_message);
    }

    /**
     * A tap shows the loading views at once and asks for a user refresh.
     */
    private void setServiceUnavailableMessage() {
        Logger.d(TAG, "setServiceUnavailableMessage");

        UILayoutError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Through setLoadingViews the loading texts are also reset and timeout tracking
                // cleared before the refresh starts.
                setLoadingViews("User clicked on setServiceUnavailableMessage");
                RefreshTask.getInstance().refresh(LocationTask.RefreshType.USER_REFRESH);
            }
        });

        UIErrorTitle.setText(R.string.error_service_unavailable_title);
        UIErrorDescription.setText(R.string.error_service_unavailable_message);
    }

    /**
     * Retry shown for timeouts other than config while online.
     */
    private void setUnableToUpdateMessage() {
        UILayoutError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Changes visibilities only; the loading texts set earlier stay.
                setLoadingVisibilities();
                RefreshTask.getInstance().refresh(LocationTask.RefreshType.USER_REFRESH);
            }
        });
        UIErrorTitle.setText(R.string.error_unable_to_update_title);
        UIErrorDescription.setText(R.string.error_unable_to_update_message);
    }

    /**
     * A tap switches to loading and asks for a user refresh, like the service-unavailable retry.
     */
    private void setNoConnectionMessage() {
        Logger.d(TAG, "setNoConnectionMessage");

        UILayoutError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoadingViews("User clicked on setNoConnectionMessage");
                RefreshTask.getInstance().refresh(LocationTask.RefreshType.USER_REFRESH);
            }
        });

        UIErrorTitle.setText(R.string.error_no_connection_title);
        UIErrorDescription.setText(R.string.error_no_connection_message);
    }

    /**
     * Offline, the no-connection message is shown instead, since a retry could not reach the
     * network.
     */
    private void setLocationTimeoutMessage() {
        Logger.d(TAG, "setLocationTimeoutMessage");

        // Online, the retry calls refresh with no refresh type, unlike the other retries.
        if (getNetworkUtil().isConnectionAvailable()) {
            UILayoutError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setLoadingVisibilities();
                    RefreshTask.getInstance().refresh();
                }
            });
            UIErrorTitle.setText(R.string.error_location_timeout_title);
            UIErrorDescription.setText(R.string.error_location_timeout_message);
        } else {
            setNoConnectionMessage();
        }
    }

    /**
     * A config timeout shows as service unavailable and other timeouts as unable to update;
     * offline, both become the no-connection message.
     */
    private void setTimeoutMessage(Context context) {
        Logger.d(TAG, "setTimeoutMessage");

        if (getNetworkUtil().isConnectionAvailable()) {
            // Only CONFIG_TIMEOUT is singled out; forecast, warnings and geo lookup timeouts share
            // the default branch.
            switch (mState) {
                case CONFIG_TIMEOUT:
                    setServiceUnavailableMessage();
                    break;
                default:
                    setUnableToUpdateMessage();
                    break;
            }
        } else {
            setNoConnectionMessage();
        }
    }

    /**
     * Builds the label from the selected day's local date, the day index, whether that day is
     * night, and the next-hour flag; does nothing without a forecast or a bound label.
     */
    private void setTimeContextLabel(boolean nextHour) {
        if (mForecast != null && timeContextText != null) {
            timeContextText.setText(DateUtil.getInstance().getFullDateFormat(mForecast.atDay(mDay).getSummary().getLocalDate(), mDay, mForecast.isNight(mDay), nextHour));
        }
    }

    /**
     * Equals (2x - 1)^2: 1 at offset 0, 0 at 0.5, 1 again at 1. The label fades out up to the
     * midpoint and fades back in after it switches.
     */
    private float calculateAlpha(float positionOffset) {
        return 4 * (float) Math.pow(positionOffset, 2) - (4 * positionOffset) + 1;
    }

    /**
     * While the tab strip is unbound, the scroll is retried once on the next Handler pass and
     * dropped if the strip is still unbound.
     */
    private void scrollToDayTab(final int index) {
        if (UIDayTabView != null) {
            UIDayTabView.scrollToPosition(index);
        } else {
            // The index is captured, so a later day change does not alter this retry.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (UIDayTabView != null) {
                        UIDayTabView.scrollToPosition(index);
                    }
                }
            });
        }
    }

    /**
     * Needs a bound detailed view for day 0, because its layout manager is read directly.
     */
    private boolean nextHourApplies() {
        if (mDay == 0) {
            int firstVisible = UIDetailedView.getManager().findFirstVisibleItemPosition();
            // -1 means no item is laid out yet; it counts as showing the next hour so the first
            // draw shows that label.
            return firstVisible == 0 || firstVisible == -1;
        } else {
            return false;
        }
    }

    /**
     * Lists the nearby places the location lookup returned for the GPS position and stores the one
     * the user picks as that position's nearby location.
     */
    private void createLocatorDialog(final Context context) {

        // Ignored while a pick is still loading, so a second pick cannot start another refresh.
        if (!mOngoingForecastRequest) {

            // The locator can be null; that case falls to the lookup-failed toast below, as does
            // config disallowing reverse lookups.
            final Locator locator = App.getRecentLocations().getLocator();

            // Offline, only a toast is shown and no dialog opens.
            if(!getNetworkUtil().isConnectionAvailable()){
                ToastFactory.getInstance().showToast(context, R.string.error_no_connection_toast, Toast.LENGTH_SHORT, Gravity.CENTER);
            }
            else if (getSettings().allowReverseGeoLocationLookups() && locator != null) {

                CharSequence items[] = new CharSequence[locator.getSize()];

                int active = 0;

                // The whole list is scanned with no break, so if several entries match the current
                // geo id, the last one is marked active.
                for (int i = 0; i < locator.getSize(); i++) {
                    items[i] = locator.getResponse(i).getName();
                    // String.matches tests the whole id against getGeoId() used as a regular
                    // expression.
                    if (locator.getResponse(i).getId().matches(getGeoId())) {
                        active = i;
                    }
                }
                // mChoice starts at the shown row, so OK without a new tap changes nothing.
                mChoice = active;
                final int chosen = active;

                // Entry 0 names the place in the title, and its id is later used as the key under
                // which the pick is stored.
                String title = String.format(context.getString(R.string.forecast_dialog_title), locator.getResponse(0).getName());

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setSingleChoiceItems(items, active, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Radio taps only record the row; nothing is stored until OK.
                                mChoice = which;
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Connectivity is checked again at OK, since it may have dropped
                                // while the dialog was open.
                                if (!getNetworkUtil().isConnectionAvailable()) {
                                    ToastFactory.getInstance().showToast(context, R.string.error_no_connection_toast, Toast.LENGTH_SHORT, Gravity.CENTER);
                                } else {
                                    // chosen is the row active when the dialog opened and mChoice
                                    // the row picked, both read from the same locator captured on
                                    // opening.
                                    String gpsId = locator.getResponse(0).getId();
                                    String current_nearby_id = locator.getResponse(chosen).getId();

                                    String new_nearby_id = locator.getResponse(mChoice).getId();

                                    // A different row stores the nearby location for the GPS id,
                                    // marks a request in progress and refreshes the current
                                    // location.
                                    if (!current_nearby_id.matches(new_nearby_id)) {

                                        // Picking the row already shown removes any stored nearby
                                        // location for the GPS id instead.
                                        App.getRecentLocations().putNearbyLocation(gpsId, new_nearby_id);
                                        mOngoingForecastRequest = true;
                                        RefreshTask.getInstance().refreshCurrentLocation();
                                    } else {
                                        // nearby that was picked matches that which was being viewed,
                                        // so the stored nearby location is removed.
                                        App.getRecentLocations().removeNearbylocation(gpsId);
                                    }
                                }
                            }
                        });

                mAlertDialog = dialogBuilder.create();
                mAlertDialog.show();
            } else {
                //Lookup to geoID could not be done, show error toast
                ToastFactory.getInstance().showToast(context, R.string.error_location_lookup_toast, Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
    }

    /**
     * Which page this controller drives: the device's current position or a saved recent location.
     */
    public enum LocationType {GPS_LOCATION, RECENT_LOCATION}

    /**
     * READY is the only state that fills the header and the warnings banner; the five timeout
     * states each come from one timeout message in setTimeoutFields.
     */
    public enum State {UNDEFINED, LOADING, ERROR, READY, LOCATION_TIMEOUT, GEO_LOOKUP_TIMEOUT, FORECAST_TIMEOUT, WARNINGS_TIMEOUT, CONFIG_TIMEOUT}

    /**
     * Implemented by the owner of the page, which gets the detailed view's on-screen top and
     * bottom in pixels and the hours pane reveal state.
     */
    public interface ForecastControllerListener {
        void onDetailedViewLayout(int top, int bottom);

        void onHoursPaneRevealEvent(boolean isDrawerOpen);
    }
}
