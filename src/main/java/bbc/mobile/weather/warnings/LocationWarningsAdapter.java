/*
 * Turns a list of weather warnings into list rows. getView inflates a row only when none is
 * recycled and caches its child views in a WarningViewHolder stored as the row's tag. It then
 * fills in the text, builds the spoken descriptions from that text, decides whether the show
 * more/less control appears, and finally sets background, dividers and padding from whether this
 * and the next warning are active and whether the row is last. Because rows are recycled, each
 * step that adds a view or changes padding is paired with a step that undoes it for the other
 * case.
 */
package bbc.mobile.weather.warnings;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bbc.mobile.weather.App;
import bbc.mobile.weather.R;
import bbc.mobile.weather.datamodel.LocationWarnings;
import bbc.mobile.weather.datamodel.LocationWarnings.Warning;
import bbc.mobile.weather.utils.DisplayUtils;
import bbc.mobile.weather.utils.DisplayUtils.Orientation;
import bbc.mobile.weather.utils.TextUtils;

import java.lang.reflect.Field;

public class LocationWarningsAdapter extends ArrayAdapter<LocationWarnings.Warning> {
	private final LayoutInflater layoutInflater;	
	private final Resources resources;
	/**
	 * Its widthPixels is the width used to estimate how many lines the warning detail needs.
	 */
	private final DisplayMetrics displayMetrics;
	private final Context context;
	
	public LocationWarningsAdapter(Context context, DisplayMetrics displayMetrics, LocationWarnings locationWarnings) {
		// getItem and getCount read from this list of warnings, so positions here are indexes into
		// it.
		super(context, R.layout.warning, locationWarnings.getWarnings());
		this.context = context;
		this.displayMetrics = displayMetrics;
		this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.resources = this.context.getResources();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Warning warning = getItem(position);
		// A recycled row already carries its holder in its tag, but it may still hold dividers and
		// padding from another position, which the later steps reset.
		if(convertView == null){
			convertView = getWarningViewHolder(convertView, parent, this.layoutInflater);
		}
		WarningViewHolder warningViewHolder = (WarningViewHolder)convertView.getTag();
		// Order matters: setContentDescriptions reads back the text set here, and the line count
		// in updateShowMoreLessVisibility measures the detail text just set.
		populateWarningViewHolder(warningViewHolder, warning);
		
		setContentDescriptions(warningViewHolder, warning);
		
		updateShowMoreLessVisibility(warningViewHolder);
		
		// Runs last because it needs the position and the warning after this one, not just this
		// row's data.
		updateWarningBackgroundColourAndDividers(convertView, warningViewHolder, warning, position);
		
		return convertView;
	}

	private void updateWarningBackgroundColourAndDividers(View convertView,
			WarningViewHolder warningViewHolder, Warning warning, int position) {
		Warning nextWarning = null;

		// For the last row nextWarning stays null, which counts as not active; with 3 warnings,
		// position 2 has no next warning.
		if(position < getCount() - 1){
			nextWarning = getItem(position + 1);
		}
		LinearLayout warningDetails = (LinearLayout)convertView.findViewById(R.id.warning);
		boolean isWarningActive = warning.isActive();
		boolean isNextWarningActive = (nextWarning != null && nextWarning.isActive());
		if(isWarningActive){
			warningDetails.setBackgroundColor(this.resources.getColor(R.color.warning_list_accent));
			warningViewHolder.warningIsActiveText.setVisibility(View.VISIBLE);
			// The active divider goes on the outer row only between two consecutive active
			// warnings, and the id check stops a recycled row from getting a second one.
			if(isNextWarningActive == true){
				View warningDivider = convertView.findViewById(R.id.warningActiveDivider);
				if(warningDivider == null){
					((LinearLayout)convertView).addView(layoutInflater.inflate(R.layout.warning_active_divider, null));
				}
			}
			// Drops any inner divider that a recycled row picked up while showing an inactive
			// warning.
			warningDetails.removeView(warningDetails.findViewById(R.id.warningDivider));
			
			if(DisplayUtils.isLargeScreen(this.context) == true){
				int paddingBottom = warningViewHolder.warningDescription.getPaddingBottom();
				// On large screens an active warning's description is indented from a dimension,
				// while its top and right padding become 0; the inactive branch puts the left
				// padding back to 0.
				warningViewHolder.warningDescription.setPadding((int)this.resources.getDimension(R.dimen.warningDescriptionPaddingLeft), 0, 0, paddingBottom);
			}
		} else {
			
			int warningPaddingLeft = warningDetails.getPaddingLeft();
			int warningPaddingRight = warningDetails.getPaddingRight();
			// Inactive rows keep their left and right padding, take a fixed top padding and get
			// zero bottom padding.
			int warningPaddingTop = (int)this.resources.getDimension(R.dimen.warningsListNonActiveWarningPaddingTop);
			warningDetails.setPadding(warningPaddingLeft, warningPaddingTop, warningPaddingRight, 0);

			warningDetails.setBackgroundColor(this.resources.getColor(R.color.warning_list_background));
			warningViewHolder.warningIsActiveText.setVisibility(View.GONE);
			// An inactive row gets an inner divider only when the next warning is not active; the
			// last row has no next warning, so it gets one here and loses it again in the last-row
			// step below.
			if(isNextWarningActive == false){
				View warningDivider = warningDetails.findViewById(R.id.warningDivider);
				if(warningDivider == null){
					warningDetails.addView(layoutInflater.inflate(R.layout.warning_divider, null));	
				}
				//The warning divider shows ontop of the show more less wrapper
				if (warningViewHolder.showMoreLessWrapper != null){
					int showMoreLessWrapperPaddingBottom = warningViewHolder.showMoreLessWrapper.getPaddingBottom();
					warningViewHolder.showMoreLessWrapper.setPadding(0, 0,0, showMoreLessWrapperPaddingBottom - DisplayUtils.getPixelsFromDps(this.context, 1.0F));
				}
			}
			((LinearLayout)convertView).removeView(convertView.findViewById(R.id.warningActiveDivider));
			
			if(DisplayUtils.isLargeScreen(this.context) == true){
				int warningDescriptionPaddingBottom = warningViewHolder.warningDescription.getPaddingBottom();
				warningViewHolder.warningDescription.setPadding(0, 0, 0, warningDescriptionPaddingBottom);
			}
		}
		// The last row loses whichever divider it has, so nothing is drawn after the final item,
		// and it takes a different bottom padding.
		if(position == getCount() - 1){
			if(warning.isActive() == true){
				((LinearLayout)convertView).removeView(convertView.findViewById(R.id.warningActiveDivider));
			} else {
				warningDetails.removeView(warningDetails.findViewById(R.id.warningDivider));
			}
			int showMoreLessWrapperPaddingBottomForLastElement = (int)this.resources.getDimension(R.dimen.warningsShowMoreLessPaddingForLastElement);
			// When the layout has no show-more wrapper, the same bottom padding goes on the detail
			// text instead, with its own top padding.
			if (warningViewHolder.showMoreLessWrapper != null){
				warningViewHolder.showMoreLessWrapper.setPadding(0, 0,0, showMoreLessWrapperPaddingBottomForLastElement);
			} else {
				int warningDetailPaddingTop = (int)this.resources.getDimension(R.dimen.warningsDetailPaddingTop);
				warningViewHolder.warningDetail.setPadding(0, warningDetailPaddingTop, 0, showMoreLessWrapperPaddingBottomForLastElement);
			}
		} else {
			int showMoreLessWrapperPaddingBottom = (int)this.resources.getDimension(R.dimen.warningsShowMoreLessPadding);
			if (warningViewHolder.showMoreLessWrapper != null){
				warningViewHolder.showMoreLessWrapper.setPadding(0, 0,0, showMoreLessWrapperPaddingBottom);
			} else {
				int warningDetailPaddingTop = (int)this.resources.getDimension(R.dimen.warningsDetailPaddingTop);
				warningViewHolder.warningDetail.setPadding(0, warningDetailPaddingTop, 0, showMoreLessWrapperPaddingBottom);
			}
			
		}
	}

	/**
	 * On small screens, sets whether the show more/less label and arrow appear and whether each
	 * text field can take focus; on large screens it only makes the fields focusable.
	 */
	private void updateShowMoreLessVisibility(WarningViewHolder warningViewHolder) {
		//Don't set the show more/less arrows on larger screens or in landscape orientation or when talkback is activated
		if(DisplayUtils.isLargeScreen(this.context) == false){
			Orientation displayOrientation = DisplayUtils.getDisplayOrientation(this.context);
			if (warningViewHolder != null &&
					warningViewHolder.showMoreLessImage !=null &&
					warningViewHolder.showMoreLess != null &&
					warningViewHolder.warningDetail !=null) {

				// Example: if the helper reports 3 lines for the screen width, numberOfLines is 4.
				int numberOfLines = TextUtils.getNumberOfLines(warningViewHolder.warningDetail, this.displayMetrics.widthPixels) + 1; 
				//For some reason the calculation of the number of lines seems about 1 out.

				if(displayOrientation == Orientation.LANDSCAPE || DisplayUtils.isScreenReaderActivated(context)){
					// Here the full detail is shown, the controls are hidden and each field
					// becomes focusable on its own.
					setContentFocusable(warningViewHolder, true);
					warningViewHolder.showMoreLess.setVisibility(View.GONE);
					warningViewHolder.showMoreLessImage.setVisibility(View.GONE);
					warningViewHolder.warningDetail.setMaxLines(numberOfLines);
				} else {
					setContentFocusable(warningViewHolder, false);
					// Leaves the controls alone while the row is animating or after it was
					// expanded, so a rebind does not hide them or collapse the row mid-change.
					if(warningViewHolder.isAnimating() == false && warningViewHolder.wasExpanded() == false){
						// Example: with a limit of 3 lines and numberOfLines 4, the detail does
						// not fit and both controls become visible; when getMaximumLines returns
						// -1, any count of 0 or more also counts as not fitting.
						boolean doesTheWarningDetailFit = numberOfLines > getMaximumLines(warningViewHolder.warningDetail) ? false : true;
						warningViewHolder.showMoreLess.setVisibility(doesTheWarningDetailFit == true ? View.GONE : View.VISIBLE);
						warningViewHolder.showMoreLessImage.setVisibility(doesTheWarningDetailFit == true ? View.GONE : View.VISIBLE);
					}
				}
			}
		} else {
			setContentFocusable(warningViewHolder, true);
		}
	}

	private void populateWarningViewHolder(WarningViewHolder warningViewHolder, Warning warning) {
		warningViewHolder.warningLevelIcon.setImageResource(getImageResource(warning));
		warningViewHolder.warningDescription.setText(warning.getWarningDescription(this.resources));
		warningViewHolder.warningValidFrom.setText(String.format(this.resources.getString(R.string.warningValidFromLabel), warning.getValidFromFormattedDateTime()));
		warningViewHolder.warningValidTo.setText(String.format(this.resources.getString(R.string.warningValidToLabel), warning.getValidToFormattedDateTime()));
		warningViewHolder.warningUpdatedTime.setText(getRelativeTime(warning, this.resources));
		warningViewHolder.warningDetail.setText(warning.getWarningText());
		if(App.SUPPORTS_API_11_HONEYCOMB){
			// Expanded rows show the whole detail, while collapsed ones end in an ellipsis; this
			// is applied only on API 11 and later.
			TruncateAt truncationMode = warningViewHolder.wasExpanded() ? null : TruncateAt.END;
			warningViewHolder.warningDetail.setEllipsize(truncationMode);
		}
	}

	/**
	 * Sets focusability on the six text fields together, so a screen reader either steps through
	 * them one by one or does not stop on them.
	 */
	private void setContentFocusable(WarningViewHolder warningViewHolder, boolean focusable) {
		warningViewHolder.warningIsActiveText.setFocusable(focusable);
		warningViewHolder.warningDescription.setFocusable(focusable);
		warningViewHolder.warningValidFrom.setFocusable(focusable);
		warningViewHolder.warningValidTo.setFocusable(focusable);
		warningViewHolder.warningUpdatedTime.setFocusable(focusable);
		warningViewHolder.warningDetail.setFocusable(focusable);
	}

	private void setContentDescriptions(WarningViewHolder warningViewHolder,
			Warning warning) {
		// An inactive warning contributes an empty string, so its summary starts with ", ".
		String warningIsActive = warning.isActive() == true ? warningViewHolder.warningIsActiveText.getText().toString().toLowerCase() : new String();
		String warningDescription = warningViewHolder.warningDescription.getText().toString();
		// am or pm is appended to the spoken updated time from the warning's own flag.
		String warningUpdatedTime = warningViewHolder.warningUpdatedTime.getText().toString().concat(warning.isUpdatedTimeAM() == true ? "am" : "pm");

		// am or pm goes before every " on" in the displayed text; if that text were "From 9:00 on
		// Mon" it would read "From 9:00am on Mon", and the warningValid string is prefixed.
		String warningValidFrom = this.resources.getString(R.string.warningValid) + warningViewHolder.warningValidFrom.getText().toString().replace(" on", (warning.isValidFromAM() == true ? "am" : "pm") + " on");
		// The warningValid prefix is added only to this field's own description below, not to the
		// summary.
		String warningValidTo = warningViewHolder.warningValidTo.getText().toString().replace(" on", (warning.isValidToAM() == true ? "am" : "pm") + " on");
		
		String warningDetail = warningViewHolder.warningDetail.getText().toString();
		// The wrapper's description joins every field in one fixed order, so the whole row can be
		// read out as a single item.
		String warningSummary = warningIsActive + ", " + warningDescription + ", " + warningUpdatedTime + ", " + warningValidFrom + ", " + warningValidTo + ", " + warningDetail;
		
		warningViewHolder.warningWrapper.setContentDescription(warningSummary);
		warningViewHolder.warningIsActiveText.setContentDescription(warningIsActive);
		warningViewHolder.warningDescription.setContentDescription(warningDescription);
		warningViewHolder.warningValidFrom.setContentDescription(warningValidFrom);
		warningViewHolder.warningValidTo.setContentDescription(this.resources.getString(R.string.warningValid) + warningValidTo);
		warningViewHolder.warningUpdatedTime.setContentDescription(warningUpdatedTime);
		warningViewHolder.warningDetail.setContentDescription(warningDetail);
	}

	/**
	 * Inflates the row without attaching it to the parent, which is left to the list, and finds
	 * each child view once.
	 */
	private View getWarningViewHolder(View convertView, ViewGroup parent,
			LayoutInflater inflater) {
		WarningViewHolder warningViewHolder = new WarningViewHolder();
		View view = inflater.inflate(R.layout.warning, parent, false);

		warningViewHolder.warningWrapper = (LinearLayout)view.findViewById(R.id.warningWrapper);
		warningViewHolder.warningLevelIcon = (ImageView)view.findViewById(R.id.warningLevelIcon);
		warningViewHolder.warningDescription = (TextView)view.findViewById(R.id.warningDescription);
		warningViewHolder.warningValidFrom = (TextView)view.findViewById(R.id.warningValidFrom);
		warningViewHolder.warningValidTo = (TextView)view.findViewById(R.id.warningValidTo);
		warningViewHolder.warningUpdatedTime = (TextView)view.findViewById(R.id.warningIssuedTime);
		warningViewHolder.warningIsActiveText = (TextView)view.findViewById(R.id.isWarningActive);
		warningViewHolder.warningDetail = (TextView)view.findViewById(R.id.warningDetail);
		warningViewHolder.showMoreLessWrapper = (LinearLayout)view.findViewById(R.id.showMoreLessWrapper);
		warningViewHolder.showMoreLess = (TextView)view.findViewById(R.id.showMoreLess);
		warningViewHolder.showMoreLessImage = (ImageView)view.findViewById(R.id.showMoreLessArrow);

		// getView reads the holder back from this tag on every later bind of this row.
		view.setTag(warningViewHolder);

		return view;
	}

	private int getImageResource(Warning warning) {
		// Stays -1 when the level or the weather matches none of the cases.
		int imageResourceId = -1;
		switch (warning.getWarningLevel()) {
		case RED:
			switch (warning.getWeather()) {
			case RAIN:
				imageResourceId = R.drawable.red_rain;
				break;
			case WIND:
				imageResourceId = R.drawable.red_wind;
				break;
			case FOG:
				imageResourceId = R.drawable.red_fog;
				break;
			case SNOW:
				imageResourceId = R.drawable.red_snow;
				break;
			case ICE:
				imageResourceId = R.drawable.red_ice;
				break;	
			}
			break;
		case AMBER:
			switch (warning.getWeather()) {
			case RAIN:
				imageResourceId = R.drawable.amber_rain;
				break;
			case WIND:
				imageResourceId = R.drawable.amber_wind;
				break;
			case FOG:
				imageResourceId = R.drawable.amber_fog;
				break;
			case SNOW:
				imageResourceId = R.drawable.amber_snow;
				break;
			case ICE:
				imageResourceId = R.drawable.amber_ice;
				break;	
			}
			break;
		case YELLOW:
			switch (warning.getWeather()) {
			case RAIN:
				imageResourceId = R.drawable.yellow_rain;
				break;
			case WIND:
				imageResourceId = R.drawable.yellow_wind;
				break;
			case FOG:
				imageResourceId = R.drawable.yellow_fog;
				break;
			case SNOW:
				imageResourceId = R.drawable.yellow_snow;
				break;
			case ICE:
				imageResourceId = R.drawable.yellow_ice;
				break;	
			}
			break;
		}
		return imageResourceId;
	}
	
	/**
	 * The warning computes the relative span itself; this only supplies the format string and the
	 * text used for under a minute.
	 */
	private String getRelativeTime(Warning warning, Resources resources) {
		String warningUpdatedTimeFormatString = resources.getString(R.string.warningUpdatedTimeFormatString);
		String aMomentAgoText = resources.getString(R.string.lessThanAMinuteAgo);
		return warning.getRelativeIssuedTimeSpan(warningUpdatedTimeFormatString, aMomentAgoText);
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private int getMaximumLines(TextView textView){
		int maximumLines = -1;
		// API 16 and later expose the limit directly; earlier versions read the TextView's private
		// fields through reflection.
		if(App.SUPPORTS_API_16_JELLY_BEAN){
			maximumLines = textView.getMaxLines();
		} else {
			Field mMaximumField = null;
			Field mMaxModeField = null;
			try {
				// If either field is missing, its reference stays null, the block below is skipped
				// and the method returns -1.
				mMaximumField = textView.getClass().getDeclaredField("mMaximum");
				mMaxModeField = textView.getClass().getDeclaredField("mMaxMode");
				
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
			if(mMaximumField != null && mMaxModeField != null){
				mMaximumField.setAccessible(true);
				mMaxModeField.setAccessible(true);
				try {
					int mMaximum = mMaximumField.getInt(textView);
					int mMaxMode = mMaxModeField.getInt(textView);
					// In any other mode the limit is not in lines, so -1 is returned.
					if(mMaxMode == 1){//LINES
						maximumLines = mMaximum;
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		return maximumLines;
	}
	
	/**
	 * Holds the row's child views plus two flags; because the holder lives on the row view, the
	 * flags follow that view through recycling rather than a particular warning.
	 */
	static public class WarningViewHolder {
		TextView warningDescription;
		TextView warningValidFrom;
		TextView warningValidTo;
		TextView warningUpdatedTime;
		TextView warningIsActiveText;
		TextView warningDetail;
		TextView showMoreLess;
		ImageView warningLevelIcon;
		ImageView showMoreLessImage;
		LinearLayout warningWrapper;
		LinearLayout showMoreLessWrapper;
		/**
		 * Set through setAnimating and read in updateShowMoreLessVisibility to leave the controls
		 * unchanged during a transition.
		 */
		private boolean isAnimating;
		/**
		 * Controls both the ellipsis in populateWarningViewHolder and whether the show more/less
		 * visibility is recalculated.
		 */
		private boolean wasExpanded;
		public boolean wasExpanded() {
			return wasExpanded;
		}

		public void setWasExpanded(boolean wasExpanded) {
			this.wasExpanded = wasExpanded;
		}

		public boolean isAnimating() {
			return isAnimating;
		}

		public void setAnimating(boolean isAnimating) {
			this.isAnimating = isAnimating;
		}
	}
}
