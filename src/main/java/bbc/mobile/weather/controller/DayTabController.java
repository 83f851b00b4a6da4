/*
 * Binds one day tab of a forecast strip from a Forecast and, separately, from Warnings. The
 * constructor finds the child views in the given layout. setDay stores the selected position
 * (mDay) and this tab's day index (mDayTabPosition). bindForecastData reads that day's summary
 * report to fill the labels, icon, temperatures, background and coloured bottom bar, so setDay
 * must run first or both values stay 0. bindWarningsData only reveals the warning icon, and
 * bindForecastData and unbindWarningsData hide it. Clicks pass the tab position to the listener
 * once one is set.
 */
package bbc.mobile.weather.controller;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bbc.mobile.weather.R;
import bbc.mobile.weather.listener.OnDayTabClickListener;
import bbc.mobile.weather.model.Forecast;
import bbc.mobile.weather.model.Warnings;
import bbc.mobile.weather.model.WeatherType;
import bbc.mobile.weather.util.DateUtil;
import bbc.mobile.weather.util.DeviceUtil;
import bbc.mobile.weather.util.PreferenceUtil;
import bbc.mobile.weather.util.ResourceUtil;

/**
 * Holds the tab's views and the two indexes that decide which day is read and whether this tab is
 * drawn as selected.
 */
public class DayTabController extends Controller {
	private ViewGroup UILayout;
	private ImageView UIWarningIcon;
	private ImageView UIIcon;
	private TextView UIDayName;
	private TextView UIDate;
	private TextView UIMinNight;
	private TextView UIMaxTemperature;
	private TextView UIMinTemperature;
	private View UIBottomBar;

	// States
	private int mDay = 0;
	/**
	 * Index passed to forecast.atDay and isNight, and matched against warning day offsets.
	 */
	private int mDayTabPosition = 0;
	private OnDayTabClickListener mOnDayTabClickListener;
	/**
	 * The click handler calls the listener only after setOnDayTabClickListener has set this flag.
	 */
	private boolean mOnDayTabClickListenerAvailable = false;

	public DayTabController(View view) {
		super(view);
		UILayout = (ViewGroup) view.findViewById(R.id.forecast_tab);
		UIWarningIcon = (ImageView) view
				.findViewById(R.id.forecast_tab_warning_icon);
		UIIcon = (ImageView) view.findViewById(R.id.forecast_tab_icon);
		UIDayName = (TextView) view.findViewById(R.id.forecast_tab_day_name);
		UIDate = (TextView) view.findViewById(R.id.forecast_tab_date);
		UIMinNight = (TextView) view.findViewById(R.id.forecast_tab_min_night);
		UIMaxTemperature = (TextView) view
				.findViewById(R.id.forecast_tab_max_temperature);
		UIMinTemperature = (TextView) view
				.findViewById(R.id.forecast_tab_min_temperature);
		UIBottomBar = view.findViewById(R.id.tab_bottom_bar);
	}

	/**
	 * Stores both indexes without redrawing, so bindForecastData (or setTabGradient) must be
	 * called afterwards for the new selection to show.
	 */
	public void setDay(int day, int dayTabPosition) {
		mDay = day;
		mDayTabPosition = dayTabPosition;
	}

	public int getDay() {
		return mDay;
	}

	public int getDayTabPosition() {
		return mDayTabPosition;
	}

	public void setOnDayTabClickListener(
			OnDayTabClickListener onDayTabClickListener) {
		mOnDayTabClickListener = onDayTabClickListener;
		mOnDayTabClickListenerAvailable = true;
	}

	public void bindForecastData(Forecast forecast) {
		// Create a forecastReport that is dependent on the daytab position
		final Forecast.Forecasts.Summary.Report report = forecast.atDay(
				mDayTabPosition).getSummary();
		// The listener reads mDayTabPosition when the click happens, so a later setDay changes the
		// reported position without a rebind.
		UILayout.setOnClickListener(new View.OnClickListener() {
			@Override
                        public void onClick(View v) {
				if (mOnDayTabClickListenerAvailable) {
					mOnDayTabClickListener.onDayTabClick(mDayTabPosition);
				}

			}
		});

		// When the tablet fallback ambience applies, the tab gets a transparent background instead
		// of the selected or plain drawable.
		if (!DeviceUtil.getInstance()
				.shouldTabletUseFallbackBackgroundAmbiences()) {
			setTabGradient();
		} else {
			UILayout.setBackgroundColor(UILayout.getResources().getColor(
					R.color.transparent));
		}
		// A night entry shows the min-night label and hides the maximum. Both branches give the
		// minimum temperature the same negative top margin.
		if (forecast.isNight(mDayTabPosition)) {
			UIMinNight.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) UIMinTemperature
					.getLayoutParams();
			params.topMargin = (int) UILayout.getContext().getResources()
					.getDimension(R.dimen.day_tab_neg_padding_4b);
			UIMaxTemperature.setVisibility(View.GONE);
	} else {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) UIMinTemperature
					.getLayoutParams();
			params.topMargin = (int) UILayout.getContext().getResources()
					.getDimension(R.dimen.day_tab_neg_padding_4b);
			UIMinNight.setVisibility(View.GONE);
			UIMaxTemperature.setVisibility(View.VISIBLE);
		}
		// The visible label uses the short date form, while the content description uses the full
		// form for screen readers.
		UIDayName.setText(DateUtil.getInstance()
				.getSmallDateFormatWithoutSuffix(report.getLocalDate(),
						mDayTabPosition, forecast.isNight(mDayTabPosition)));
		// Detailed Content Description
		UIDayName.setContentDescription(DateUtil.getInstance()
				.getFullDateFormatWithoutSuffix(report.getLocalDate(),
						mDayTabPosition, forecast.isNight(mDayTabPosition)));
		// Tabs from the eighth day on also show the day of the month
		if (mDayTabPosition >= 7) {
			UIDate.setVisibility(View.VISIBLE);
			UIDate.setText(DateUtil.getInstance().getDayOfTheMonthWithSuffix(
					report.getLocalDate(), mDayTabPosition,
					forecast.isNight(mDayTabPosition)));
			// Detailed Content Description
			UIDate.setContentDescription(DateUtil.getInstance()
					.getDayOfTheMonthWithSuffix(report.getLocalDate(),
							mDayTabPosition, forecast.isNight(mDayTabPosition)));
		} else {
			UIDate.setVisibility(View.GONE);
		}
		// Create the Enum for the weather type
		WeatherType weatherType = WeatherType.fromCode(forecast
				.atDay(mDayTabPosition).getSummary().getWeatherType());
		UIIcon.setImageResource(weatherType.getWeatherTypeMediumResourceId());
		// Detailed Content Description
		UIIcon.setContentDescription(forecast.atDay(mDayTabPosition)
				.getSummary().getWeatherTypeText());
		// The description joins the displayed text with the unit preference, e.g. "Maximum
		// Temperature 12" followed by the unit's toString.
		UIMaxTemperature.setText(report.getMaxTemperature());
		// Detailed Content Description
		UIMaxTemperature.setContentDescription("Maximum Temperature "
				+ UIMaxTemperature.getText()
				+ PreferenceUtil.getInstance().getUnitsForTemperature()
						.toString());
		UIMinTemperature.setText(report.getMinTemperature());
		// Detailed Content Description
		UIMinTemperature.setContentDescription("Minimum Temperature "
				+ UIMinTemperature.getText()
				+ PreferenceUtil.getInstance().getUnitsForTemperature()
						.toString());

		// Cleared on every forecast bind, so bindWarningsData must run after this call for a
		// warning to stay visible.
		UIWarningIcon.setVisibility(View.GONE);

		int maxTemperatureColor = ResourceUtil.getInstance()
				.getColorForTemperatureBox(report.getNumericMaxTemperature());
		int minTemperatureColor = ResourceUtil.getInstance()
				.getColorForTemperatureBox(report.getNumericMinTemperature());

		// Tab 0 at night has its maximum hidden, so its bar takes the minimum temperature's
		// colour. Every other case uses the maximum's. Both values are colour resource ids
		// resolved through getColor.
		if (mDayTabPosition == 0 && forecast.isNight(mDayTabPosition)) {
			UIBottomBar.setBackgroundColor(UIBottomBar.getResources().getColor(
					minTemperatureColor));
		} else {
			UIBottomBar.setBackgroundColor(UIBottomBar.getResources().getColor(
					maxTemperatureColor));
		}

		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) UIBottomBar
				.getLayoutParams();

		// The selected tab's bar sits at the bottom with the bottom height, and other tabs' bars
		// sit at the top with the top height. setLayoutParams then applies the change.
		if (mDayTabPosition == mDay) {
			layoutParams.gravity = Gravity.BOTTOM;
			layoutParams.height = UIBottomBar.getResources()
					.getDimensionPixelSize(R.dimen.tab_bottom_bar_height_bottom);
		} else {
			layoutParams.gravity = Gravity.TOP;
			layoutParams.height = UIBottomBar.getResources()
					.getDimensionPixelSize(R.dimen.tab_bottom_bar_height_top);
		}

		UIBottomBar.setLayoutParams(layoutParams);
	}

	public void bindWarningsData(Warnings warnings) {
		// Every matching day sets the icon visible, and nothing here hides it. A tab with no match
		// keeps whatever state it had, so the icon is cleared only by bindForecastData or
		// unbindWarningsData.
		for (Warnings.Day day : warnings.getDays()) {
			if (day.getDayOffset() == mDayTabPosition) {
				UIWarningIcon.setVisibility(View.VISIBLE);
				UIWarningIcon.setContentDescription("Warnings Issued");
			}
		}
	}

	/**
	 * Compares the same two indexes as the bottom bar logic. bindForecastData calls this only when
	 * the fallback ambience is off.
	 */
	public void setTabGradient() {
		// The selected tab gets its own background
		if (mDay == mDayTabPosition) {
			UILayout.setBackgroundDrawable(UILayout.getResources().getDrawable(
					R.drawable.light_daytab_selected_background));
		} else {
			UILayout.setBackgroundDrawable(UILayout.getResources().getDrawable(
					R.drawable.light_daytab_background));
		}
	}

	public void unbindWarningsData() {
		UIWarningIcon.setVisibility(View.GONE);
	}

	/**
	 * Getters hand out the live views, so changes made by callers last only until the next bind.
	 */
	public ViewGroup getUILayout() {
		return UILayout;
	}

	public ImageView getUIWarningIcon() {
		return UIWarningIcon;
	}

	public ImageView getUIIcon() {
		return UIIcon;
	}

	public TextView getUIDayName() {
		return UIDayName;
	}

	public TextView getUIMinNight() {
		return UIMinNight;
	}

	public TextView getUIMaxTemperature() {
		return UIMaxTemperature;
	}

	public TextView getUIMinTemperature() {
		return UIMinTemperature;
	}
}
