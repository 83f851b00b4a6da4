/*
 * Builds a vertical tab of four child views (day name, icon, temperature and warning mark) for one
 * WeatherDaySummary. The constructor creates and adds the views once, then initialiseDayTab fills
 * them; calling initialiseDayTab again refills the same views with another day. The today and
 * night flags stored there decide both the label and whether the minimum or maximum temperature is
 * shown. A tap walks up the view tree to the enclosing LocationView and asks it to reset its
 * display around this tab.
 */
package bbc.mobile.weather;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bbc.mobile.weather.datamodel.WeatherDaySummary;
import bbc.mobile.weather.utils.Helper;

/**
 * One day's tab in a LocationView's dayTabsContainer: day name, weather icon and the day's
 * maximum (tonight: minimum) temperature. A tap selects the day in its LocationView.
 */
public class DayTab extends LinearLayout implements View.OnClickListener {

    private WeatherDaySummary mWeatherDaySummary;
    private boolean mIsToday;
    private boolean mIsNight;
    private final TextView mDayName;
    private final ImageView mWeatherIcon;
    private final TextView mTemperature;
    private final TextView mWarningsIcon;

    public DayTab(MainActivity activity, WeatherDaySummary weatherDaySummary, boolean isToday, boolean isNight,
                  boolean abbreviated, boolean showDivider, boolean showWarningsIcon) {
        super(activity);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOnClickListener(this);
        mDayName = new TextView(activity);
        mWeatherIcon = new ImageView(activity);
        mTemperature = new TextView(activity);
        mWarningsIcon = new TextView(activity);
        mWarningsIcon.setText("!");
        // An amber warning mark; initialiseDayTab sets its visibility for each day.
        mWarningsIcon.setTextColor(Color.rgb(255, 170, 0));
        addView(mDayName);
        addView(mWeatherIcon);
        addView(mTemperature);
        addView(mWarningsIcon);
        // This must run after the four views are created and added, because it writes into them.
        initialiseDayTab(activity, weatherDaySummary, isToday, isNight, abbreviated, showDivider, showWarningsIcon);
    }

    public void initialiseDayTab(Context context, WeatherDaySummary weatherDaySummary, boolean isToday, boolean isNight,
                                 boolean abbreviated, boolean showDivider, boolean showWarningsIcon) {
        mWeatherDaySummary = weatherDaySummary;
        mIsToday = isToday;
        mIsNight = isNight;
        // A divider is a left padding of one density-independent pixel rounded to whole pixels;
        // for example, density 2.625 gives 3 px. Without a divider the left padding is reset to 0,
        // while the other sides keep theirs.
        int divider = showDivider ? Math.round(context.getResources().getDisplayMetrics().density) : 0;
        setPadding(divider, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        mDayName.setText(Helper.showDay(weatherDaySummary.getLocalDate(), isToday, isNight, abbreviated));
        mWeatherIcon.setImageResource(weatherDaySummary.getWeatherTypeResID(context, Helper.WeatherGraphicSize.SMALL));
        mWeatherIcon.setContentDescription(weatherDaySummary.getWeatherDescription());
        // This reads mIsToday and mIsNight through showNightView, so those fields must be assigned
        // above first. Tonight's tab shows the minimum, and every other tab shows the maximum.
        Integer temperature = showNightView() ? weatherDaySummary.getMinTemp() : weatherDaySummary.getMaxTemp();
        // A missing temperature shows "--"; 12 shows "12°".
        mTemperature.setText(temperature == null ? "--" : temperature + "\u00B0");
        mWarningsIcon.setVisibility(showWarningsIcon ? VISIBLE : GONE);
    }

    public WeatherDaySummary getWeatherDaySummary() {
        return mWeatherDaySummary;
    }

    public String getDayName() {
        // Always the full, unabbreviated name, whatever the tab itself displays.
        return Helper.showDay(mWeatherDaySummary.getLocalDate(), mIsToday, mIsNight, false);
    }

    /** Today's or tonight's name alone; other days with their date, e.g. "Monday 15th". */
    public String getDayNameWithSuffixIfRequired() {
        return mIsToday ? getDayName() : getDayName() + " " + Helper.showDayDateWithSuffix(mWeatherDaySummary.getLocalDate());
    }

    /** Only today's tab shows the night view, and only at night. */
    public boolean showNightView() {
        return mIsToday && mIsNight;
    }

    /**
     * Blanks the views but keeps the summary and flags, so the getters and getDayName still answer
     * for a cleared tab.
     */
    public void clearFields(MainActivity activity) {
        mDayName.setText("");
        mWeatherIcon.setImageDrawable(null);
        mTemperature.setText("");
        mWarningsIcon.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Walks every ancestor, because the tab need not be a direct child of its LocationView; if
        // none is found, the tap does nothing.
        for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof LocationView) {
                ((LocationView) parent).resetDisplay(this, false, true);
                // Stops at the nearest LocationView.
                return;
            }
        }
    }
}
