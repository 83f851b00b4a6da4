/*
 * Binds one day-or-night forecast timeslot to a column view that has a collapsed summary and a
 * hidden detail panel. The constructor looks up every child view once. bindForecastData then picks
 * the report at the given index for the day set by setDay, sizes the collapsed part from the
 * timeslot length, colours the temperature bars, fills both panels and installs a click handler. A
 * click either runs DetailedTimeslotAnimator on this column's detail panel or, when another column
 * is open, calls the DetailedListener instead. setDay must run before bindForecastData, and
 * setColumnsStatus before any click once a listener is set.
 */
package bbc.mobile.weather.controller;

import android.graphics.drawable.GradientDrawable;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bbc.mobile.weather.R;
import bbc.mobile.weather.adapter.ColumnsStatus;
import bbc.mobile.weather.animation.DetailedTimeslotAnimator;
import bbc.mobile.weather.listener.DetailedListener;
import bbc.mobile.weather.listener.TaskListener;
import bbc.mobile.weather.model.Forecast;
import bbc.mobile.weather.util.DeviceUtil;
import bbc.mobile.weather.util.PreferenceUtil;
import bbc.mobile.weather.util.ResourceUtil;
import bbc.mobile.weather.view.DayColumnView;
import bbc.mobile.weather.view.WindIconView;

public class DayGroupController extends Controller {

    private DetailedListener mDetailedListener;
    private ColumnsStatus mColumnsStatus;

    /**
     * Day index into the forecast; 0 until setDay is called.
     */
    private int mDay = 0;
    /**
     * Width of the parent list, the base from which DeviceUtil derives the collapsed and detail
     * widths.
     */
    private int mViewGroupWidth = 0;
    /**
     * Clicks are ignored until setOnDetailedClickListener has run.
     */
    private boolean mOnDetailedClickListenerAvailable = false;

    /**
     * Collapsed summary views; the UIExpanded* and detailed_* views below form the detail panel.
     */
    private DayColumnView UILayout;
    private ConstraintLayout UICollapsedLayout;
    private FrameLayout UIExpandedContainer;
    private View UITemperatureBarCollapsed;
    private View UITemperatureBarExpanded;
    private TextView UIDayName;
    private ImageView UIWeatherIcon;
    private TextView UITemperatureText;
    private TextView UIPrecipitationProbability;
    private WindIconView UIWindIcon;

    private ConstraintLayout UIExpandedLayout;
    private TextView UIWeatherTypeText;
    private TextView UIHumidityLabel;
    private TextView UIHumidityValue;
    private TextView UIVisibilityLabel;
    private TextView UIVisibilityValue;
    private TextView UIPressureLabel;
    private TextView UIPressureValue;
    private TextView UIWindLabel;
    private TextView UIWindValue;
    private TextView UITemperatureFeelText;
    private TextView UIPrecipitationText;

    public DayGroupController(View itemView, int viewGroupWidth) {
        super(itemView);

        mViewGroupWidth = viewGroupWidth;

        // The item view must itself be a DayColumnView, or this cast fails.
        UILayout = (DayColumnView) itemView;
        // When DeviceUtil reports that the summary is not attached to the forecast controller,
        // each column gets its own top-to-bottom gradient background between the two given
        // colours.
        if (!DeviceUtil.getInstance().shouldAttachSummaryToForecastController()) {
            UILayout.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                                                                new int[] {0x20FFFFFF, 0x00FFFFFF}));
        }

        UICollapsedLayout = (ConstraintLayout) itemView.findViewById(R.id.day_group_collapsed);
        UIExpandedContainer = (FrameLayout) itemView.findViewById(R.id.expanded_container);
        UITemperatureBarCollapsed = itemView.findViewById(R.id.collapsed_temperature_bar);
        UITemperatureBarExpanded = itemView.findViewById(R.id.expanded_temperature_bar);
        UIDayName = (TextView) itemView.findViewById(R.id.day_group_day_name);
        UIWeatherIcon = (ImageView) itemView.findViewById(R.id.day_group_weather_icon);
        UITemperatureText = (TextView) itemView.findViewById(R.id.day_group_temperature_text);
        UIPrecipitationProbability = (TextView) itemView.findViewById(R.id.day_group_precipitation_text);
        UIWindIcon = (WindIconView) itemView.findViewById(R.id.day_group_wind_icon);

        UIExpandedLayout = (ConstraintLayout) itemView.findViewById(R.id.detailed_expanded);
        UIWeatherTypeText = (TextView) itemView.findViewById(R.id.detailed_weather_type_text);
        UIHumidityLabel = (TextView) itemView.findViewById(R.id.detailed_humidity_label);
        UIHumidityValue = (TextView) itemView.findViewById(R.id.detailed_humidity_value);
        UIVisibilityLabel = (TextView) itemView.findViewById(R.id.detailed_visibility_label);
        UIVisibilityValue = (TextView) itemView.findViewById(R.id.detailed_visibility_value);
        UIPressureLabel = (TextView) itemView.findViewById(R.id.detailed_pressure_label);
        UIPressureValue = (TextView) itemView.findViewById(R.id.detailed_pressure_value);
        UIWindLabel = (TextView) itemView.findViewById(R.id.detailed_wind_label);
        UIWindValue = (TextView) itemView.findViewById(R.id.detailed_wind_value);
        UITemperatureFeelText = (TextView) itemView.findViewById(R.id.detailed_temperature_feel_text);
        UIPrecipitationText = (TextView) itemView.findViewById(R.id.detailed_chance_of_rain_text);
    }

    public void setDay(int day) {
        mDay = day;
    }

    public int getDay() {
        return mDay;
    }

    public void setOnDetailedClickListener(DetailedListener listener) {
        mDetailedListener = listener;
        mOnDetailedClickListenerAvailable = true;
    }

    public void setColumnsStatus(ColumnsStatus columnsStatus) {
        mColumnsStatus = columnsStatus;
    }

    public boolean onDetailedClickListenerAvailable() {
        return mOnDetailedClickListenerAvailable;
    }

    public void bindForecastData(Forecast forecast, final int index, boolean firstTimeslot) {
        // setDay must already have run, because the report is taken from forecast.atDay(mDay).
        final Forecast.Forecasts.Detailed.Report report = forecast.atDay(mDay).getDetailed(index);

        int timeslotLength = report.getTimeslotLength();

        // Only the first timeslot starts with its detail panel visible and its temperature bars
        // shown; the others start collapsed with their bars hidden.
        setExpandedLayout(firstTimeslot);
        // Collapsed width scales with the timeslot length through DeviceUtil; the detail panel
        // width below is derived from the same width.
        UICollapsedLayout.setLayoutParams(new LinearLayout.LayoutParams(DeviceUtil.getInstance()
                                                                             .getWidthForTimeslotLength(mViewGroupWidth,
                                                                                                        timeslotLength),
                                                                        ViewGroup.LayoutParams.MATCH_PARENT));

        setTemperatureBarAndCollapsedBG(report, firstTimeslot);

        // Computed once per bind and captured by the click handler, together with report and
        // index.
        final int detailsExpandedWidth = calculateDetailsExpandedWidth(timeslotLength);

        // Replaced on each bind, so a recycled holder reacts with the data it was last bound to.
        UILayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDetailedClickListenerAvailable()) {
                    // With no column open, this one animates. If a column is open and it is this
                    // one, the same animate call runs. Otherwise the listener's onBackKeyPressed
                    // is called with a callback that does nothing, and this column does not
                    // animate.
                    if (!mColumnsStatus.aColumnIsOpen()) {
                        animateExpandedLayout(report, detailsExpandedWidth, index);
                    } else {
                        if (UIExpandedContainer.isShown()) {
                            animateExpandedLayout(report, detailsExpandedWidth, index);
                        } else {
                            mDetailedListener.onBackKeyPressed(new TaskListener() {
                                @Override
                                public void onTaskFinished(Object data) {
                                }
                            });
                        }
                    }
                }
            }
        });

        // Only Day and Night set a label; any other group leaves the previous text in place.
        switch (report.getDayGroup()) {
            case Day:
                UIDayName.setText(R.string.day_group_day);
                break;
            case Night:
                UIDayName.setText(R.string.day_group_night);
                break;
        }
        UIWeatherIcon.setImageResource(ResourceUtil.getInstance().getWeatherTypeMediumResourceId(report.getWeatherType()));
        UIWeatherIcon.setContentDescription(report.getWeatherTypeText());
        UITemperatureText.setText(report.getTemperature());

        // Detailed view
        UIWeatherTypeText.setText(report.getEnhancedWeatherDescription());
        UIHumidityLabel.setText(R.string.humidity);
        // The doubled percent sign is a literal percent: humidity 80 shows as 80%.
        UIHumidityValue.setText(String.format("%s%%", report.getHumidity()));
        UIVisibilityLabel.setText(R.string.visibility);
        UIVisibilityValue.setText(report.getVisibility());
        UIPressureLabel.setText(R.string.pressure);
        // Pressure 1012 shows as 1012 mb.
        UIPressureValue.setText(String.format("%s mb", report.getPressure()));
        // Html.fromHtml renders the feels-like value in bold, for example "Temperature feels like
        // <b>12</b>" shows 12 in bold.
        UITemperatureFeelText.setText(Html.fromHtml("Temperature feels like <b>" + report.getFeelsLikeTemperature() + "</b>"));
        UIPrecipitationText.setText(report.getPrecipitationProbabilityText());

        // The collapsed column shows the bare precipitation probability, while the detail panel
        // shows its text form.
        UIPrecipitationProbability.setText(report.getPrecipitationProbability());
        setWindSpeed(report);
    }

    public void animateExpandedLayout(Forecast.Forecasts.Detailed.Report report, int detailsExpandedWidth,
                                      int adapterPosition) {

        // The bars are refreshed only when the panel is not on screen. A GONE or INVISIBLE panel
        // passes true, so the bars are coloured and shown before it opens. A panel set VISIBLE but
        // hidden by an ancestor passes false, which hides the bars.
        if (!UIExpandedContainer.isShown()) {
            setTemperatureBarAndCollapsedBG(report, (UIExpandedContainer.getVisibility() != View.VISIBLE));
        }

        // The detail layout takes the width from calculateDetailsExpandedWidth before the animator
        // receives the same width.
        FrameLayout.LayoutParams expandedParams = (FrameLayout.LayoutParams) UIExpandedLayout.getLayoutParams();
        expandedParams.width = detailsExpandedWidth;
        UIExpandedLayout.setLayoutParams(expandedParams);

        DetailedTimeslotAnimator animator = new DetailedTimeslotAnimator();
        // Duration comes from an integer resource; the adapter position is handed through to the
        // animator along with the listener.
        animator.animate(UIExpandedContainer, UITemperatureBarExpanded, UITemperatureBarCollapsed,
                         detailsExpandedWidth, adapterPosition, mDetailedListener,
                         ResourceUtil.getInstance()
                                 .getInteger(R.integer.detailed_timeslot_slide_in_animation_duration_millis));
    }

    /**
     * GONE rather than INVISIBLE, so a collapsed column takes no space for its panel.
     */
    private void setExpandedLayout(boolean showExpanded) {
        // set view visibility
        if (showExpanded) {
            UIExpandedContainer.setVisibility(View.VISIBLE);
        } else {
            UIExpandedContainer.setVisibility(View.GONE);
        }
    }

    public TextView getUIWindValue() {
        return UIWindValue;
    }

    public TextView getUIWindLabel() {
        return UIWindLabel;
    }

    public TextView getUIPressureValue() {
        return UIPressureValue;
    }

    public TextView getUIPressureLabel() {
        return UIPressureLabel;
    }

    public TextView getUIVisibilityValue() {
        return UIVisibilityValue;
    }

    public TextView getUIVisibilityLabel() {
        return UIVisibilityLabel;
    }

    public TextView getUIHumidityValue() {
        return UIHumidityValue;
    }

    public TextView getUIHumidityLabel() {
        return UIHumidityLabel;
    }

    public WindIconView getUIWindIcon() {
        return UIWindIcon;
    }

    public TextView getUITemperatureText() {
        return UITemperatureText;
    }

    public ImageView getUIWeatherIcon() {
        return UIWeatherIcon;
    }

    public TextView getUIDayName() {
        return UIDayName;
    }

    public LinearLayout getUILayout() {
        return UILayout;
    }

    /**
     * Returns the outer container, not the inner UIExpandedLayout; the container is the view whose
     * visibility setExpandedLayout changes.
     */
    public ViewGroup getUIExpandedLayout() {
        return UIExpandedContainer;
    }

    public View getUITemperatureBarCollapsed() {
        return UITemperatureBarCollapsed;
    }

    public View getUITemperatureBarExpanded() {
        return UITemperatureBarExpanded;
    }

    public TextView getUIPrecipitationProbability() {
        return UIPrecipitationProbability;
    }

    public TextView getUITemperatureFeelText() {
        return UITemperatureFeelText;
    }

    public TextView getUIPrecipitationText() {
        return UIPrecipitationText;
    }

    /**
     * The gust and plain wind branches follow the same steps and differ only in which speed,
     * format string and label they use. In both, the icon gets the direction and the speed, with a
     * spoken description built from the speed, the preferred units and the full direction.
     */
    private void setWindSpeed(Forecast.Forecasts.Detailed.Report report) {

        if (report.isGustSpeedAvailable()) {

            UIWindIcon.setWindDirection(report.getWindDirection());
            UIWindIcon.setText(report.getGustSpeed(), String.format(ResourceUtil.getInstance()
                                                                            .getString(R.string.wind_gusts_description),
                                                                    report.getGustSpeed(),
                                                                    PreferenceUtil.getInstance()
                                                                            .getUnitsForWindSpeed()
                                                                            .toString(),
                                                                    report.getWindDirectionFull()));
            // A real wind description replaces the numbers and hides the label. The placeholder
            // "--" falls back to speed plus direction, for example "30 mph SW", with the full
            // direction in the content description.
            if (!"--".equals(report.getWindDescription())) {
                UIWindValue.setText(report.getWindDescription());
                UIWindLabel.setVisibility(View.GONE);
            } else {
                UIWindValue.setText(String.format("%s %s", report.getGustSpeedFull(), report.getWindDirection()));
                UIWindValue.setContentDescription(String.format("%s %s", report.getGustSpeedFull(),
                                                                report.getWindDirectionFull()));
                UIWindValue.setVisibility(View.VISIBLE);
                UIWindLabel.setText(R.string.wind_gusts);
            }
        } else {
            UIWindIcon.setWindDirection(report.getWindDirection());
            UIWindIcon.setText(report.getWindSpeed(), String.format(ResourceUtil.getInstance()
                                                                            .getString(R.string.wind_description),
                                                                    report.getWindSpeed(),
                                                                    PreferenceUtil.getInstance()
                                                                            .getUnitsForWindSpeed()
                                                                            .toString(), report.getWindDirectionFull()));
            // Same fallback as the gust branch, using getWindSpeedFull and the wind label.
            if (!"--".equals(report.getWindDescription())) {
                UIWindValue.setText(report.getWindDescription());
                UIWindLabel.setVisibility(View.GONE);
            } else {
                UIWindValue.setText(String.format("%s %s", report.getWindSpeedFull(), report.getWindDirection()));
                UIWindValue.setContentDescription(String.format("%s %s", report.getWindSpeedFull(),
                                                                report.getWindDirectionFull()));
                UIWindValue.setVisibility(View.VISIBLE);
                UIWindLabel.setText(R.string.wind);
            }
        }
    }

    /**
     * On tablets the panel fills what remains of the device's expanded width after the collapsed
     * column, for example 600 - 200 = 400. On phones it equals the collapsed column width.
     */
    private int calculateDetailsExpandedWidth(int timeslotLength) {
        return DeviceUtil.getInstance().isTablet() ?
               DeviceUtil.getInstance().getExpandedWidthForDeviceType(mViewGroupWidth) - DeviceUtil.getInstance()
                       .getWidthForTimeslotLength(mViewGroupWidth, timeslotLength) :
               DeviceUtil.getInstance().getWidthForTimeslotLength(mViewGroupWidth, timeslotLength);
    }

    /**
     * When row is true, the bars take the colour resource chosen from the numeric temperature and
     * become visible; otherwise they turn INVISIBLE and keep their space in the layout.
     */
    private void setTemperatureBarAndCollapsedBG(Forecast.Forecasts.Detailed.Report report, boolean row) {

        if (row) {
            // getColorForTemperatureBox returns a resource id, which each bar resolves to a colour
            // through its own resources.
            int tempBG = ResourceUtil.getInstance().getColorForTemperatureBox(report.getNumericTemperature());

            UITemperatureBarCollapsed.setBackgroundColor(UITemperatureBarCollapsed.getResources()
                                                                 .getColor(tempBG));
            UITemperatureBarExpanded.setBackgroundColor(UITemperatureBarExpanded.getResources()
                                                                 .getColor(tempBG));

            UITemperatureBarCollapsed.setVisibility(View.VISIBLE);
            UITemperatureBarExpanded.setVisibility(View.VISIBLE);
        } else {
            UITemperatureBarCollapsed.setVisibility(View.INVISIBLE);
            UITemperatureBarExpanded.setVisibility(View.INVISIBLE);
        }
    }
}
