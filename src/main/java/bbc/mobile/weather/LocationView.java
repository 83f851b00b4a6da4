/*
 * A LinearLayout shows one location's forecast: a header with the location and day names, a row of
 * DayTab children (one per forecast day), and a ViewPager whose page 0 is a DaySummary panel and
 * whose later pages are per-timeslot columns. setLocation is the entry point. It picks what to
 * show from the upgrade requirement, the auto-location settings, connectivity and data freshness,
 * then either calls showLocationWeather or goes straight to setViewState. showLocationWeather
 * rebuilds the day tabs and hands the chosen tab to resetDisplay, which fills the summary fields,
 * refreshes the pager and finishes in the NORMAL state. mCurrentlySelectedDay is shared with the
 * pager adapter, which takes its page count and widths from it, and mCurrentlySelectedPage, kept
 * by PageListener, tells closeHourlyDataIfOpen whether a timeslot page is showing. The view also
 * writes the parent activity's current-location fields.
 */
package bbc.mobile.weather;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import bbc.mobile.weather.datamodel.Location;
import bbc.mobile.weather.datamodel.LocationOverride;
import bbc.mobile.weather.datamodel.LocationWarnings;
import bbc.mobile.weather.datamodel.LocationWeather;
import bbc.mobile.weather.datamodel.NearbyLocation;
import bbc.mobile.weather.datamodel.WeatherDaySummary;
import bbc.mobile.weather.datamodel.WeatherDayTimeslot;
import bbc.mobile.weather.datamodel.WeatherForecasts;
import bbc.mobile.weather.util.ApplicationStoreUtil;
import bbc.mobile.weather.utils.Helper;
import bbc.mobile.weather.utils.Logger;
import bbc.mobile.weather.utils.NetworkHandler;
import bbc.mobile.weather.utils.TextUtils;
import bbc.mobile.weather.warnings.WarningsListActivity;

import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as its own click listener for the location name; resetDisplay registers it only for the GPS
 * view, where a click opens the nearby-location override dialog.
 */
public class LocationView extends LinearLayout implements View.OnClickListener {

	private static final String TAG = "LocationView";
	/**
	 * Key under which the location's warnings are put on the intent for WarningsListActivity; the
	 * receiving side must read the same key.
	 */
	public static final String LOCATION_WARNINGS_INTENT_EXTRA = "LocationWarnings";
	/**
	 * May be null: set by setLocation, cleared by clearGpsLocation, and checked by most methods
	 * before use.
	 */
	private Location mLocation;
	/**
	 * Filled by casting the constructor's context, so this view must be built with a MainActivity
	 * context or the constructor throws ClassCastException.
	 */
	private MainActivity mParentActivity;
	/**
	 * Assigned only in the landscape branch of the constructor and left null in portrait, which is
	 * why setRefreshProgressBarVisibility touches it only when mIsLandscape is true.
	 */
	private ImageView mRefreshIcon;
	private ProgressBar mRefreshProgressBar;
	/**
	 * Decided once in the constructor by whether the inflated layout itself contains
	 * refresh_progress_bar (portrait) or only the DaySummary does (landscape).
	 */
	private boolean mIsLandscape;
	private TextView mLastUpdatedTime;
	private View mLastUpdatedLayout;
	private TextView mLocationNameTextView;
	private ImageView mLocationDropdown;
	private TextView mDayName;
	private ImageView mWeatherIcon;
	private TextView mTemperatureMax;
	private TextView mTemperatureMaxDegreeSymbol;
	private TextView mTemperatureMin;
	private TextView mTemperatureMinDegreeSymbol;
	private TextView mNightTemperature;
	private TextView mNightTemperatureDegreeSymbol;
	private TextView mWeatherDescription;
	private TextView mNightWeatherIntro;
	private TextView mSunriseTime;
	private TextView mSunsetTime;
	private ImageView mWindDirectionGraphic;
	private TextView mWindSpeed;
	private ProgressBar mProgressBar;
	private TextView mWarningUV;
	private TextView mWarningPollen;
	private TextView mWarningPollution;
	private View mSpacerUV;
	private View mSpacerPollen;
	private View mSpacerPollution;
	private View mErrorMessageLayout;
	private TextView mErrorMessageTitle;
	private TextView mErrorMessageDetail1;
	private TextView mErrorMessageDetail2;
	private View mEnvironmentalWarnings;
	private View mSunriseSunsetAndWind;
	/**
	 * One DayTab child per forecast day, reused and trimmed by showLocationWeather; getChildAt
	 * results are cast to DayTab, so nothing else may be added here.
	 */
	protected LinearLayout mDayTabsContainer;
	private View mIsGpsLocation;
	/**
	 * Fixed at construction; enables the GPS-only view states in setLocation and the override
	 * dialog on the location name.
	 */
	protected boolean mThisIsTheGpsLocation;
	private TextView mWarningsCTA;
	protected ViewPager mHorizontalViewPager;
	/**
	 * Fraction of the pager width given to an unexpanded hourly slot, the reciprocal of a resource
	 * count: a count of 6 gives 1/6, about 0.167.
	 */
	protected float mHourlySlotWidth;
	/**
	 * Same as the hourly width but for three-hour slots; getPageWidth chooses between the two by
	 * the slot's length.
	 */
	protected float mThreeHourlySlotWidth;
	protected boolean mAdjustHourlyHeights;
	/**
	 * The DayTab whose data fills the summary and the pager; null until the first resetDisplay,
	 * and the adapter falls back to a single page while it is.
	 */
	private DayTab mCurrentlySelectedDay;
	/**
	 * Built in code rather than found in this view's layout; the pager adds it as page 0, and its
	 * widgets are found with mDaySummary.findViewById.
	 */
	private DaySummary mDaySummary;
	/**
	 * Updated only by PageListener; 0 is the day summary page and any higher value is a timeslot
	 * page.
	 */
	protected int mCurrentlySelectedPage;

	public LocationView(Context context, AttributeSet attrs, boolean isGpsLocation) {
		super(context, attrs);

		mParentActivity = (MainActivity) context;

		// Must run before any findViewById below, since the child views exist only after
		// inflation.
		inflate(context, R.layout.location, this);

		mThisIsTheGpsLocation = isGpsLocation;

		// Created before the orientation check because the landscape branch looks up its refresh
		// widgets inside the summary panel.
		mDaySummary =  new DaySummary(context);

		/* 
		 * lots of material here can go into the same places irrespective of 
		 * screen orientation, there are a few subtle differences:
		 *  - the last-updated time 
		 *  - extras column 
		 */
		mRefreshProgressBar = (ProgressBar) findViewById(R.id.refresh_progress_bar);
		// The top-level refresh spinner exists only in the portrait layout, so its presence is the
		// orientation test.
		if (mRefreshProgressBar != null) {
			// portrait
			mIsLandscape = false;
			mLastUpdatedTime = (TextView) findViewById(R.id.last_updated_time);
			mLastUpdatedLayout = findViewById(R.id.last_updated_layout);
		} else {
			// landscape
			mIsLandscape = true;
			// In landscape the refresh spinner, refresh icon and last-updated text all live in the
			// summary panel instead of the header.
			mRefreshProgressBar = (ProgressBar) mDaySummary.findViewById(R.id.refresh_progress_bar);
			mRefreshIcon = (ImageView) mDaySummary.findViewById(R.id.refresh_icon);
			mLastUpdatedTime = (TextView) mDaySummary.findViewById(R.id.last_updated_time);
			mLastUpdatedLayout = mDaySummary.findViewById(R.id.last_updated_layout);		
			// Whether the extras column appears in landscape is read from a boolean resource, so
			// it can differ per screen configuration.
			mDaySummary.findViewById(R.id.extrasColumn).setVisibility(getResources().getBoolean(R.bool.showExtrasColumnInLandscape) ? VISIBLE : GONE);
		}

		mLocationNameTextView = (TextView) findViewById(R.id.location_name);
		mLocationDropdown = (ImageView) findViewById(R.id.location_dropdown);
		mDayName = (TextView) findViewById(R.id.day_name);

		mWeatherIcon = (ImageView) mDaySummary.findViewById(R.id.weather_icon);
		mTemperatureMax = (TextView) mDaySummary.findViewById(R.id.temperature_max);
		mTemperatureMaxDegreeSymbol = (TextView) mDaySummary.findViewById(R.id.temperature_max_degreesymbol);
		mTemperatureMin = (TextView) mDaySummary.findViewById(R.id.temperature_min);
		mTemperatureMinDegreeSymbol = (TextView) mDaySummary.findViewById(R.id.temperature_min_degreesymbol);
		mNightTemperature = (TextView) mDaySummary.findViewById(R.id.night_temperature);
		mNightTemperatureDegreeSymbol = (TextView) mDaySummary.findViewById(R.id.night_temperature_degreesymbol);
		mWeatherDescription = (TextView) mDaySummary.findViewById(R.id.weather_description);
		mNightWeatherIntro = (TextView) mDaySummary.findViewById(R.id.night_weather_intro);
		mSunriseTime = (TextView) mDaySummary.findViewById(R.id.sunrise_time);
		mSunsetTime = (TextView) mDaySummary.findViewById(R.id.sunset_time);
		mWindDirectionGraphic = (ImageView) mDaySummary.findViewById(R.id.wind_direction);
		mWindSpeed = (TextView) mDaySummary.findViewById(R.id.wind_speed);
		// The main loading spinner that setViewState toggles; separate from mRefreshProgressBar,
		// which reflects only background refreshes.
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		mWarningUV = (TextView) mDaySummary.findViewById(R.id.warningUV);
		mWarningPollen = (TextView) mDaySummary.findViewById(R.id.warningPollen);
		mWarningPollution = (TextView) mDaySummary.findViewById(R.id.warningPollution);
		mSpacerUV = mDaySummary.findViewById(R.id.spacerUV);
		mSpacerPollen = mDaySummary.findViewById(R.id.spacerPollen);
		mSpacerPollution = mDaySummary.findViewById(R.id.spacerPollution);
		mErrorMessageLayout = findViewById(R.id.errorMessagelayout);
		mErrorMessageTitle = (TextView) findViewById(R.id.errorMessageTitle);
		mErrorMessageDetail1 = (TextView) findViewById(R.id.errorMessageDetail1);
		mErrorMessageDetail2 = (TextView) findViewById(R.id.errorMessageDetail2);
		mEnvironmentalWarnings = mDaySummary.findViewById(R.id.environmentalWarnings);
		mSunriseSunsetAndWind = mDaySummary.findViewById(R.id.sunriseSunsetAndWind);
		mDayTabsContainer = (LinearLayout) findViewById(R.id.dayTabsContainer);
		mIsGpsLocation = findViewById(R.id.is_gps_location);

		mWarningsCTA = (TextView) findViewById(R.id.weather_warnings_CTA);
		// Reads mLocation when clicked, not when registered, so the warnings sent are those of
		// whatever location the view holds at click time.
		mWarningsCTA.setOnClickListener(new View.OnClickListener() {

			public void onClick(View parent) {
				Intent localWarningsList = new Intent(mParentActivity, WarningsListActivity.class);
				// putExtra needs a Parcelable or Serializable value, so LocationWarnings must be
				// one of these for this call to compile.
				localWarningsList.putExtra(LOCATION_WARNINGS_INTENT_EXTRA, mLocation.getLocationWarnings());
				mParentActivity.startActivity(localWarningsList);
			}
		});

		mHorizontalViewPager = (ViewPager) findViewById(R.id.timeslotsViewPager);
		// pagerAdapter is a field initializer, and those run before the constructor body after
		// super, so it is already set here.
		mHorizontalViewPager.setAdapter(pagerAdapter);
		mHorizontalViewPager.setOnPageChangeListener(new PageListener());
		// Each slot width is the reciprocal of how many slots should fit across one page.
		mHourlySlotWidth = 1f / context.getResources().getInteger(R.integer.hourlyTimeslotQty);
		mThreeHourlySlotWidth = 1f / context.getResources().getInteger(R.integer.threeHourlyTimeslotQty);
		mAdjustHourlyHeights = context.getResources().getBoolean(R.bool.adjustHourlyHeights); 
		Logger.d(TAG, "mAdjustHourlyHeights=" + mAdjustHourlyHeights);
	}

	/**
	 * Each state maps to a set of section visibilities in setViewState; REFRESHING, FIRSTEVER and
	 * NORMAL change only visibility, the others also set header or error text.
	 */
	protected enum ViewState {
		NORMAL, REFRESHING, FIRSTEVER, WAITING_FOR_LOCATION, 
		CANNOT_DETERMINE_LOCATION, LOCATION_SERVICES_DISABLED, AUTO_LOCATION_DISABLED,
		NO_CONNECTION, CANNOT_RETRIEVE_WEATHER, FORCE_APP_UPGRADE
	};

	/* 
	 * show the refresh spinner if a data update is in progress 
	 */
	public void setRefreshProgressBarVisibility() {
		// Guards layouts where no refresh spinner was found in either the header or the summary
		// panel.
		if (mRefreshProgressBar != null) {
			// Visible only while the held location reports a refresh in progress; with no location
			// it is hidden.
			boolean refreshProgressBarVisible = mLocation != null && mLocation.getIsRefreshing();
			mRefreshProgressBar.setVisibility(refreshProgressBarVisible ? VISIBLE : GONE);
			// In landscape the refresh icon and spinner share a slot, so exactly one of them
			// shows.
			if (mIsLandscape) {
				// turn on icon if the refresh widget isn't currently in use
				mRefreshIcon.setVisibility(!refreshProgressBarVisible ? VISIBLE : GONE);
			}
		}
	}

	public Location getLocation() {
		return mLocation;
	}

	/*
	 * return true if this corresponds to the GPS location 
	 */
	protected boolean isGpsLocation() {
		return mThisIsTheGpsLocation;
	}

	/* 
	 * populate the view from the location's weather data
	 */
	protected void showLocationWeather(boolean forceShowDaySummary) {
		// With no location or no weather yet, nothing changes and the view keeps whatever state it
		// last had.
		if ((mLocation == null)|| (mLocation.getLocationWeather() == null)) {
			Logger.d(TAG,"showLocationWeather: location is null");
		} else {
			LocationWeather locationWeather = mLocation.getLocationWeather();
			LocationWarnings locationWarnings = mLocation.getLocationWarnings();
			ArrayList<WeatherForecasts> weatherForecasts = locationWeather.getWeatherForecasts();
			// An empty forecast list also leaves the existing tabs and summary untouched.
			if (weatherForecasts != null && weatherForecasts.size() > 0) {

				// save the currently selected day so we can restore it, if it 
				// still exists
				int selectedTab = 0;
				Date currentlySelectedDate = null;
				if (mCurrentlySelectedDay != null && mCurrentlySelectedDay.getWeatherDaySummary() != null) {
					currentlySelectedDate = mCurrentlySelectedDay.getWeatherDaySummary().getLocalDate();
				}

				int insertedQty;
				// The loop index doubles as the count of tabs filled, which the trimming loop
				// below relies on.
				for (insertedQty = 0; insertedQty < weatherForecasts.size(); insertedQty++) {
					WeatherDaySummary weatherDay = weatherForecasts.get(insertedQty).getWeatherDay();
					// Warnings are looked up by forecast index, so the warnings data must use the
					// same day order as the forecasts.
					boolean showWarningsIcon = locationWarnings.hasWarnings(insertedQty);
					// reuse existing views, adding new ones if necessary 
					if (mDayTabsContainer.getChildCount() <= insertedQty) {
						// Passes whether this is the first day, the location's night flag, whether
						// the index is seven or more, whether it comes after the first day, and
						// the warnings flag.
						mDayTabsContainer.addView(new DayTab(mParentActivity, weatherDay, insertedQty == 0, mLocation.getLocationWeather().getIsNight(), insertedQty >= 7, insertedQty > 0, showWarningsIcon));
					} else {
						DayTab dayTab = (DayTab) mDayTabsContainer.getChildAt(insertedQty);
						// Same arguments as a new tab, so a reused tab ends up in the same state a
						// freshly built one would.
						dayTab.initialiseDayTab(App.context, weatherDay, insertedQty == 0, mLocation.getLocationWeather().getIsNight(), insertedQty >= 7, insertedQty > 0, showWarningsIcon);
					}
					// see if this was the day previously selected
					if (currentlySelectedDate != null && currentlySelectedDate.equals(weatherDay.getLocalDate())) {
						selectedTab = insertedQty;
					}
				}
				// discard excess views
				while (mDayTabsContainer.getChildCount() > insertedQty) {
					mDayTabsContainer.removeViewAt(insertedQty);
				}

				// update all day summary fields on show
				DayTab selectedDayTab = (DayTab) mDayTabsContainer.getChildAt(selectedTab);
				// forceRefresh is true so the fields are rewritten even when the same tab stays
				// selected.
				resetDisplay(selectedDayTab, true, forceShowDaySummary);
			}
		}
	}

	protected void refreshUpdatedTime() {
		// Landscape and portrait both supply this text view, but it is checked in case a layout
		// omits it.
		if (mLastUpdatedTime != null) {
			if (mLocation!=null && mLocation.getLocationWeather()!=null
					&& mLastUpdatedTime != null) {
				// update the 'last updated' string showing time difference in appropriate form according to length of time
				long updatedTimestamp = mLocation.getLocationWeather().getUpdatedTimestamp();
				long currentTimestamp = System.currentTimeMillis();
				// Older than one minute gives a relative phrase rounded to minutes, such as five
				// minutes ago, inserted into an orientation-specific string; otherwise a fixed
				// just-updated string is used.
				if (currentTimestamp - updatedTimestamp > DateUtils.MINUTE_IN_MILLIS) {
					mLastUpdatedTime.setText(App.context.getString(mIsLandscape ? R.string.last_updated_time_landscape : R.string.last_updated_time_portrait,
							(String)DateUtils.getRelativeTimeSpanString(updatedTimestamp, currentTimestamp, DateUtils.MINUTE_IN_MILLIS)));
				} else {
					mLastUpdatedTime.setText(App.context.getString(mIsLandscape ? R.string.last_updated_recently_landscape : R.string.last_updated_recently_portrait));
				}
			} else {
				// Clears the text when there is no location or no weather to date it.
				mLastUpdatedTime.setText(null);
			}
		}
	}

	/* 
	 * calling this implies data has been read from the data store and needs to be displayed
	 */
	protected void setLocation(Location location) {

		Logger.d(TAG, "setLocation");
		// Stored before any of the branches below, since showLocationWeather and setViewState read
		// mLocation.
		mLocation = location;

		// adopt the GPS location as the current location if none is set yet
		if (mParentActivity.mCurrentLocation == null 
				&& location != null
				&& location == App.mGpsLocation) {
			mParentActivity.mCurrentLocation = location;
		}
		// re-establish the current location view
		if (location == mParentActivity.mCurrentLocation) {
			mParentActivity.mCurrentLocationView = this;
		}

		// Checks run in priority order: forced upgrade, then the GPS view's auto-location setting,
		// then location-service support, then fresh data, then an error or waiting state.
		if (Helper.userMustUpgradeApp()) {
			setViewState(ViewState.FORCE_APP_UPGRADE);
		} else if (mThisIsTheGpsLocation && !Helper.getAllowAutoLocation()) {
			// either no connection or auto-location is disabled 
			if (!NetworkHandler.isConnected()) {
				setViewState(ViewState.NO_CONNECTION);
			} else {
				setViewState(ViewState.AUTO_LOCATION_DISABLED);
			}
		} else if (mThisIsTheGpsLocation && !App.mSupportsLocationServices) {
			// either no connection or location services are disabled 
			if (!NetworkHandler.isConnected()) {
				setViewState(ViewState.NO_CONNECTION);
			} else {
				setViewState(ViewState.LOCATION_SERVICES_DISABLED);
			}
		} else if (location != null && !location.isWeatherDataExpired()) {
			// fresh weather is available -> show it
			showLocationWeather(true);
			
			// request forecast and warnings data if we have none yet
			if (!location.hasForecastData()) {
				WeatherIntentService.startComms(location.getLocationId());
			}
			// Warnings can only be requested with a GSS id, so a location without one never
			// fetches warnings here.
			if (!location.hasWarningsData() && !TextUtils.isNullOrEmpty(location.getGssId())) {
				WeatherIntentService.startWarningsComms(location.getGssId(), location.getLocationId());
			}

		} else {
			// no fresh weather -> show either connection error message or no data
			if (NetworkHandler.isConnected()) {
				// Reports failure only when connected, not refreshing and a refresh has already
				// been tried; a new location that has never refreshed gets WAITING_FOR_LOCATION
				// instead.
				if (location != null && !location.getIsRefreshing() && location.getRefreshEverAttempted()) {
					setViewState(ViewState.CANNOT_RETRIEVE_WEATHER);
				} else {
					// set status to waiting, rather than anything negative
					setViewState(ViewState.WAITING_FOR_LOCATION);
				}
			} else {
				setViewState(ViewState.NO_CONNECTION);
			}
		}
	}

	/* 
	 * build a text description of the selected day's forecast
	 */
	protected String getForecastDescription() {
		Logger.d(TAG, "getForecastDescription");
		// Returns an empty string when no day is selected or the selected tab has no summary.
		if (mCurrentlySelectedDay != null) {
			WeatherDaySummary weatherDaySummary = mCurrentlySelectedDay.getWeatherDaySummary();
			if (weatherDaySummary != null) {
				String locationName = mLocation.getLocationName();
				String dayName = mCurrentlySelectedDay.getDayName();
				String weatherDescription = Helper.formatForDisplay(weatherDaySummary.getWeatherDescription());
				String weatherTempMin = Helper.formatForDisplay(weatherDaySummary.getMinTemp());
				String weatherWindSpeed = Helper.formatForDisplay(weatherDaySummary.getWindSpeed());
				String weatherWindDirection = Helper.formatForDisplay(weatherDaySummary.getWindDirection());
				String windSpeedUnit = Helper.getWindSpeedUnit();
				String temperatureUnit = Helper.getTemperatureUnit();
				String weatherUrl = "http://www.forecast.example/weather/" + mLocation.getLocationId();
				
				// Argument order must match the string resource placeholders: nine arguments at
				// night with no maximum temperature, eleven by day, with the unit repeated after
				// each temperature.
				if (mCurrentlySelectedDay.showNightView()) {
					return getContext().getString(R.string.weatherForecastDescriptionNight, 
							dayName, locationName, weatherDescription, 
							weatherTempMin, temperatureUnit, 
							weatherWindSpeed, windSpeedUnit, weatherWindDirection, 
							weatherUrl);
				} else {
					String weatherTempMax = Helper.formatForDisplay(weatherDaySummary.getMaxTemp());
					return getContext().getString(R.string.weatherForecastDescriptionDay, 
							dayName, locationName, weatherDescription, 
							weatherTempMax, temperatureUnit, 
							weatherTempMin, temperatureUnit, 
							weatherWindSpeed, windSpeedUnit, weatherWindDirection, 
							weatherUrl);
				}
			}
		}
		return "";
	}

	/* 
	 * make sure the updated time is shown
	 */
	protected void refreshDisplay() {

		Logger.d(TAG, "refreshDisplay");
		// The updated time is refreshed for every view, but the ambience only for the one on
		// screen.
		refreshUpdatedTime();

		// make sure we re-show the current location's ambience
		if (isCurrentlyDisplayedLocationView()
				&& mLocation != null) {
			Logger.d(TAG, mLocation.getLocationName() + " is the current location -> show its ambience");
			mParentActivity.setBackgroundAmbience(mLocation.getAmbience());
		}
	}

	/* 
	 * called when changing location or day
	 */
	protected void resetDisplay(DayTab selectedDay, boolean forceRefresh, boolean forceShowDaySummary) {

		Logger.d(TAG, "resetDisplay");
		// Returns with no change when there is no location or weather, leaving the previous
		// selection in place.
		if (mLocation == null) {
			Logger.d(TAG, "resetDisplay: mLocation is null");
			return;
		}
		if (mLocation.getLocationWeather() == null) {
			Logger.d(TAG, "resetDisplay: mLocation.getLocationWeather() is null");
			return;
		}

		if (mCurrentlySelectedDay != null) {
			// Skips rebuilding when the same tab is chosen again without force on the view already
			// shown; a forced summary then only collapses the hourly view.
			if (!forceRefresh && selectedDay == mCurrentlySelectedDay && mParentActivity.getCurrentLocationView() == this) {
				Logger.d(TAG,"resetDisplay: already showing this day");
				if (forceShowDaySummary) {
					// close any open hourly view
					closeHourlyDataIfOpen();
				}
				return;
			}
			// deselect the previously selected day
			mCurrentlySelectedDay.setSelected(false);
		}

		// refresh and show the new day
		selectedDay.setSelected(true);
		mCurrentlySelectedDay = selectedDay;

		mLocationNameTextView.setText(mLocation.getLocationWeather().getName());
		// For the GPS view the right padding is set to 16 scaled by screen density, so 32 pixels
		// at density 2.0, leaving room for the dropdown arrow.
		if (mThisIsTheGpsLocation) {
			// pull the name across a little more to make more space for the arrow icon
			mLocationNameTextView.setPadding(mLocationNameTextView.getPaddingLeft(), 
					mLocationNameTextView.getPaddingTop(), 
					(int)(16 * App.mDensity), 
					mLocationNameTextView.getPaddingBottom());
			// The dropdown and the name click handler follow the GPS view, and the arrow also
			// needs auto-location allowed.
			mLocationDropdown.setVisibility(Helper.getAllowAutoLocation() ? VISIBLE : GONE);
			mLocationNameTextView.setOnClickListener(this);
		} else {
			// Non-GPS views reset the right padding to zero and drop the click handler, since a
			// reused view may have had GPS settings before.
			mLocationNameTextView.setPadding(mLocationNameTextView.getPaddingLeft(), 
					mLocationNameTextView.getPaddingTop(),
					0, 
					mLocationNameTextView.getPaddingBottom());
			mLocationDropdown.setVisibility(GONE);
			mLocationNameTextView.setOnClickListener(null);
		}
		Logger.d(TAG,"resetDisplay: dayName=" + mCurrentlySelectedDay.getDayName() + " location=" + mLocation.getLocationName());
		mDayName.setText(mCurrentlySelectedDay.getDayNameWithSuffixIfRequired());
		// INVISIBLE rather than GONE keeps the GPS marker's space in the header either way.
		mIsGpsLocation.setVisibility(mThisIsTheGpsLocation && mLocation != null && Helper.getAllowAutoLocation() ? VISIBLE : INVISIBLE);
		updateWeatherWarningsCTAAndDayNameVisibility();

		WeatherDaySummary weatherDaySummary = selectedDay.getWeatherDaySummary();

		// The large weather graphic and its accessibility text both come from the selected day's
		// summary.
		mWeatherIcon.setImageResource(weatherDaySummary.getWeatherTypeResID(App.context, Helper.WeatherGraphicSize.LARGE));
		mWeatherIcon.setContentDescription(weatherDaySummary.getWeatherDescription());
		mWeatherDescription.setText(Helper.formatForDisplay(weatherDaySummary.getWeatherDescription()));

		// The night view shows a single minimum temperature and hides the day maximum and minimum;
		// the day view does the reverse.
		if (selectedDay.showNightView()) {

			// set night temperature selecting correct font size according to the digits required
			Integer minTemp = weatherDaySummary.getMinTemp();
			int minTempTextSize;
			int minTempOffset;
			// Test for need to show a two- or three-digit temperature with appropriate screen margin widths
			if (minTemp != null && (minTemp.intValue() < 0 || minTemp.intValue() > 9) ) {
				if (minTemp.intValue() < -9 || minTemp.intValue() > 99) {
					// 3 digits, use 'small' text
					minTempTextSize = R.dimen.textSizeTemperatureShowingOneSmall;
					minTempOffset = R.dimen.textSizeTemperatureCrusherNightSmall;
				} else {
					// 2 digits, use 'medium' text
					minTempTextSize = R.dimen.textSizeTemperatureShowingOneMedium;
					minTempOffset = R.dimen.textSizeTemperatureCrusherNightMedium;
				}
			} else {
				// 1 digit, use 'large' text and margin
				minTempTextSize = R.dimen.textSizeTemperatureShowingOneLarge;
				minTempOffset = R.dimen.textSizeTemperatureCrusherNightLarge;
			}

			// set text size in dip, taking account of density
			mNightTemperature.setText(Helper.formatForDisplay(minTemp));
			mNightTemperature.setContentDescription(App.context.getString(R.string.tempMinNightForAccessibility, weatherDaySummary.getMinTemp()));
			// getDimension returns pixels, so dividing by density gives dip for setTextSize; a
			// 96-pixel dimension at density 2.0 becomes 48 dip.
			float textSize = getResources().getDimension(minTempTextSize)/App.mDensity;
			// The same offset becomes the top margin of both the number and its degree symbol so
			// the two stay aligned.
			int textOffset = (int)getResources().getDimension(minTempOffset);
			mNightTemperature.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
			MarginLayoutParams layoutTemperature = (MarginLayoutParams) mNightTemperature.getLayoutParams();
			layoutTemperature.setMargins(layoutTemperature.leftMargin, textOffset, layoutTemperature.rightMargin, layoutTemperature.bottomMargin);
			mNightTemperature.setLayoutParams(layoutTemperature);
			mNightTemperature.setVisibility(VISIBLE);
			mNightTemperatureDegreeSymbol.setTextSize(textSize);
			MarginLayoutParams layoutDegreeSymbol = (MarginLayoutParams) mNightTemperatureDegreeSymbol.getLayoutParams();
			layoutDegreeSymbol.setMargins(layoutDegreeSymbol.leftMargin, textOffset, layoutDegreeSymbol.rightMargin, layoutDegreeSymbol.bottomMargin);
			mNightTemperatureDegreeSymbol.setLayoutParams(layoutDegreeSymbol);
			// The degree symbol is dropped when there is no minimum temperature, so no lone symbol
			// appears.
			mNightTemperatureDegreeSymbol.setVisibility(weatherDaySummary.getMinTemp()!=null?VISIBLE:GONE);
			mNightWeatherIntro.setVisibility(VISIBLE);

			// clear day temperatures
			mTemperatureMax.setVisibility(GONE);
			// The max degree symbol is made INVISIBLE rather than GONE, keeping its space in the
			// layout.
			mTemperatureMaxDegreeSymbol.setVisibility(INVISIBLE);
			mTemperatureMin.setVisibility(GONE);
			mTemperatureMinDegreeSymbol.setVisibility(GONE);

		} else {

			// show day temperatures, clear night temperature
			mTemperatureMax.setText(Helper.formatForDisplay(weatherDaySummary.getMaxTemp()));
			mTemperatureMax.setContentDescription(App.context.getString(R.string.tempMaxForAccessibility, weatherDaySummary.getMaxTemp()));
			mTemperatureMax.setVisibility(VISIBLE);
			// A missing maximum hides its symbol but keeps the space; a missing minimum removes
			// its symbol entirely.
			mTemperatureMaxDegreeSymbol.setVisibility(weatherDaySummary.getMaxTemp()!=null?VISIBLE:INVISIBLE);
			mTemperatureMin.setText(Helper.formatForDisplay(weatherDaySummary.getMinTemp()));
			mTemperatureMin.setContentDescription(App.context.getString(R.string.tempMinForAccessibility, weatherDaySummary.getMinTemp()));
			mTemperatureMin.setVisibility(VISIBLE);
			mTemperatureMinDegreeSymbol.setVisibility(weatherDaySummary.getMinTemp()!=null?VISIBLE:GONE);
			mNightTemperature.setVisibility(GONE);
			mNightTemperatureDegreeSymbol.setVisibility(GONE);
			mNightWeatherIntro.setVisibility(GONE);    	
		}

		String sunriseTime = Helper.formatForDisplay(weatherDaySummary.getSunriseTime());
		mSunriseTime.setText(sunriseTime);
		mSunriseTime.setContentDescription(App.context.getString(R.string.sunriseDescriptor, sunriseTime));
		String sunsetTime = Helper.formatForDisplay(weatherDaySummary.getSunsetTime());
		mSunsetTime.setText(sunsetTime);
		mSunsetTime.setContentDescription(App.context.getString(R.string.sunsetDescriptor, sunsetTime));
		mWindDirectionGraphic.setImageResource(weatherDaySummary.getWindDirectionResID());
		mWindSpeed.setText(Helper.formatForDisplay(weatherDaySummary.getWindSpeed()));
		// The accessibility text combines speed and full direction using a kph or mph string,
		// whichever the current unit is.
		mWindSpeed.setContentDescription(Helper.formatForDisplay(weatherDaySummary.getWindSpeed(),
				weatherDaySummary.getWindDirectionFull(), 
				getContext(), 
				// show a different accessibility message depending on which speed to use
				Helper.isWindSpeedInKph() ? R.string.windSpeedAndDirectionKph : R.string.windSpeedAndDirectionMph));

		// Each environmental index gives a drawable id or null; null hides the indicator and its
		// spacer, and spacers are optional per layout, hence the null checks.
		Integer uvResID = weatherDaySummary.getUVIndexResID(selectedDay.showNightView());
		if (uvResID != null) {
			mWarningUV.setCompoundDrawablesWithIntrinsicBounds(uvResID.intValue(), 0, 0, 0);
			mWarningUV.setVisibility(VISIBLE);
			if (mSpacerUV != null) {
				mSpacerUV.setVisibility(VISIBLE);
			}
			mWarningUV.setContentDescription(App.context.getString(R.string.uvDescriptorAccessibility, weatherDaySummary.getUvIndexString()));
		} else {
			mWarningUV.setVisibility(GONE);
			if (mSpacerUV != null) {
				mSpacerUV.setVisibility(GONE);
			}
		}

		Integer pollenResID = weatherDaySummary.getPollenIndexResID(selectedDay.showNightView());
		if (pollenResID != null) {
			mWarningPollen.setCompoundDrawablesWithIntrinsicBounds(pollenResID.intValue(), 0, 0, 0);
			mWarningPollen.setVisibility(VISIBLE);  
			mWarningPollen.setContentDescription(App.context.getString(R.string.pollenDescriptorAccessibility, weatherDaySummary.getPollenIndexString()));
			if (mSpacerPollen != null) {
				mSpacerPollen.setVisibility(VISIBLE);
			}
		} else {
			mWarningPollen.setVisibility(GONE);  
			if (mSpacerPollen != null) {
				mSpacerPollen.setVisibility(GONE);
			}
		}

		Integer pollutionResID = weatherDaySummary.getPollutionIndexResID(selectedDay.showNightView());
		if (pollutionResID != null) {
			mWarningPollution.setCompoundDrawablesWithIntrinsicBounds(pollutionResID.intValue(), 0, 0, 0);
			mWarningPollution.setVisibility(VISIBLE);
			mWarningPollution.setContentDescription(App.context.getString(R.string.pollutionDescriptorAccessibility, weatherDaySummary.getPollutionIndexString()));
			if (mSpacerPollution != null) {
				mSpacerPollution.setVisibility(VISIBLE);
			}
		} else {
			mWarningPollution.setVisibility(GONE);
			if (mSpacerPollution != null) {
				mSpacerPollution.setVisibility(GONE);
			}
		}

		// with no environmental warnings, keep a spacer showing
		if (mSpacerPollution != null && uvResID == null && pollenResID == null && pollutionResID == null) {
			mSpacerPollution.setVisibility(VISIBLE);
		}

		// The ambience is stored on the location first because refreshDisplay, called next,
		// applies the stored value.
		mLocation.setAmbience(weatherDaySummary.getWeatherAmbienceResID(selectedDay.showNightView()));
		
		// refresh the updated time and background ambience
		refreshDisplay();
		
		// update view on change of day
		mHorizontalViewPager.getAdapter().notifyDataSetChanged();
		if (forceShowDaySummary) {
			mHorizontalViewPager.setCurrentItem(0);
		}
		// Set last, so every section is revealed only after its fields are filled.
		setViewState(ViewState.NORMAL);
	}

	private void updateWeatherWarningsCTAAndDayNameVisibility() {
		// update visibility/contents of weather warnings CTA
		LocationWarnings warnings = mLocation.getLocationWarnings();
		// Fades in only on a change from INVISIBLE to having warnings, and fades out only from
		// VISIBLE, so repeated calls do not restart the animation and a GONE CTA is left alone.
		if (warnings.hasWarnings() && mWarningsCTA.getVisibility() == INVISIBLE) {
			Animation animation = new AlphaAnimation(0, 1);
			animation.setDuration(getResources().getInteger(R.integer.warningsCTAAnimationTimeMillis));
			mWarningsCTA.startAnimation(animation);
			mWarningsCTA.setVisibility(VISIBLE);
			// announce the CTA to accessibility services
			mWarningsCTA.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
		} else if (!warnings.hasWarnings() && mWarningsCTA.getVisibility() == VISIBLE) {
			Animation animation = new AlphaAnimation(1, 0);
			animation.setDuration(getResources().getInteger(R.integer.warningsCTAAnimationTimeMillis));
			mWarningsCTA.startAnimation(animation);
			mWarningsCTA.setVisibility(INVISIBLE);
		}
		
		// In landscape the day name fades the opposite way to the CTA: hidden while warnings
		// exist, shown when there are none.
		if (mIsLandscape) {
			// update visibility of the day name
			if (!warnings.hasWarnings() && mDayName.getVisibility() == INVISIBLE) {
				Animation animation = new AlphaAnimation(0, 1);
				animation.setDuration(getResources().getInteger(R.integer.warningsCTAAnimationTimeMillis));
				mDayName.startAnimation(animation);
				mDayName.setVisibility(VISIBLE);
			} else if (warnings.hasWarnings() && mDayName.getVisibility() == VISIBLE) {
				Animation animation = new AlphaAnimation(1, 0);
				animation.setDuration(getResources().getInteger(R.integer.warningsCTAAnimationTimeMillis));
				mDayName.startAnimation(animation);
				mDayName.setVisibility(INVISIBLE);
			}
		}
	}
	
	private boolean isCurrentlyDisplayedLocationView() {
		// Compares instances, so it is true only for the exact view the activity treats as
		// current.
		return (mParentActivity.getCurrentLocationView() == this);
	}

	/* 
	 * set only header information when this has not yet been received
	 */
	protected void clearDisplay(ViewState viewState) {
		// Keeps the location name but clears the day name and every tab's fields before switching
		// state.
		mLocationNameTextView.setText(mLocation != null ? mLocation.getLocationName() : null);
		mDayName.setText(null);
		for (int i=0; i<mDayTabsContainer.getChildCount(); i++) {
			DayTab dayTab = (DayTab)mDayTabsContainer.getChildAt(i);
			dayTab.clearFields(mParentActivity);
		}
		setViewState(viewState);
	}

	/* (non-Javadoc)
	 * @see android.view.View#onAttachedToWindow()
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Logger.d(TAG, "onAttachedToWindow");
	}

	/* (non-Javadoc)
	 * @see android.view.View#onDetachedFromWindow()
	 */
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Logger.d(TAG, "onDetachedFromWindow");    
	}

	/* 
	 * Set visibility of view's components according to state
	 */
	protected void setViewState(ViewState viewState) {

		Logger.d(TAG, "setViewState " + viewState);

		switch (viewState) {

		case WAITING_FOR_LOCATION:
			// With a location its name is shown and the subtitle cleared; without one, generic
			// awaiting-location texts are shown.
			mLocationNameTextView.setText(mLocation != null ? mLocation.getLocationName() : getContext().getString((R.string.awaitingLocationTitle)));
			mDayName.setText(mLocation != null ? "" : getContext().getString((R.string.awaitingLocationSubtitle)));
			mProgressBar.setVisibility(VISIBLE);
			// INVISIBLE keeps the hidden sections' space, so the layout does not shift when data
			// arrives.
			mHorizontalViewPager.setVisibility(INVISIBLE);
			mLastUpdatedLayout.setVisibility(INVISIBLE);
			mEnvironmentalWarnings.setVisibility(INVISIBLE);
			mSunriseSunsetAndWind.setVisibility(INVISIBLE);
			mDayTabsContainer.setVisibility(INVISIBLE);
			mErrorMessageLayout.setVisibility(GONE);
			break;

		case CANNOT_DETERMINE_LOCATION:
		case LOCATION_SERVICES_DISABLED:
		case AUTO_LOCATION_DISABLED:
		case CANNOT_RETRIEVE_WEATHER:
		case NO_CONNECTION:
		case FORCE_APP_UPGRADE:
			// The location name is blanked for the two disabled-location states and shown for the
			// other errors when a location exists.
			mLocationNameTextView.setText(mLocation != null && 
					viewState != ViewState.LOCATION_SERVICES_DISABLED &&
					viewState != ViewState.AUTO_LOCATION_DISABLED ? 
							mLocation.getLocationName() : "");
			mDayName.setText("");
			mProgressBar.setVisibility(GONE);
			mHorizontalViewPager.setVisibility(GONE);
			mLastUpdatedLayout.setVisibility(GONE);
			mEnvironmentalWarnings.setVisibility(GONE);
			mSunriseSunsetAndWind.setVisibility(GONE);
			mDayTabsContainer.setVisibility(GONE);
			mErrorMessageLayout.setVisibility(VISIBLE);
			if (viewState == ViewState.NO_CONNECTION) {
				mErrorMessageTitle.setText(getContext().getString(R.string.errorNoConnectionTitle));
				mErrorMessageDetail1.setText(getContext().getString(R.string.errorNoConnectionDetail));
				mErrorMessageDetail2.setVisibility(GONE);
			} else if (viewState == ViewState.CANNOT_RETRIEVE_WEATHER) {
				mErrorMessageTitle.setText(getContext().getString(R.string.errorUnableToUpdateTitle));
				mErrorMessageDetail1.setText(getContext().getString(R.string.errorUnableToUpdateDetail));
				mErrorMessageDetail2.setText(getContext().getString(R.string.errorSearchViaMagnifyingIcon));
				mErrorMessageDetail2.setVisibility(VISIBLE);
				// click for new data
				mErrorMessageLayout.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						setViewState(ViewState.REFRESHING);
						WeatherIntentService.startComms(mLocation != null ? mLocation.getLocationId() : null);
						WeatherIntentService.refreshWarningshData(mLocation);
					}
				});
			} else if (viewState == ViewState.LOCATION_SERVICES_DISABLED) {
				mErrorMessageTitle.setText(getContext().getString(R.string.errorLocationDisabledTitle));
				mErrorMessageDetail1.setText(getContext().getString(R.string.errorSearchViaMagnifyingIcon));
				mErrorMessageDetail2.setVisibility(VISIBLE);
				mErrorMessageDetail2.setText(getContext().getString(R.string.errorNoLocationBecauseDisabled));
				mErrorMessageLayout.setOnClickListener(new OnClickListener() {

					public void onClick(View arg0) {
						try {
							// Opens the system location settings; a device with no settings screen
							// for this causes ActivityNotFoundException, which is shown as a toast
							// instead.
							getContext().startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
						} 
						catch (android.content.ActivityNotFoundException ex) { 
							Toast.makeText(
									getContext(),
									getContext().getString(R.string.errorCannotOpenLocationSettings),
									Toast.LENGTH_LONG).show();
						}
					}
				});
			} else if (viewState == ViewState.AUTO_LOCATION_DISABLED) {
				mErrorMessageTitle.setText(getContext().getString(R.string.errorAutoLocationDisabledTitle));
				mErrorMessageDetail1.setText(getContext().getString(R.string.errorSearchViaMagnifyingIcon));
				mErrorMessageDetail2.setVisibility(VISIBLE);
				mErrorMessageDetail2.setText(getContext().getString(R.string.errorAutoLocationDisabledDetail));
			} else if (viewState == ViewState.CANNOT_DETERMINE_LOCATION) {
				mErrorMessageTitle.setText(getContext().getString(R.string.errorNoLocationTitle));
				mErrorMessageDetail1.setText(getContext().getString(R.string.errorSearchViaMagnifyingIcon));
				mErrorMessageDetail2.setVisibility(VISIBLE);
				// If location services are on, tapping waits for a new fix; if they are off,
				// tapping opens the settings screen.
				if (Helper.areLocationServicesEnabled()) {
					mErrorMessageDetail2.setText(getContext().getString(R.string.errorNoLocationDetail));
					// user can opt to give the location code more time
					mErrorMessageLayout.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							setViewState(ViewState.WAITING_FOR_LOCATION);
							mParentActivity.forceLocationUpdate();
						}
					});
				} else {
					mErrorMessageDetail2.setText(getContext().getString(R.string.errorNoLocationBecauseDisabled));
					mErrorMessageLayout.setOnClickListener(new OnClickListener() {

						public void onClick(View arg0) {
							try {
								getContext().startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
							} 
							catch (android.content.ActivityNotFoundException ex) { 
								Toast.makeText(
										getContext(),
										getContext().getString(R.string.errorCannotOpenLocationSettings),
										Toast.LENGTH_LONG).show();
							}
						}
					});
				}
			} else { 
				mErrorMessageTitle.setText(getContext().getString(R.string.errorForceUpgradeTitle));
				mErrorMessageDetail1.setText(getContext().getString(R.string.errorForceUpgradeDetail));
				mErrorMessageDetail2.setVisibility(GONE);
				// click to open store app
				mErrorMessageLayout.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Context context = getContext();
						String packageName = context.getPackageName();
						PackageManager packageManager = context.getPackageManager();
						String installerPackageName = packageManager.getInstallerPackageName(packageName);
						// The store page is chosen from the package name of the installer that
						// installed this app.
						ApplicationStoreUtil.ApplicationStore applicationStoreUtils = ApplicationStoreUtil.getApplicationStoreUrl(installerPackageName);
						Uri appUrl = Uri.parse(applicationStoreUtils.getApplicationStoreAppUrl());
						context.startActivity(new Intent(Intent.ACTION_VIEW).setData(appUrl));
					}
				});
			}
			break;

		// Unlike WAITING_FOR_LOCATION, the day tabs stay visible while data reloads.
		case REFRESHING:
			mProgressBar.setVisibility(VISIBLE);
			mHorizontalViewPager.setVisibility(INVISIBLE);
			mLastUpdatedLayout.setVisibility(INVISIBLE);
			mEnvironmentalWarnings.setVisibility(INVISIBLE);
			mSunriseSunsetAndWind.setVisibility(INVISIBLE);
			mDayTabsContainer.setVisibility(VISIBLE);
			mErrorMessageLayout.setVisibility(GONE);
			break;

		// Every section including the error layout is hidden, leaving only the header.
		case FIRSTEVER:
			mProgressBar.setVisibility(GONE);
			mHorizontalViewPager.setVisibility(GONE);
			mLastUpdatedLayout.setVisibility(GONE);
			mEnvironmentalWarnings.setVisibility(GONE);
			mSunriseSunsetAndWind.setVisibility(GONE);
			mDayTabsContainer.setVisibility(GONE);
			mErrorMessageLayout.setVisibility(GONE);
			break;

		// The only state that shows the pager and summary sections, reached at the end of
		// resetDisplay.
		case NORMAL:
			mProgressBar.setVisibility(GONE);
			mHorizontalViewPager.setVisibility(VISIBLE);
			mLastUpdatedLayout.setVisibility(VISIBLE);
			mEnvironmentalWarnings.setVisibility(VISIBLE);
			mSunriseSunsetAndWind.setVisibility(VISIBLE);
			mDayTabsContainer.setVisibility(VISIBLE);
			mErrorMessageLayout.setVisibility(GONE);
			break;
		}
	}

	/* 
	 * close expanded hourly data column if there is one and show the 1st column
	 * 
	 * return true if a timeslot page was showing
	 */
	protected boolean closeHourlyDataIfOpen() {
		// Page 0 is the summary, so any higher page means a timeslot is showing; the return value
		// is true in every such case.
		if (mCurrentlySelectedPage > 0) {
			WeatherDaySummary wds = mCurrentlySelectedDay.getWeatherDaySummary();
			if (wds != null) {
				ArrayList<WeatherDayTimeslot> timeslots = wds.getTimeslots();
				int repositionTo = 0;
				// Starts at 1 because page n shows timeslot n-1; with timeslots 2 and 4 expanded
				// both collapse and repositionTo ends at 5, the last one.
				int timeslotIndex = 1;

				// close any expanded timeslots (remember the last one for repositioning)
				for (WeatherDayTimeslot timeslot : timeslots) {
					if (timeslot.mIsExpanded) {
						timeslot.mIsExpanded = false;
						repositionTo = timeslotIndex;
					}
					timeslotIndex++;
				}
				// Moves to the last expanded slot's page and rebuilds the pages so the collapsed
				// widths apply.
				if (repositionTo > 0) {
					mHorizontalViewPager.setCurrentItem(repositionTo);  
					mHorizontalViewPager.getAdapter().notifyDataSetChanged();
					return true;
				}
			}
			// otherwise, just move to 1st slot
			mHorizontalViewPager.setCurrentItem(0);
			return true;
		}
		return false;
	}

	/* 
	 * forget this view's location
	 */
	protected void clearGpsLocation() {
		// Drops only the held location; the displayed fields keep their contents until the next
		// update.
		mLocation = null;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		// display options for overriding the gps location
		final String actualGpsLocationId = App.mActualGpsLocationId;
		// Only the GPS view with a known actual GPS location id offers overrides, and only when an
		// override entry exists for that id.
		if (mThisIsTheGpsLocation && actualGpsLocationId != null) {
			LocationOverride gpsOverride = App.mGpsOverrides.get(actualGpsLocationId);
			if (gpsOverride != null) {
				// show the override dialog
				int currentOverrideIndex = gpsOverride.getOverrideLocationIndex();
				final LocationOverride finalGpsOverride = gpsOverride;
				NearbyLocation[] nearbyLocations = gpsOverride.getNearbyLocations();
				// Item positions match the nearby-location array, so the checked position can be
				// passed back as an override index.
				final String[] items = new String[nearbyLocations.length];
				for (int i=0; i<nearbyLocations.length; i++) {
					items[i] = nearbyLocations[i].getLocationName();
				}
				// The title is formatted with the first nearby location's name.
				new AlertDialog.Builder(getContext())
				.setTitle(getContext().getString(R.string.dialogAutoLocationOverride, items[0]))
				.setSingleChoiceItems(items, currentOverrideIndex, null)
				.setPositiveButton(getContext().getString(R.string.dialogOK), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						AlertDialog alert = (AlertDialog) dialog;
						ListView list = alert.getListView();
						int selectedPosition = list.getCheckedItemPosition();
						boolean selectionChanged = false;
						// Update the selected override as long as it has actually changed
						synchronized (App.mGpsOverrides) {
							selectionChanged = finalGpsOverride.setOverrideLocationIndex(selectedPosition);
						}
						if (selectionChanged) {
							// update the currently effective gps location
							if (actualGpsLocationId.equals(App.mActualGpsLocationId)) {
								Location overriddenLocation = finalGpsOverride.getOverrideLocation();
								Helper.setGpsLocation(overriddenLocation);
								WeatherIntentService.refreshDataIfOld(App.mGpsLocation);
							}
							// Overrides are saved on a background thread, and only when the
							// selection changed.
							new AsyncTask<Void, Void, Void>() {
								protected Void doInBackground(Void... listenerArgs) {
									Helper.saveLocationOverrides();
									return null;
								}
							}.execute();
						}
					}
				})
				.setNegativeButton(getContext().getString(R.string.dialogCancel), null)
				.show();
			}
		}
	}

	/**
	 * Records the page the user lands on, which closeHourlyDataIfOpen reads.
	 */
	private class PageListener extends ViewPager.SimpleOnPageChangeListener {
		public void onPageSelected(int position) {
			Logger.d(TAG, "page selected " + position);
			mCurrentlySelectedPage = position;
		}
	}

	/**
	 * One page per timeslot plus the summary page: eight timeslots give nine pages, and with no
	 * selected summary there is just the summary page.
	 */
	private final PagerAdapter pagerAdapter = new PagerAdapter() {

		public int getCount() {
			return ((mCurrentlySelectedDay != null && mCurrentlySelectedDay.getWeatherDaySummary() != null) 
					? mCurrentlySelectedDay.getWeatherDaySummary().getTimeslots().size() + 1
							: 1);
		}

		/** returns a newly created page to go in the given location */
		public Object instantiateItem(ViewGroup container, int position) {
			View page = null;
			if (position == 0) {
				// Page 0 is always the same DaySummary instance, added to the container on
				// creation and removed in destroyItem.
				page = mDaySummary;
				// make it so that if the user clicks on the Day Summary page, it brings up the 1st timeslot
				page.setOnClickListener(new View.OnClickListener() {

					public void onClick(View parent) {
						// Tapping the summary jumps to the first timeslot, but only if one exists.
						if (getCount() > 1) {
							mHorizontalViewPager.setCurrentItem(1);
						}
					}
				});
			} else if (position > 0) {
				WeatherDayTimeslot timeslot = null;
				WeatherDaySummary wds = mCurrentlySelectedDay.getWeatherDaySummary();
				ArrayList<WeatherDayTimeslot> timeslots = wds.getTimeslots();
				// allow for empty timeslots (i.e. showing an empty view)
				if (position <= timeslots.size()) {
					timeslot = timeslots.get(position-1);
				}
				page = new DayForecastTimeslot(container.getContext(), timeslot, mAdjustHourlyHeights, wds.getMinSlotTemp(), wds.getMaxSlotTemp());
				// add a clicklistener to detect single click
				final int movePosition = position;
				// The page current at creation time is captured, so collapsing returns there
				// rather than to wherever the user has scrolled since.
				final int formerPosition = mHorizontalViewPager.getCurrentItem();
				page.setOnClickListener(new View.OnClickListener() {

					public void onClick(View view) {
						Logger.d(TAG, "DayForecastTimeslot onClick");

						// expand/collapse the timeslot
						DayForecastTimeslot dft = (DayForecastTimeslot)view;
						// Toggles the expanded flag on the shared timeslot, then rebuilds pages so
						// getPageWidth sees the new width.
						dft.mTimeslot.mIsExpanded = !dft.mTimeslot.mIsExpanded;
						mHorizontalViewPager.getAdapter().notifyDataSetChanged();
						// automatically move into the new view when it expands
						mHorizontalViewPager.setCurrentItem(dft.mTimeslot.mIsExpanded ? movePosition : formerPosition);
					}
				});
			}
			if (page != null) {
				container.addView(page);
			}
			return page;
		}

		/** returns the width percentage (excluding margins) of the view in that position */
		public float getPageWidth(int position) {
			// The summary page, an expanded slot and any position past the timeslot list all take
			// the full width of 1.
			float width = 1;
			if (position > 0) {
				WeatherDaySummary wds = mCurrentlySelectedDay.getWeatherDaySummary();
				if (wds != null) {
					ArrayList<WeatherDayTimeslot> timeslots = wds.getTimeslots();
					// allow for empty timeslots (i.e. showing width of 1)
					if (position <= timeslots.size()) {
						WeatherDayTimeslot timeslot = timeslots.get(position-1);
						// an expanded cell keeps the full width
						if (!timeslot.mIsExpanded) {
							// Three-hour slots use the three-hourly width, twelve-hour slots take
							// half a page, and any other length uses the hourly width.
							switch (timeslot.getTimeslotLength()) {
							case 3:
								width = mThreeHourlySlotWidth;
								break;
							case 12:
								width = 0.5f;
								break;
							default:
								width = mHourlySlotWidth;
							}
						}
					}
				}
			}
			return width;
		}

		/** cause pages to always be fetched again so that their contents change*/
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every notifyDataSetChanged destroy and recreate all pages, so
			// their content follows the selected day.
			return POSITION_NONE;
		}

		/** removes the page from the container */
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Also detaches the shared summary view, so it can be added again by instantiateItem
			// without already having a parent.
			container.removeView((View) object);
		}

		public boolean isViewFromObject(View view, Object obj) {
			// Pages are the views themselves, so identity with the instantiated object is the
			// test.
			return view.equals(obj);
		}

		// The View-typed overloads have empty bodies; the ViewGroup versions of instantiateItem
		// and destroyItem above do the real work.
		public void startUpdate(View container) {
		}

		public Object instantiateItem(View container, int position) {
			return null;
		}

		public void destroyItem(View container, int position, Object object) {
		}

		public void finishUpdate(View container) {
		}

		// Nothing is restored, so after a state restore the pager is rebuilt from
		// mCurrentlySelectedDay.
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
	};
}
