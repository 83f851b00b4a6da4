/*
 * Binds one detailed forecast timeslot, picked by the stored day and a position, onto a column
 * view that has a collapsed part and an expandable details part. bindForecastData looks the report
 * up once and passes it through a chain of private setters, each filling one group of views. The
 * collapsed width comes from the timeslot length and the parent width captured at construction. A
 * click on the column either animates the details open or, when another column is already open,
 * reports the click to the listener instead. setDay must be called before binding, and
 * setColumnsStatus before a click reaches a column with a listener, because the lookup reads mDay
 * and the click handler reads the columns status.
 */
package bbc.mobile.weather.controller;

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
import bbc.mobile.weather.model.Forecast;
import bbc.mobile.weather.util.DateUtil;
import bbc.mobile.weather.util.DeviceUtil;
import bbc.mobile.weather.util.PreferenceUtil;
import bbc.mobile.weather.util.ResourceUtil;
import bbc.mobile.weather.view.TimeColumnView;
import bbc.mobile.weather.view.WindIconView;

public class DetailedController extends Controller {

    /**
     * Day index passed to Forecast.atDay on every bind; it is 0 until setDay is called, and one is
     * added to it when the spoken day name is formatted.
     */
    private int mDay;
    /**
     * Width of the parent list, the basis for the collapsed column width computed for each
     * timeslot length.
     */
    private int mViewGroupWidth;
    /**
     * Shared record of whether any column is expanded; only the click handler reads it.
     */
    private ColumnsStatus mColumnsStatus;
    private DetailedListener mDetailedListener;
    /**
     * Becomes true on the first setOnDetailedClickListener call and is never reset; the click
     * handler does nothing while it is false.
     */
    private boolean mOnDetailedClickListenerAvailable;

    private TextView UIHours;
    private TextView UIMinutes;
    private TextView UIDayName;
    private ImageView UIWeatherIcon;
    private TextView UITemperatureText;
    private TextView UIPrecipitationProbability;

    private WindIconView UIWindIcon;
    private TextView UIWeatherTypeText;
    private TextView UIHumidityLabel;
    private TextView UIHumidityValue;
    private TextView UIVisibilityLabel;
    private TextView UIVisibilityValue;
    private TextView UIPressureLabel;
    private TextView UIPressureValue;
    private TextView UIWindLabel;
    private TextView UIWindValue;
    private TimeColumnView UILayout;
    private View UITemperatureBarCollapsed;
    private View UITemperatureBarExpanded;
    private TextView UITemperatureFeelText;
    private TextView UIPrecipitationText;
    private ConstraintLayout UICollapsedLayout;
    private ConstraintLayout UIExpandedLayout;
    private FrameLayout UIExpandedContainer;

    /**
     * The view passed in must be a TimeColumnView, since it is cast to one; every child view is
     * looked up once here and kept for later binds of this recycled column.
     */
    public DetailedController(View view, int viewGroupWidth) {
        super(view);

        mDay = 0;
        mViewGroupWidth = 0;
        mOnDetailedClickListenerAvailable = false;

        mViewGroupWidth = viewGroupWidth;

        // The root itself is the clickable column and supplies the expanded width.
        UILayout = (TimeColumnView)view;

        UICollapsedLayout = view.findViewById(R.id.detailed_collapsed);
        UIExpandedLayout = view.findViewById(R.id.detailed_expanded);

        UIExpandedContainer = view.findViewById(R.id.expanded_container);

        UITemperatureBarCollapsed = view.findViewById(R.id.collapsed_temperature_bar);
        UITemperatureBarExpanded = view.findViewById(R.id.expanded_temperature_bar);

        UIHours = view.findViewById(R.id.detailed_hours);
        UIMinutes = view.findViewById(R.id.detailed_minutes);
        UIDayName = view.findViewById(R.id.detailed_day_name);
        UIWeatherIcon = view.findViewById(R.id.detailed_weather_icon);
        UITemperatureText = view.findViewById(R.id.detailed_temperature_text);
        UIPrecipitationProbability = view.findViewById(R.id.detailed_precipitation_text);
        UIWindIcon = view.findViewById(R.id.detailed_wind_icon);
        UIWeatherTypeText = view.findViewById(R.id.detailed_weather_type_text);
        UIHumidityLabel = view.findViewById(R.id.detailed_humidity_label);
        UIHumidityValue = view.findViewById(R.id.detailed_humidity_value);
        UIVisibilityLabel = view.findViewById(R.id.detailed_visibility_label);
        UIVisibilityValue = view.findViewById(R.id.detailed_visibility_value);
        UIPressureLabel = view.findViewById(R.id.detailed_pressure_label);
        UIPressureValue = view.findViewById(R.id.detailed_pressure_value);
        UIWindLabel = view.findViewById(R.id.detailed_wind_label);
        UIWindValue = view.findViewById(R.id.detailed_wind_value);
        UITemperatureFeelText = view.findViewById(R.id.detailed_temperature_feel_text);
        UIPrecipitationText = view.findViewById(R.id.detailed_chance_of_rain_text);
    }

    public void setDay(int day) {
        mDay = day;
    }

    public int getDay() {
        return mDay;
    }

    /**
     * Keeps a reference to the caller's status object, so changes the caller makes later are seen
     * on the next click.
     */
    public void setColumnsStatus(ColumnsStatus mColumnsStatus) {
        this.mColumnsStatus = mColumnsStatus;
    }

    /**
     * Registering a listener both enables click handling here and lets the expansion animator
     * report to it.
     */
    public void setOnDetailedClickListener(DetailedListener detailedListener) {
        this.mDetailedListener = detailedListener;
        mOnDetailedClickListenerAvailable = true;
    }

    public boolean onDetailedClickListenerAvailable() {
        return mOnDetailedClickListenerAvailable;
    }

    /**
     * Same as the five-argument form called with SetDeviceFromResources.YES.
     */
    public void bindForecastData(Forecast forecast, int position, boolean shouldShowDayName, boolean expand) {
        bindForecastData(forecast, position, shouldShowDayName, expand, DeviceUtil.SetDeviceFromResources.YES);
    }

    /**
     * Every setter reads the same report, looked up once from mDay and position, so setDay must
     * already hold the wanted day.
     */
    public void bindForecastData(Forecast forecast, int position, boolean shouldShowDayName, boolean expand, DeviceUtil.SetDeviceFromResources setFromResources) {
        Forecast.Forecasts.Detailed.Report report = forecast.atDay(mDay).getDetailed(position);

        setCollapsedWidth(report);
        setExpandedLayout(report, expand);
        setTemperatureBarAndCollapsedBG(report, expand);
        // Registered again on every bind so that the click handler captures this bind's report and
        // position, not those of an earlier bind of the recycled view.
        setOnDetailedClickListener(report, position);
        setTime(report);
        setDayname(report, shouldShowDayName);
        setWeatherType(forecast, position, report);
        setTemperature(report);
        setTemperatureFeel(report);
        setChanceOfRainText(report);
        setPrecipitation(report);
        setHumidity(report);
        setVisibility(report);
        setPressure(report);
        setWindSpeed(report);
    }

    /**
     * When expanding, the container and the inner layout both take the column's expanded width
     * before being shown; otherwise the container is set GONE so it takes no width at all.
     */
    private void setExpandedLayout(Forecast.Forecasts.Detailed.Report report, boolean expand) {
        if (expand) {
            UIExpandedContainer.setVisibility(View.VISIBLE);
            UIExpandedContainer.getLayoutParams().width = UILayout.getExpandedWidth();
            UIExpandedLayout.getLayoutParams().width = UIExpandedContainer.getLayoutParams().width;
        } else
            UIExpandedContainer.setVisibility(View.GONE);
    }

    private void setTemperatureFeel(Forecast.Forecasts.Detailed.Report report) {
        // The feels-like value is wrapped in bold tags and parsed with Html.fromHtml, so the label
        // is plain and the number bold.
        UITemperatureFeelText.setText(Html.fromHtml("Temperature feels like <b>" + report.getFeelsLikeTemperature() + "</b>"));
    }

    private void setChanceOfRainText(Forecast.Forecasts.Detailed.Report report) {
        UIPrecipitationText.setText(report.getPrecipitationProbabilityText());
    }

    private void setPrecipitation(Forecast.Forecasts.Detailed.Report report) {
        UIPrecipitationProbability.setText(report.getPrecipitationProbability());
        // The spoken text fills the probability into the precipitation_probability_description
        // string resource as its format argument.
        UIPrecipitationProbability.setContentDescription(UIPrecipitationProbability.getContext().getString(R.string.precipitation_probability_description, report.getPrecipitationProbability()));
    }

    /**
     * Returns the root column typed as LinearLayout, which TimeColumnView must extend for this
     * return to compile.
     */
    public LinearLayout getUILayout() {
        return UILayout;
    }

    /**
     * Returns the outer FrameLayout container, not the inner expanded ConstraintLayout.
     */
    public ViewGroup getUIExpandedLayout() {
        return UIExpandedContainer;
    }

    public TextView getUIHours() {
        return UIHours;
    }

    public TextView getUIMinutes() {
        return UIMinutes;
    }

    public TextView getUIDayName() {
        return UIDayName;
    }

    public ImageView getUIWeatherIcon() {
        return UIWeatherIcon;
    }

    public TextView getUITemperatureText() {
        return UITemperatureText;
    }

    public WindIconView getUIWindIcon() {
        return UIWindIcon;
    }

    public TextView getUIWeatherTypeText() {
        return UIWeatherTypeText;
    }

    public TextView getUIHumidityLabel() {
        return UIHumidityLabel;
    }

    public TextView getUIHumidityValue() {
        return UIHumidityValue;
    }

    public TextView getUIVisibilityLabel() {
        return UIVisibilityLabel;
    }

    public TextView getUIVisibilityValue() {
        return UIVisibilityValue;
    }

    public TextView getUIPressureLabel() {
        return UIPressureLabel;
    }

    public TextView getUIPressureValue() {
        return UIPressureValue;
    }

    public TextView getUIWindLabel() {
        return UIWindLabel;
    }

    public TextView getUIWindValue() {
        return UIWindValue;
    }

    public View getUITemperatureBarCollapsed() {
        return UITemperatureBarCollapsed;
    }

    public View getUITemperatureBarExpanded() {
        return UITemperatureBarExpanded;
    }

    public TextView getUIFeelsLikeTemperature() {
        return UITemperatureFeelText;
    }

    public TextView getUIPrecipitationText() {
        return UIPrecipitationText;
    }

    public TextView getUIPrecipitationProbability() {
        return UIPrecipitationProbability;
    }

    public ColumnsStatus getColumnsStatus() {
        return mColumnsStatus;
    }

    private void setCollapsedWidth(Forecast.Forecasts.Detailed.Report report) {
        // Replaces the collapsed part's layout params with new LinearLayout params: width from
        // DeviceUtil for this timeslot length against the parent width, height matching the
        // parent.
        UICollapsedLayout.setLayoutParams(new LinearLayout.LayoutParams(DeviceUtil.getInstance().getWidthForTimeslotLength(mViewGroupWidth, report.getTimeslotLength()), ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void setTime(Forecast.Forecasts.Detailed.Report report) {
        UIHours.setText(report.getTimeslotHours());
        UIMinutes.setText(report.getTimeslotMinutes());
        // Built from the text just set, so hours of 09 are read out as Time 09.
        UIHours.setContentDescription("Time " + UIHours.getText());
    }

    private void setDayname(Forecast.Forecasts.Detailed.Report report, boolean shouldShowDayName) {
        // Hidden with INVISIBLE rather than GONE, so the column keeps its space whether or not it
        // shows a day name; the placeholder text replaces any day left from an earlier bind.
        if (shouldShowDayName) {
            UIDayName.setVisibility(View.VISIBLE);
            UIDayName.setText(DateUtil.getInstance().getSmallDateFormatWithoutSuffix(report.getLocalDate()).toUpperCase());
            // mDay + 1 is passed to the full date formatter, so day 0 is given as 1.
            UIDayName.setContentDescription(DateUtil.getInstance().getFullDateFormat(report.getLocalDate(), mDay + 1, false, false));
        } else {
            UIDayName.setVisibility(View.INVISIBLE);
            UIDayName.setText("--");
        }
    }

    private void setWeatherType(Forecast forecast, int position, Forecast.Forecasts.Detailed.Report report) {
        // Three-hour timeslots get the medium weather icon; any other length gets the small one.
        if (report.getTimeslotLength() == 3)
            UIWeatherIcon.setImageResource(ResourceUtil.getInstance().getWeatherTypeMediumResourceId(report.getWeatherType()));
        else
            UIWeatherIcon.setImageResource(ResourceUtil.getInstance().getWeatherTypeSmallResourceId(report.getWeatherType()));
        UIWeatherIcon.setContentDescription(report.getWeatherTypeText());
        // Repeats the day and position lookup made in bindForecastData, which yields the report
        // already passed in.
        UIWeatherTypeText.setText(forecast.atDay(mDay).getDetailed(position).getEnhancedWeatherDescription());
    }

    private void setTemperature(Forecast.Forecasts.Detailed.Report report) {
        UITemperatureText.setText(report.getTemperature());
        // The spoken text appends the preferred unit's string form directly after the shown
        // temperature.
        UITemperatureText.setContentDescription(UITemperatureText.getText() + PreferenceUtil.getInstance().getUnitsForTemperature().toString());
    }

    private void setPressure(Forecast.Forecasts.Detailed.Report report) {
        UIPressureLabel.setText(R.string.pressure);
        // The screen shows the mb abbreviation while the spoken description says millibars.
        UIPressureValue.setText(String.format("%s mb", report.getPressure()));
        UIPressureValue.setContentDescription(String.format("%s millibars", report.getPressure()));
    }

    private void setVisibility(Forecast.Forecasts.Detailed.Report report) {
        UIVisibilityLabel.setText(R.string.visibility);
        UIVisibilityValue.setText(report.getVisibility());
    }

    private void setHumidity(Forecast.Forecasts.Detailed.Report report) {
        UIHumidityLabel.setText(R.string.humidity);
        // %% writes a literal percent sign, so a humidity of 80 is shown as 80%.
        UIHumidityValue.setText(String.format("%s%%", report.getHumidity()));
    }

    private void setWindSpeed(Forecast.Forecasts.Detailed.Report report) {

        // With gusts available the icon shows gust direction, gust speed and white text; otherwise
        // it shows wind direction, wind speed and black text. In both branches, when
        // getWindDescription is not the "--" string, that description is shown and the label
        // hidden; else speed and direction are shown under a visible label.
        if (report.isGustSpeedAvailable()) {

            UIWindIcon.setImageResource(ResourceUtil.getInstance().getGustDirectionResourceID(report.getWindDirection()));
            // wind_gusts_description is formatted with gust speed, unit and full direction, in
            // that order, to give the icon's spoken text.
            UIWindIcon.setText(report.getGustSpeed(), String.format(ResourceUtil.getInstance().getString(R.string.wind_gusts_description), report.getGustSpeed(), PreferenceUtil.getInstance().getUnitsForWindSpeed().toString(), report.getWindDirectionFull()));
            UIWindIcon.setTextColor(ResourceUtil.getInstance().getColor(R.color.white));

            if (report.getWindDescription() != "--") {
                UIWindValue.setText(report.getWindDescription());
                UIWindLabel.setVisibility(View.GONE);
            } else {
                // The screen shows speed with the short direction, while the spoken text uses the
                // full direction name.
                UIWindValue.setText(String.format("%s %s", report.getGustSpeedFull(), report.getWindDirection()));
                UIWindValue.setContentDescription(String.format("%s %s", report.getGustSpeedFull(), report.getWindDirectionFull()));
                UIWindLabel.setVisibility(View.VISIBLE);
                UIWindLabel.setText(R.string.wind_gusts);
            }

        } else {
            UIWindIcon.setImageResource(ResourceUtil.getInstance().getWindDirectionResourceID(report.getWindDirection()));
            UIWindIcon.setText(report.getWindSpeed(), String.format(ResourceUtil.getInstance().getString(R.string.wind_description), report.getWindSpeed(), PreferenceUtil.getInstance().getUnitsForWindSpeed().toString(), report.getWindDirectionFull()));
            UIWindIcon.setTextColor(ResourceUtil.getInstance().getColor(R.color.black));

            if (report.getWindDescription() != "--") {
                UIWindValue.setText(report.getWindDescription());
                UIWindLabel.setVisibility(View.GONE);
            } else {
                UIWindValue.setText(String.format("%s %s", report.getWindSpeedFull(), report.getWindDirection()));
                UIWindValue.setContentDescription(String.format("%s %s", report.getWindSpeedFull(), report.getWindDirectionFull()));
                UIWindLabel.setText(R.string.wind);
                UIWindLabel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clicks are ignored until a listener has been set.
     */
    private void setOnDetailedClickListener(final Forecast.Forecasts.Detailed.Report report, final int position) {
        UILayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDetailedClickListenerAvailable()) {
                    // With no column open, this column toggles its details; with one open, it
                    // toggles only when its own container is on screen, meaning it is the open
                    // one, and otherwise the listener gets the position with two false flags.
                    if (!mColumnsStatus.aColumnIsOpen())
                        animateExpandedLayout(report, position);
                    else {
                        if (UIExpandedContainer.isShown())
                            animateExpandedLayout(report, position);
                        else
                            mDetailedListener.onDetailedClick(position, false, false);
                    }
                }
            }
        });
    }

    /**
     * Sizes the inner expanded layout to the column's expanded width, then hands the container,
     * both temperature bars, that width, the position, the listener and a duration from resources
     * to a new DetailedTimeslotAnimator.
     */
    public void animateExpandedLayout(final Forecast.Forecasts.Detailed.Report report, final int position) {
        int detailsExpandedWidth = UILayout.getExpandedWidth();

        // Runs only while the container is not on screen: the bars are coloured and shown when the
        // container is not VISIBLE, and hidden when it is VISIBLE but not shown.
        if (!UIExpandedContainer.isShown())
            setTemperatureBarAndCollapsedBG(report, (UIExpandedContainer.getVisibility() != View.VISIBLE));

        // The cast requires the expanded layout to sit directly in a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) UIExpandedLayout.getLayoutParams();
        layoutParams.width = detailsExpandedWidth;
        UIExpandedLayout.setLayoutParams(layoutParams);

        //animate the expanded layout
        DetailedTimeslotAnimator dta = new DetailedTimeslotAnimator();
        dta.animate(
                UIExpandedContainer,
                UITemperatureBarExpanded,
                UITemperatureBarCollapsed,
                detailsExpandedWidth,
                position,
                mDetailedListener,
                ResourceUtil.getInstance().getInteger(R.integer.detailed_timeslot_slide_in_animation_duration_millis)
        );

    }

    /**
     * True colours both bars from the numeric temperature and makes them visible; false makes them
     * INVISIBLE, keeping their space. getColorForTemperatureBox returns a colour resource id,
     * which is resolved through each bar's resources.
     */
    private void setTemperatureBarAndCollapsedBG(Forecast.Forecasts.Detailed.Report report, boolean show) {
        if (show) {
            int temperatureBoxColor = ResourceUtil.getInstance().getColorForTemperatureBox(report.getNumericTemperature());
            UITemperatureBarCollapsed.setBackgroundColor(UITemperatureBarCollapsed.getResources().getColor(temperatureBoxColor));
            UITemperatureBarExpanded.setBackgroundColor(UITemperatureBarExpanded.getResources().getColor(temperatureBoxColor));
            UITemperatureBarCollapsed.setVisibility(View.VISIBLE);
            UITemperatureBarExpanded.setVisibility(View.VISIBLE);
        } else {
            UITemperatureBarCollapsed.setVisibility(View.INVISIBLE);
            UITemperatureBarExpanded.setVisibility(View.INVISIBLE);
        }
    }

}
