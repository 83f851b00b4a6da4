/*
 * Fills a right-hand summary panel with one detailed report of a chosen day: temperature,
 * precipitation chance and wind. bindForecastData reads that report once, then writes text, spoken
 * descriptions and right padding into the three views kept from construction. A padding derived
 * from the temperature's last character lines up the precipitation text and wind icon beneath it.
 * Wind shows gust speed in white when a gust speed is available, otherwise plain wind speed in
 * black. Visibility is switched on the container view alone.
 */
package bbc.mobile.weather.controller.summary.rightpanel;

import android.view.View;

import bbc.mobile.weather.App;
import bbc.mobile.weather.R;
import bbc.mobile.weather.model.Forecast;
import bbc.mobile.weather.util.PreferenceUtil;
import bbc.mobile.weather.util.ResourceUtil;
import bbc.mobile.weather.util.TextUtil;
import bbc.mobile.weather.util.ViewUtil;
import bbc.mobile.weather.view.TextView;
import bbc.mobile.weather.view.WindIconView;

public class NextHourRightPanel implements IRightPanel {

    /**
     * Index handed to getDetailed for every bind; the same slot of the chosen day is always shown.
     */
    protected static final int NEXT_HOUR_DATA_POSITION = 0;

    protected View mContainerView;

    protected TextView mNextHourTemperature;
    protected TextView mNextHourPrecipitation;
    protected WindIconView mNextHourWindIcon;

    /**
     * Stores the views without checks, so each must be non-null before binding or toggling
     * visibility.
     */
    public NextHourRightPanel(View containerView,
            TextView nextHourTemperature,
            TextView nextPrecipitationChance,
            WindIconView windView)
    {
        mContainerView = containerView;
        mNextHourTemperature = nextHourTemperature;
        mNextHourPrecipitation = nextPrecipitationChance;
        mNextHourWindIcon = windView;
    }

    @Override
    public void bindForecastData(Forecast forecast, int dayPosition) {

        // dayPosition is passed to atDay unchecked; its valid range is whatever Forecast accepts.
        Forecast.Forecasts.Detailed.Report nextHour =
                forecast.atDay(dayPosition).getDetailed(NEXT_HOUR_DATA_POSITION);

        // temperature
        mNextHourTemperature.setText(nextHour.getTemperature());
        // Substitutes the value and the preferred unit's name into a localised format, so screen
        // readers hear the unit too.
        mNextHourTemperature.setContentDescription(String.format(
                ResourceUtil.getInstance().getString(R.string.current_temperature_description),
                nextHour.getTemperature(),
                PreferenceUtil.getInstance().getUnitsForTemperature().toString()));

        // this is done to align the precipitation text and wind icon with the temperature,
        // use the temperature width and adjust the right padding of the precipitation chance
        int horizontalPadding = 0;

        // "--" marks a missing temperature; padding then stays 0 rather than being measured from
        // placeholder glyphs.
        if (!nextHour.getTemperature().equals("--"))
        {
            // width of the last character of the NEXT_HOUR temperature
            horizontalPadding =
                    TextUtil.getInstance().
                    getWidthOfLastCharIncludingSpacing(mNextHourTemperature);

            // adjust for horizontal padding correction of wind icon
            int NUM_PIXELS = (int) App.getContext().
                    getResources().getDimension(R.dimen.wind_icon_horizontal_gap);

            // getDimension gives pixels as a float, truncated here; e.g. a 20 px last character
            // minus a 6 px gap gives 14 px right padding.
            horizontalPadding -= NUM_PIXELS;
        }

        // set new padding for the NEXT_HOUR precipitation
        mNextHourPrecipitation.setPadding(mNextHourPrecipitation.getPaddingLeft(),
                mNextHourPrecipitation.getPaddingTop(),
                horizontalPadding,
                mNextHourPrecipitation.getPaddingBottom());

        // precipitation probability
        mNextHourPrecipitation.setText(nextHour.getPrecipitationProbability());
        // The icon description is formatted from the same probability string that is shown as
        // text.
        ViewUtil.setImageResourceOnLeftOfTextView(
                mNextHourPrecipitation,
                R.drawable.ic_precipitation_probability,
                String.format(ResourceUtil.getInstance().getString(R.string.precipitation_probability_description),
                        nextHour.getPrecipitationProbability()),
                false);

        // set new padding for the wind..
        mNextHourWindIcon.setPadding(mNextHourWindIcon.getPaddingLeft(),
                mNextHourWindIcon.getPaddingTop(),
                horizontalPadding,
                mNextHourWindIcon.getPaddingBottom());

        // This flag alone picks gust or plain wind, along with the matching text colour.
        boolean isWindGusting = nextHour.isGustSpeedAvailable();

        // Gusts reuse the ordinary wind direction, drawn through setGustDirection.
        if (isWindGusting) {
            // wind-gust direction
            mNextHourWindIcon.setGustDirection(nextHour.getWindDirection());

            // wind-gust speed
            mNextHourWindIcon.setText(nextHour.getGustSpeed(),
                    String.format(
                            ResourceUtil.getInstance().getString(R.string.wind_gusts_description),
                            nextHour.getGustSpeed(),
                            PreferenceUtil.getInstance().getUnitsForWindSpeed().toString(),
                            nextHour.getWindDirectionFull()));

            // Each branch sets its own colour, so binding again never keeps the colour from the
            // previous report.
            mNextHourWindIcon.setTextColor(
                    mNextHourWindIcon.getResources().getColor(R.color.white));

        } else {
            // wind direction
            mNextHourWindIcon.setWindDirection(nextHour.getWindDirection());

            // wind speed
            mNextHourWindIcon.setText(nextHour.getWindSpeed(),
                    String.format(
                            ResourceUtil.getInstance().getString(R.string.wind_content_description),
                            nextHour.getWindSpeed(),
                            PreferenceUtil.getInstance().getUnitsForWindSpeed().toString(),
                            nextHour.getWindDirectionFull()));

            // Resets to black for plain wind, undoing white left by an earlier gust bind.
            mNextHourWindIcon.setTextColor(
                    mNextHourWindIcon.getResources().getColor(R.color.black));
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden panel gives up its layout space.
     */
    @Override
    public void setPanelVisible(boolean visible) {
        mContainerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isPanelVisible() {
        // INVISIBLE and GONE both count as not visible; only VISIBLE returns true.
        return mContainerView.getVisibility() == View.VISIBLE;
    }
}
