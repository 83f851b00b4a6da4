package bbc.mobile.weather.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bbc.mobile.weather.Constants;
import bbc.mobile.weather.R;
import bbc.mobile.weather.controller.Controller;
import bbc.mobile.weather.controller.DayGroupController;
import bbc.mobile.weather.controller.DetailedController;
import bbc.mobile.weather.controller.summary.SummaryController;
import bbc.mobile.weather.listener.DetailedListener;
import bbc.mobile.weather.listener.OnSummaryClickListener;
import bbc.mobile.weather.listener.TaskListener;
import bbc.mobile.weather.model.Forecast;
import bbc.mobile.weather.util.DeviceUtil;
import bbc.mobile.weather.view.DayColumnView;
import bbc.mobile.weather.view.HourColumnView;

import org.joda.time.Days;
import org.joda.time.LocalDateTime;

/**
 * The detailed adapter is responsible of the display logic and updates of the detailed forecast list.
 * <p/>
 * It holds the detailed forecast list and updates its associated 'forecast' views.
 */
public class DetailedAdapter extends RecyclerView.Adapter<Controller> implements ColumnsStatus, DetailedListener {

    private Forecast mForecast;
    private OnSummaryClickListener mOnSummaryClickListener;
    private DetailedListener mDetailedListener;
    private int mDay = 0;
    /**
     * A forecast index, not a view index, or INVALID_POSITION when no column is open.
     */
    private int mExpandedAtIndex = Constants.INVALID_POSITION;
    /**
     * Forecast index of the first slot on a later day than slot 0. It is found while binding and
     * cleared when the day tab changes.
     */
    private int mDateShownAfterMidnightAtIndex = Constants.INVALID_POSITION;

    private boolean mForecastAvailable = false;
    private boolean mOnSummaryClickListenerAvailable = false;
    private boolean mOnDetailedClickListenerAvailable = false;

    // divides the screen width to get the summary width on landscape tablets
    public static final double SUMMARIES_PER_SCREEN_WIDTH = 2.3;

    /**
     * View types returned by getItemViewType. DAY_GROUP and ATTACHED_NIGHT_SLOT get the same
     * holder class but stay separate types, so they are not recycled into each other.
     */
    public static final int SUMMARY = 0;
    public static final int DETAILED = 1;
    public static final int DAY_GROUP = 2;
    public static final int ATTACHED_NIGHT_SLOT = 3;

    public int getDay() {
        return mDay;
    }

    public int getExpandedAtForecastIndex() {
        return mExpandedAtIndex;
    }

    /**
     * Converts the stored forecast index to an adapter position. With the Summary at position 0,
     * forecast index 2 is view index 3. An unset index is shifted too, so it is only meaningful
     * while a column is open.
     */
    public int getExpandedAtViewIndex() {
        DeviceUtil deviceUtil = DeviceUtil.getInstance();
        int expandedAtViewIndex;
        if (deviceUtil.shouldAttachSummaryToForecastController()) {
            // all views at the same index as their corresponding forecast index
            expandedAtViewIndex = mExpandedAtIndex;
        } else {
            // as the Summary take the position 0, the other views have a position
            // incremented by one
            expandedAtViewIndex = mExpandedAtIndex + 1;
        }
        return expandedAtViewIndex;
    }

    public int getDateShownAfterMidnightAtIndex() {
        return mDateShownAfterMidnightAtIndex;
    }

    public void bindForecastData(Forecast forecast) {
        mForecast = forecast;
        mForecastAvailable = true;
        mExpandedAtIndex = Constants.INVALID_POSITION;
        mDateShownAfterMidnightAtIndex = Constants.INVALID_POSITION;
        notifyDataSetChanged();
    }

    public boolean forecastAvailable() {
        return mForecastAvailable;
    }

    public void setOnSummaryClickListener(OnSummaryClickListener onSummaryClickListener) {
        mOnSummaryClickListener = onSummaryClickListener;
        mOnSummaryClickListenerAvailable = true;
    }

    public boolean onSummaryClickListenerAvailable() {
        return mOnSummaryClickListenerAvailable;
    }

    public void setOnDetailedClickListener(DetailedListener detailedListener) {
        mDetailedListener = detailedListener;
        mOnDetailedClickListenerAvailable = true;
    }

    public boolean onDetailedClickListenerAvailable() {
        return mOnDetailedClickListenerAvailable;
    }

    public void resetExpandedAtIndex() {
        mExpandedAtIndex = Constants.INVALID_POSITION;
    }

    /**
     * Clicking the open column closes it. Another column is recorded only when isOpen reports that
     * it opened.
     */
    @Override
    public void onDetailedClick(int forecastIndex, boolean isOpen, boolean shouldProvidePropertyAnimation) {
        // whenever the user click on the current detailed was open already
        if (mExpandedAtIndex == forecastIndex) {
            mExpandedAtIndex = Constants.INVALID_POSITION;
        } else if (isOpen) {
            mExpandedAtIndex = forecastIndex;
        }
        // Forwarded even when nothing changed here, so the outer listener sees every click.
        if (onDetailedClickListenerAvailable()) {
            mDetailedListener.onDetailedClick(forecastIndex, isOpen, shouldProvidePropertyAnimation);
        }
    }

    @Override
    public void onBackKeyPressed(TaskListener taskListener) {
        // Back first collapses an open column. The press is passed on only when no column is open.
        if (mExpandedAtIndex != Constants.INVALID_POSITION) {
            mExpandedAtIndex = Constants.INVALID_POSITION;
            notifyDataSetChanged();
        } else {
            if (onDetailedClickListenerAvailable()) {
                mDetailedListener.onBackKeyPressed(taskListener);
            }
        }
    }

    public void onDayTabClick(int day) {
        mDay = day;
        // Both markers are forecast indexes within the old day, so they are cleared when the day
        // changes.
        mExpandedAtIndex = Constants.INVALID_POSITION;
        mDateShownAfterMidnightAtIndex = Constants.INVALID_POSITION;
        notifyDataSetChanged();
    }

    @Override
    public Controller onCreateViewHolder(ViewGroup parent, int viewType) {

        Controller controller;
        DayColumnView dayColumnView;

        // Holder creation must match the types from getItemViewType, because onBindViewHolder
        // casts the holder it receives.
        switch (viewType) {
            case DAY_GROUP:
            case ATTACHED_NIGHT_SLOT:
                dayColumnView = new DayColumnView(parent.getContext(), parent.getWidth(), this);
                dayColumnView.setLayoutParams(new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT)
                );
                DayGroupController dayGroupController = new DayGroupController(dayColumnView, parent.getWidth());
                dayGroupController.setOnDetailedClickListener(this);
                dayGroupController.setColumnsStatus(this);
                controller = dayGroupController;
                break;
            case SUMMARY:
                int width = parent.getWidth();
                if (DeviceUtil.getInstance().getDeviceType().equals(DeviceUtil.Device.TABLET_LANDSCAPE)) {
                    // The compound division truncates to an int: a 1000 px parent gives 1000 / 2.3
                    // = 434 px.
                    width /= SUMMARIES_PER_SCREEN_WIDTH;
                }
                View view;
                // Landscape tablets and portrait phones use the square summary layout. Every other
                // device type uses the regular one.
                if (DeviceUtil.getInstance().getDeviceType().equals(DeviceUtil.Device.TABLET_LANDSCAPE)
                        || DeviceUtil.getInstance().getDeviceType().equals(DeviceUtil.Device.PHONE_PORTRAIT)) {
                    view = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.view_forecast_summary_square,
                            parent,
                            false);
                } else {
                    view = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.view_forecast_summary,
                            parent,
                            false);
                }
                SummaryController summaryController = new SummaryController(view, width);
                summaryController.setOnSummaryCLickListener(mOnSummaryClickListener);
                controller = summaryController;
                break;
            case DETAILED:
            // Unknown view types fall back to an hour column.
            default:
                HourColumnView hourColumnView = new HourColumnView(parent.getContext(), parent.getWidth(), this);
                hourColumnView.setLayoutParams(new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT)
                );
                DetailedController detailedController = new DetailedController(hourColumnView, parent.getWidth());
                detailedController.setOnDetailedClickListener(this);
                detailedController.setColumnsStatus(this);
                controller = detailedController;
                break;
        }
        return controller;
    }

    @Override
    public void onBindViewHolder(Controller holder, int position) {
        // if is not attached to a forecast controller and is the first holder show Summary
        if (!DeviceUtil.getInstance().shouldAttachSummaryToForecastController() && position == 0) {
            // This cast holds because getItemViewType returns SUMMARY for position 0 in this mode.
            SummaryController summaryController = (SummaryController) holder;
            if (mForecastAvailable) {
                summaryController.bindForecastData(mForecast, mDay);
            }
        } else if (mForecastAvailable) {
            if (!DeviceUtil.getInstance().shouldAttachSummaryToForecastController()) {
                // as although there is a view shown before the forecast (the summary), there is
                // no other forecast assigned to that index, the next view is actually the previous
                // forecast index
                position--;
            }
            // the controller needs to know whether it is expanded or not to refresh the right values
            boolean isExpanded = false;
            if (mExpandedAtIndex == position) {
                isExpanded = true;
            }
            // Must agree with getItemViewType, or the casts below fail.
            if (mForecast.atDay(mDay).getDetailed(position).isDayGroup()) {
                DayGroupController dayGroupController = (DayGroupController) holder;
                dayGroupController.setDay(mDay);
                dayGroupController.bindForecastData(mForecast, position, isExpanded);
            } else {
                DetailedController detailsController = (DetailedController) holder;
                detailsController.setDay(mDay);
                // shows the name of the day at the first slot after midnight for the users to be
                // aware of when the day ends
                if (mDateShownAfterMidnightAtIndex == -1) {
                    // Searched only while unset. The first bound slot with a positive day
                    // difference from slot 0 keeps the marker until the day tab changes or a new
                    // forecast is bound.
                    LocalDateTime startDay = new LocalDateTime(mForecast.atDay(mDay).getDetailed(0).getLocalDate());
                    LocalDateTime currentDay = new LocalDateTime(mForecast.atDay(mDay).getDetailed(position).getLocalDate());
                    if (Days.daysBetween(startDay, currentDay).isGreaterThan(Days.ZERO)) {
                        mDateShownAfterMidnightAtIndex = position;
                    }
                }
                boolean shouldShowDateName = false;
                if (mDateShownAfterMidnightAtIndex == position) {
                    shouldShowDateName = true;
                }
                detailsController.bindForecastData(mForecast, position, shouldShowDateName, isExpanded);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        DeviceUtil deviceUtil = DeviceUtil.getInstance();

        // Shifts the position the same way as onBindViewHolder, so both read the same report.
        if (!deviceUtil.shouldAttachSummaryToForecastController()) {
            // return 0 (which represents a Summary item) only at position 0
            if (position == 0) {
                return SUMMARY;
            } else {
                // since the forecast views come after the Summary (that is on position 0)
                // the forecast index is one less than the view position
                position--;
            }
        }

        Forecast.Forecasts.Detailed.Report report = mForecast.atDay(mDay).getDetailed(position);
        if (report.isDayGroup()) {
            // A day group without a valid most likely temperature is shown as an attached night
            // slot.
            if (report.hasValidMostLikelyTemperature()) {
                return DAY_GROUP;
            } else {
                return ATTACHED_NIGHT_SLOT;
            }
        } else {
            return DETAILED;
        }
    }

    @Override
    public int getItemCount() {
        DeviceUtil deviceUtil = DeviceUtil.getInstance();
        // One extra item for the Summary when it is not attached, e.g. 8 detailed slots give 9
        // items. Zero until a forecast is bound.
        return mForecast != null ?
                deviceUtil.shouldAttachSummaryToForecastController() ?
                        mForecast.atDay(mDay).getDetailedSize() :
                        mForecast.atDay(mDay).getDetailedSize() + 1 : 0;
    }

    @Override
    public boolean aColumnIsOpen() {
        return mExpandedAtIndex != Constants.INVALID_POSITION;
    }
}
