package bbc.mobile.weather.controller.summary.rightpanel;

import android.view.View;

import bbc.mobile.weather.App;
import bbc.mobile.weather.R;
import bbc.mobile.weather.model.Forecast;
import bbc.mobile.weather.util.PreferenceUtil;
import bbc.mobile.weather.util.ResourceUtil;
import bbc.mobile.weather.util.TextUtil;
import bbc.mobile.weather.view.TextView;
import bbc.mobile.weather.view.WindIconView;

/**
 * Binds one day's summary report into the max/min temperature views and the wind icon, and shows
 * or hides them as one container.
 */
public class DayRightPanel implements IRightPanel {

    protected TextView mDayMaxTemperature;
    protected TextView mDayMinTemperature;
    protected WindIconView mDayWindIcon;
    protected View mContainerView;

    public DayRightPanel(View containerView,
            TextView dayMaxTemperature,
            TextView dayMinTemperature,
            WindIconView dayWindIcon)
    {

        mContainerView = containerView;
        mDayMaxTemperature = dayMaxTemperature;
        mDayMinTemperature = dayMinTemperature;
        mDayWindIcon = dayWindIcon;
    }

    @Override
    public void bindForecastData(Forecast forecast, int dayPosition) {

        // The summary report for the day at dayPosition within the forecast.
        Forecast.Forecasts.Summary.Report dailyReport =
                forecast.atDay(dayPosition).getSummary();

        // max temp
        mDayMaxTemperature.setText(dailyReport.getMaxTemperature());
        // min temp
        mDayMinTemperature.setText(dailyReport.getMinTemperature());

        // this is done to align the wind icon with the max temperature,
        // the right padding of the wind icon is set from the width of
        // the last character of the max temperature.
        int horizontalPadding = 0;

        // no correction when the max temperature is missing ("--")
        if (!dailyReport.getMaxTemperature().equals("--")) {
            // width of the last character of the max temperature
            horizontalPadding = TextUtil.getInstance().
                    getWidthOfLastCharIncludingSpacing(mDayMaxTemperature);

            // subtract the wind icon horizontal gap for visual correction
            int NUM_PIXELS = (int) App.getContext().
                    getResources().getDimension(R.dimen.wind_icon_horizontal_gap);

            // Example: a last-character width of 20px and a gap of 4px give a right padding of
            // 16px. The result can be negative if the gap is wider than the character.
            horizontalPadding -= NUM_PIXELS;
        }

        // Content descriptions are built from the same report values as the shown text, plus the
        // temperature units from the user's preferences.
        mDayMaxTemperature.setContentDescription(String.format(
                ResourceUtil.getInstance().getString(R.string.maximum_temperature_description),
                dailyReport.getMaxTemperature(),
                PreferenceUtil.getInstance().getUnitsForTemperature().toString()));
        mDayMinTemperature.setContentDescription(String.format(
                ResourceUtil.getInstance().getString(R.string.minimum_temperature_description),
                dailyReport.getMinTemperature(),
                PreferenceUtil.getInstance().getUnitsForTemperature().toString()));

        // wind direction
        mDayWindIcon.setWindDirection(dailyReport.getWindDirection());

        // wind speed
        mDayWindIcon.setText(
                dailyReport.getWindSpeed(),
                String.format(ResourceUtil.getInstance().getString(R.string.wind_content_description),
                        dailyReport.getWindSpeed(),
                        PreferenceUtil.getInstance().getUnitsForWindSpeed().toString(),
                        dailyReport.getWindDirectionFull()));

        // set new padding for the wind...
        mDayWindIcon.setPadding(mDayWindIcon.getPaddingLeft(),
                mDayWindIcon.getPaddingTop(),
                horizontalPadding,
                mDayWindIcon.getPaddingBottom());
    }

    /**
     * GONE rather than INVISIBLE, so a hidden panel takes no layout space.
     */
    @Override
    public void setPanelVisible(boolean visible)
    {
        mContainerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isPanelVisible() {
        // An INVISIBLE container also counts as not visible.
        return mContainerView.getVisibility() == View.VISIBLE;
    }
}
