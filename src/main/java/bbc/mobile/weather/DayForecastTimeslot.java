/*
 * Builds one forecast column view for a WeatherDayTimeslot. The constructor inflates the layout
 * and decides whether the column should be shifted up or down by its temperature, and then
 * setFields fills each child view from the timeslot. Twelve-hour slots show a Day or Night label
 * with likely high or low and a range, while other slots show hours and minutes. Wind shows either
 * the gust or the steady speed, with a matching icon and text colour. When vertical adjustment is
 * on, two spacer views get layout weights that place the column by where its temperature sits
 * between the day's minimum and maximum.
 */
package bbc.mobile.weather;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import bbc.mobile.weather.datamodel.WeatherDayTimeslot;
import bbc.mobile.weather.utils.Helper;

public class DayForecastTimeslot extends LinearLayout {
	private static final String TAG = "DayForecastTimeslot";
	/**
	 * Public so that callers can reach the timeslot behind this view, for example its expanded
	 * flag.
	 */
	public WeatherDayTimeslot mTimeslot;
	/**
	 * True only when the constructor's checks pass, and mDayMaxTemp and mDayMinTemp are meaningful
	 * only then.
	 */
	private boolean mAdjustVerticalPositioning;
	private int mDayMaxTemp, mDayMinTemp;

	private boolean mIs12HourTimeslot;
	
	public DayForecastTimeslot(Context context, WeatherDayTimeslot timeslotArg, boolean adjustVerticalPositioning, Integer dayMinTemp, Integer dayMaxTemp) {
		super(context);
		mIs12HourTimeslot = timeslotArg.is12HourTimeslot();
		View.inflate(context, R.layout.day_timeslot, this);
		mTimeslot = timeslotArg;
		// Adjustment needs a day maximum strictly above the minimum, a temperature for this slot,
		// and a slot length of 1. Otherwise the column is laid out without shifting.
		if (adjustVerticalPositioning && dayMinTemp != null && dayMaxTemp != null && dayMaxTemp > dayMinTemp && timeslotArg.getTemperature() != null && timeslotArg.getTimeslotLength() == 1) {
			// Widen the range so that it spans at least 4 degrees
			int difference = Math.max(4 - dayMaxTemp + dayMinTemp, 0);
			mDayMaxTemp = dayMaxTemp + difference;
			mDayMinTemp = dayMinTemp - difference;
			mAdjustVerticalPositioning = true;
		}
		setFields();
		setFocusable(true);
	}

	private void setFields() {
		// A time such as "09:00" splits into hours and minutes. Any time that does not split into
		// exactly two parts shows "--" for both.
		String[] times = mTimeslot.getTimeslot().split(":");
		String hours = times.length == 2 ? times[0] : "--";
		String minutes = times.length == 2 ? times[1] : "--";
		
		TextView timeslotTimeHours = (TextView) findViewById(R.id.timeslotTimeHours);
		// Times for slots that fall on the next day use a different text colour resource.
		int timesColour = getResources().getColor(mTimeslot.getIsNextDay() ? R.color.text_strength_2 : R.color.text_strength_1);
		timeslotTimeHours.setTextColor(timesColour);
		Integer temp = mTimeslot.getBestTemperature();
		String tempDisplay = Helper.formatForDisplay(temp, getContext(), R.string.tempInDegrees); 
		TextView timeslotTimeMinutes = ((TextView)findViewById(R.id.timeslotTimeMinutes));
		TextView timeslotNextDay = ((TextView)findViewById(R.id.timeslotNextDay));
		timeslotNextDay.setText(mTimeslot.getColumnDayName());
		((TextView)findViewById(R.id.temperatureValue)).setText(tempDisplay);
		((TextView)findViewById(R.id.temperatureValue)).setContentDescription(Helper.formatForDisplay(temp, getContext(), R.string.tempForAccessibility));
			
			// The colour band uses the Celsius value whatever unit is shown. A null temperature
			// gives 0, which is fully transparent.
			findViewById(R.id.temperatureColour).setBackgroundColor(getTemperatureColour(mTimeslot.getTemperatureInC()));
		
		TextView temperatureMinMax = (TextView) findViewById(R.id.temperatureMinMax);
		
		View forecastMostLikely = findViewById(R.id.forecastMostLikely);
		View forecastRange = findViewById(R.id.forecastRange);
		
		if (mIs12HourTimeslot) {
			// Slots that are not of DAY type are labelled as night.
			boolean isDayBreak = mTimeslot.getTimeslotType() == WeatherDayTimeslot.TimeslotType.DAY;
			timeslotTimeHours.setText(getContext().getString(isDayBreak ? R.string.timeslotDay : R.string.timeslotNight));
			timeslotTimeMinutes.setVisibility(View.GONE);
			
			// The likely high or low caption and the most-likely and range rows appear only when a
			// valid most-likely temperature exists. Otherwise all three are hidden.
			if (mTimeslot.hasValidMostLikelyTemperature()) {
				temperatureMinMax.setVisibility(View.VISIBLE);
				temperatureMinMax.setText(getResources().getString(isDayBreak ? R.string.timeslotLikelyHigh : R.string.timeslotLikelyLow));
				forecastMostLikely.setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.forecastMostLikelyLabel)).setText(getResources().getString(isDayBreak ? R.string.timeslotdetailMostLikelyHigh : R.string.timeslotdetailMostLikelyLow));
				((TextView)findViewById(R.id.forecastMostLikelyValue)).setText(tempDisplay);
				forecastRange.setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.forecastRangeLabel)).setText(getResources().getString(isDayBreak ? R.string.timeslotdetailHighBetween : R.string.timeslotdetailLowBetween));
				((TextView)findViewById(R.id.forecastRangeValue)).setText(Helper.formatForDisplay(mTimeslot.getMinTemperature(), 
						getContext(), R.string.tempInDegrees) + "/" +
						Helper.formatForDisplay(mTimeslot.getMaxTemperature(), 
						getContext(), R.string.tempInDegrees));
			} else {
				temperatureMinMax.setVisibility(View.GONE);
				forecastMostLikely.setVisibility(View.GONE);
				forecastRange.setVisibility(View.GONE);
			}
			
		} else {
			// Hours and minutes come from the split above, so a malformed time shows "--" in both.
			timeslotTimeHours.setText(Helper.formatForDisplay(hours));
			timeslotTimeMinutes.setVisibility(View.VISIBLE);
			timeslotTimeMinutes.setText(Helper.formatForDisplay(minutes));
			timeslotTimeMinutes.setTextColor(timesColour);
			
			temperatureMinMax.setVisibility(View.GONE);

			forecastMostLikely.setVisibility(View.GONE);
			forecastRange.setVisibility(View.GONE);
		}

		ImageView weatherTypeSmall = (ImageView)findViewById(R.id.weatherTypeSmall);
		ImageView weatherTypeMedium = (ImageView)findViewById(R.id.weatherTypeMedium);
		weatherTypeSmall.setImageResource(mTimeslot.getWeatherTypeResID(getContext(), Helper.WeatherGraphicSize.SMALL));
		weatherTypeSmall.setContentDescription(Helper.formatForDisplay(mTimeslot.getWeatherTypeText()));
		weatherTypeSmall.setVisibility(View.VISIBLE);
		// Only the small weather icon is used in this column, and the medium one is hidden.
		weatherTypeMedium.setVisibility(View.GONE);
		// Gusty slots show the gust speed with the gust icon in white text. Other slots show the
		// steady speed with a direction icon in black. The spoken description picks kph or mph
		// wording to match the unit setting.
		if (mTimeslot.isWindGust()) {
			((ImageView)findViewById(R.id.windspeedIcon)).setImageResource(mTimeslot.getWindGustResID());
			((TextView)findViewById(R.id.windspeedValue)).setTextColor(Color.WHITE);
			((TextView)findViewById(R.id.windspeedValue)).setText(Helper.formatForDisplay(mTimeslot.getGustSpeed()));
			((TextView)findViewById(R.id.windspeedValue)).setContentDescription(Helper.formatForDisplay(mTimeslot.getGustSpeed(), mTimeslot.getWindDirectionFull(), getContext(), Helper.isWindSpeedInKph() ? R.string.windGustAndDirectionKph : R.string.windGustAndDirectionMph));
		} else {
			((ImageView)findViewById(R.id.windspeedIcon)).setImageResource(mTimeslot.getWindDirectionResID());
			((TextView)findViewById(R.id.windspeedValue)).setTextColor(Color.BLACK);
			((TextView)findViewById(R.id.windspeedValue)).setText(Helper.formatForDisplay(mTimeslot.getWindSpeed()));
			((TextView)findViewById(R.id.windspeedValue)).setContentDescription(Helper.formatForDisplay(mTimeslot.getWindSpeed(), mTimeslot.getWindDirectionFull(), getContext(), Helper.isWindSpeedInKph() ? R.string.windSpeedAndDirectionKph : R.string.windSpeedAndDirectionMph));
		}

		// Display this forecasts detailed information, if expanded
		if (mTimeslot.mIsExpanded) {
			// The detail fields are filled only for expanded slots.
			findViewById(R.id.expandedPanel).setVisibility(View.VISIBLE);
	    	((TextView)findViewById(R.id.weatherTypeText)).setText(Helper.formatForDisplay(mTimeslot.getWeatherTypeText()));
	    	((TextView)findViewById(R.id.forecastHumidity)).setText(Helper.formatForDisplay(mTimeslot.getHumidity(), 
	    	                                                   getContext(), R.string.percentage));
	    	((TextView)findViewById(R.id.forecastVisibility)).setText(Helper.formatForDisplay(mTimeslot.getVisibility()));
	    	((TextView)findViewById(R.id.forecastPressure)).setText(Helper.formatForDisplay(mTimeslot.getPressure(), 
		                                                            getContext(), R.string.forecastPressureValue));
	        
	        // Format wind speed and direction
	    	if (mTimeslot.isWindGust()) {
	    		((TextView)findViewById(R.id.forecastWindSpeedAndDirection)).setText(new StringBuilder(getContext().getString(R.string.forecastWindSpeedAndDirectionValue,
	        			Helper.formatForDisplay(mTimeslot.getGustSpeed()), Helper.getWindSpeedUnit(), Helper.formatForDisplay(mTimeslot.getWindDirection()))));
	        	((TextView)findViewById(R.id.forecastWindSpeedAndDirection)).setContentDescription(new StringBuilder(Helper.formatForDisplay(mTimeslot.getGustSpeed(), 
            		getContext(), Helper.isWindSpeedInKph() ? R.string.windSpeedKph : R.string.windSpeedMph)).append(" ").append(Helper.formatForDisplay(mTimeslot.getWindDirectionFull())));
	        	((TextView)findViewById(R.id.forecastWindSpeedAndDirectionLabel)).setText(getResources().getText(R.string.forecastWindGustsAndDirectionCaption));
	    	} else {
		    	((TextView)findViewById(R.id.forecastWindSpeedAndDirection)).setText(new StringBuilder(getContext().getString(R.string.forecastWindSpeedAndDirectionValue,
	        			Helper.formatForDisplay(mTimeslot.getWindSpeed()), Helper.getWindSpeedUnit(), Helper.formatForDisplay(mTimeslot.getWindDirection()))));
	        	((TextView)findViewById(R.id.forecastWindSpeedAndDirection)).setContentDescription(new StringBuilder(Helper.formatForDisplay(mTimeslot.getWindSpeed(), 
            		getContext(), Helper.isWindSpeedInKph() ? R.string.windSpeedKph : R.string.windSpeedMph)).append(" ").append(Helper.formatForDisplay(mTimeslot.getWindDirectionFull())));
	        	((TextView)findViewById(R.id.forecastWindSpeedAndDirectionLabel)).setText(getResources().getText(R.string.forecastWindSpeedAndDirectionCaption));
	    	}
		}
		// Adjust vertical positioning for days view
		if (mAdjustVerticalPositioning) {
			View vTop = findViewById(R.id.timeslotAdjustTop),
				 vBottom = findViewById(R.id.timeslotAdjustBottom);
			// The weights are applied only when both spacers are present in the inflated layout.
			if (vTop != null && vBottom != null) {
				// The two weights always add up to 2. The constructor makes the span at least 4,
				// so this never divides by zero.
				float proportionOfRange = 2.0f / (mDayMaxTemp - mDayMinTemp);
				// The temperature is first clamped to the range. Example: a range of 8 to 14 and a
				// temperature of 12 give 2/6 per degree and 4 degrees into the range, so the
				// bottom weight is 1.33 and the top weight 0.67. Warmer slots get the larger
				// bottom spacer.
				float tempInRange = (temp > mDayMaxTemp ? mDayMaxTemp : (temp < mDayMinTemp ? mDayMinTemp : temp)) - mDayMinTemp;
				float bottomWeight = tempInRange * proportionOfRange;
				float topWeight = 2 - bottomWeight;
				vTop.setLayoutParams(
						new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT, 
								topWeight));
				vBottom.setLayoutParams(
						new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT, 
								bottomWeight));
			}
		}

	}
	
	/**
	 * Picks the colour band by the first upper bound the temperature does not exceed, with bounds
	 * inclusive. For example, 7 falls in the up-to-9 band, and 25 falls in the top band.
	 */
	private int getTemperatureColour(Integer temperatureC) {
		if (temperatureC == null) {
			return 0;
		} else if (temperatureC <= 0) {					// <= 0		#69c3fd
			return 0xff69c3fd;
		} else if (temperatureC <= 3) {					// <= 3		#aafeaa
			return 0xffaafeaa;
		} else if (temperatureC <= 6) {					// <= 6		#c3fd5d
			return 0xffc3fd5d;
		} else if (temperatureC <= 9) {					// <= 9		#defc4e
			return 0xffdefc4e;
		} else if (temperatureC <= 12) {				// <= 12	#fef83b
			return 0xfffef83b;
		} else if (temperatureC <= 15) {				// <= 15	#fddc36
			return 0xfffddc36;
		} else if (temperatureC <= 18) {				// <= 18	#fdcd30
			return 0xfffdcd30;
		} else if (temperatureC <= 21) {				// <= 21	#fcb230
			return 0xfffcb230;
		} else if (temperatureC <= 24) {				// <= 24	#fc9b24
			return 0xfffc9b24;
		} else {										// > 24		#fc881e
			return 0xfffc881e;
		}
	}

}
