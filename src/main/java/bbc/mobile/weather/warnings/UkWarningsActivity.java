/*
 * Builds one HTML page of UK weather and flood warnings from asset templates and shows it in a
 * WebView. onCreate sets up the action bar, then setFields reads which warning type goes first,
 * fetches the warnings, assembles the page through loadUkWarnings and reads any saved scroll
 * fraction. showWebView then loads the page, or closes the activity if nothing was built. When the
 * activity is recreated, the fraction stored by onSaveInstanceState is reapplied after the page
 * finishes loading, through the web view client and a retrying runnable.
 */
package bbc.mobile.weather.warnings;

import android.content.res.Resources;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import bbc.mobile.weather.R;
import bbc.mobile.weather.datamodel.UkWarnings;
import bbc.mobile.weather.utils.FileUtils;
import bbc.mobile.weather.utils.Helper;
import bbc.mobile.weather.utils.TextUtils;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import java.text.MessageFormat;
import java.util.HashMap;

public class UkWarningsActivity extends SherlockActivity {
	
	public static final String ABOUT_FLOOD_WARNINGS_TEMPLATE = "html/about_flood_warnings_template.html";
	public static final String ABOUT_WEATHER_WARNINGS_TEMPLATE = "html/about_weather_warnings_template.html";
	public static final String CONTENT_SECTION_PLACEHOLDER = "{ContentSection}";
	public static final String FIRST_ABOUT_SECTION_PLACEHOLDER = "{FirstAboutSection}";
	public static final String LAST_UPDATED_DATE_PLACEHOLDER = "{lastUpdatedDate}";
	public static final String LAST_UPDATED_TIME_PLACEHOLDER = "{lastUpdatedTime}";
	public static final String SCROLL_POSITION_PERCENTAGE = "ScrollPositionPercentage";
	public static final String SECOND_ABOUT_SECTION_PLACEHOLDER = "{SecondAboutSection}";
	public static final String UK_FLOOD_WARNING_TEMPLATE = "html/uk_flood_warning_template.html";
	/**
	 * A MessageFormat pattern rather than a literal: {0} receives one escaped description,
	 * wrapping it in its own paragraph. The pattern contains no single quotes, which MessageFormat
	 * would treat as quoting.
	 */
	public static final String UK_WARNINGS_ITEM_PLACEHOLDER = "<p class=\"warning__text\">{0}</p>";
	public static final String UK_WEATHER_WARNING_TEMPLATE = "html/uk_weather_warning_template.html";
	public static final String WARNING_TEXTS_PLACEHOLDER = "{warningTexts}";
	public static final String WARNING_TYPE_PLACEHOLDER = "{warningType}";
	public static String UK_WARNINGS_TEMPLATE = "html/uk_warnings_template.html";
	/**
	 * Chooses both the order of the about sections and the order of the warning lists in
	 * loadUkWarnings, and also the analytics source label.
	 */
	private FirstWarningTypeToShow mFirstWarningTypeToShow;
	/**
	 * True only when the activity is rebuilt from saved state; onPageFinished clears it so the
	 * scroll is restored once per instance.
	 */
	private boolean mHasToRestoreScrollPosition;
	private String mHtmlContent;
	/**
	 * Holds a fraction of the content height, such as 0.3 for 30 percent, as returned by
	 * calculateProgression.
	 */
	private float mScrollPercentage;
	private UkWarnings mUkWarnings;
	private WebView mWebView;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uk_warnings);
		setActionBarAndTitle();
		// Must run before showWebView, because it assigns mWebView and mHtmlContent, which
		// showWebView reads.
		setFields(savedInstanceState);
		showWebView();
		recordAnalytics();
	}

	private void recordAnalytics() {
		HashMap<String, String> eventLabels = new HashMap<String, String>();
		
		// If the type is null, neither branch adds a label and the page view is recorded with an
		// empty map.
		if (mFirstWarningTypeToShow == FirstWarningTypeToShow.FLOOD_WARNINGS) {
			eventLabels.put("source", "flood_alert");
		} else if (mFirstWarningTypeToShow == FirstWarningTypeToShow.WEATHER_WARNINGS) {
			eventLabels.put("source", "menu_option");
		}
		
    	Helper.recordAnalyticsPageView("weather.warnings.page", eventLabels);
	}

	private void showWebView() {
		// Content is empty when the main or flood template came back null or empty; the activity
		// then finishes instead of showing a blank view.
		if (!TextUtils.isNullOrEmpty(mHtmlContent))
		{
			mWebView.getSettings().setJavaScriptEnabled(true);
			// The custom client is what triggers scroll restoration once loading completes.
			mWebView.setWebViewClient(new UkWarningsWebViewClient());
			mWebView.loadDataWithBaseURL(null, mHtmlContent, "text/html; charset=UTF-8", "utf-8", null);
		}
		else
		{
			finish();
		}
	}
	
	private void setFields(Bundle savedInstanceState) {
		Bundle extras = getIntent().getExtras();
		// With no extras at all, weather warnings come first; with extras but no such key,
		// getSerializable yields null.
		mFirstWarningTypeToShow = (extras != null) ? (FirstWarningTypeToShow)extras.getSerializable("UkWarningsFirstTypeToShow") : FirstWarningTypeToShow.WEATHER_WARNINGS; 
		mUkWarnings = Helper.getUkWarnings();
		mHtmlContent = loadUkWarnings();
		mWebView = (WebView)findViewById(R.id.ukWarningsWebView);
		mScrollPercentage = 0.0f;
		// A non-null bundle means the activity is being recreated, so the saved fraction replaces
		// the default of 0.
		if (savedInstanceState != null) {
			mHasToRestoreScrollPosition = true;
			mScrollPercentage = savedInstanceState.getFloat(SCROLL_POSITION_PERCENTAGE, 0.0f);
		}
	}
	
	private void setActionBarAndTitle()
	{
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getResources().getString(R.string.forecast));
		// setDisplayOptions replaces the whole option set, so only the up affordance and the title
		// are shown.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP 
				| ActionBar.DISPLAY_SHOW_TITLE);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean isConsumed = false;
		switch(item.getItemId())
		{
			case android.R.id.home:
				// The up button behaves exactly like Back.
				onBackPressed();
				isConsumed = true;
				break;
			default:
				isConsumed = super.onOptionsItemSelected(item);
				break;
		}
		return isConsumed;
	}
	
	private String loadUkWarnings() {
		Resources resources = getResources();
		StringBuilder content = new StringBuilder();
		String ukWarningsTemplate = FileUtils.readTextFileFromAssets(this, UK_WARNINGS_TEMPLATE);
		String ukFloodWarningTemplate = FileUtils.readTextFileFromAssets(this, UK_FLOOD_WARNING_TEMPLATE);
		String ukWeatherWarningTemplate = FileUtils.readTextFileFromAssets(this, UK_WEATHER_WARNING_TEMPLATE);
		String aboutWeatherWarningsTemplate = FileUtils.readTextFileFromAssets(this, ABOUT_WEATHER_WARNINGS_TEMPLATE);
		String aboutFloodWarningsTemplate = FileUtils.readTextFileFromAssets(this, ABOUT_FLOOD_WARNINGS_TEMPLATE);
		
		// Only the main and flood templates are checked here; the weather and about templates are
		// used without this check.
		if (!TextUtils.isNullOrEmpty(ukWarningsTemplate) && !TextUtils.isNullOrEmpty(ukFloodWarningTemplate))
		{
			// Date and time are escaped because they are inserted straight into HTML.
			ukWarningsTemplate = ukWarningsTemplate.replace(LAST_UPDATED_DATE_PLACEHOLDER, escapeHtml(mUkWarnings.getLastUpdatedDate())).replace(LAST_UPDATED_TIME_PLACEHOLDER, escapeHtml(mUkWarnings.getLastUpdatedTime()));
			// Example: with FLOOD_WARNINGS the page reads about-flood, about-weather, flood list,
			// weather list. The weather branch mirrors this order. Both lists are always included.
			if (mFirstWarningTypeToShow == FirstWarningTypeToShow.FLOOD_WARNINGS) {
				ukWarningsTemplate = ukWarningsTemplate.replace(FIRST_ABOUT_SECTION_PLACEHOLDER, aboutFloodWarningsTemplate).replace(SECOND_ABOUT_SECTION_PLACEHOLDER, aboutWeatherWarningsTemplate);
				ukFloodWarningTemplate = getFloodWarningsContent(ukFloodWarningTemplate, resources);
				ukWeatherWarningTemplate = getWeatherWarningsContent(ukWeatherWarningTemplate, resources);
				ukWarningsTemplate = ukWarningsTemplate.replace(CONTENT_SECTION_PLACEHOLDER, ukFloodWarningTemplate + ukWeatherWarningTemplate);
			} else if (mFirstWarningTypeToShow == FirstWarningTypeToShow.WEATHER_WARNINGS) {
				ukWarningsTemplate = ukWarningsTemplate.replace(FIRST_ABOUT_SECTION_PLACEHOLDER, aboutWeatherWarningsTemplate).replace(SECOND_ABOUT_SECTION_PLACEHOLDER, aboutFloodWarningsTemplate);
				ukWeatherWarningTemplate = getWeatherWarningsContent(ukWeatherWarningTemplate, resources);
				ukFloodWarningTemplate = getFloodWarningsContent(ukFloodWarningTemplate, resources);
				ukWarningsTemplate = ukWarningsTemplate.replace(CONTENT_SECTION_PLACEHOLDER, ukWeatherWarningTemplate + ukFloodWarningTemplate);
			}
			content.append(ukWarningsTemplate);
		}
		return content.toString();
	}

	private String getWeatherWarningsContent(String ukWeatherWarningTemplate, Resources resources) {
		ukWeatherWarningTemplate = ukWeatherWarningTemplate.replace(WARNING_TYPE_PLACEHOLDER, resources.getString(R.string.UKWeatherWarningsHeader));
		StringBuilder ukWeatherWarningsDescriptions = new StringBuilder();
		for (String weatherWarningDescription : mUkWarnings.getWeatherDescriptions())
		{
			// Escaping happens before newlines become break tags, so the inserted tags survive as
			// markup. Reversing the order would escape them into visible text.
			ukWeatherWarningsDescriptions.append(MessageFormat.format(UK_WARNINGS_ITEM_PLACEHOLDER, TextUtils.replaceNewLinesWithSingleHtmlBreak(escapeHtml(weatherWarningDescription))));
		}
		return ukWeatherWarningTemplate.replace(WARNING_TEXTS_PLACEHOLDER, ukWeatherWarningsDescriptions.toString());
	}

	private String getFloodWarningsContent(String ukFloodWarningTemplate, Resources resources) {
		ukFloodWarningTemplate = ukFloodWarningTemplate.replace(WARNING_TYPE_PLACEHOLDER, resources.getString(R.string.UKFloodWarningsHeader));
		StringBuilder ukFloodWarningsDescriptions = new StringBuilder();
		for (String floodDescription : mUkWarnings.getFloodDescriptions())
		{
			ukFloodWarningsDescriptions.append(MessageFormat.format(UK_WARNINGS_ITEM_PLACEHOLDER, TextUtils.replaceNewLinesWithSingleHtmlBreak(escapeHtml(floodDescription))));
		}
		return ukFloodWarningTemplate.replace(WARNING_TEXTS_PLACEHOLDER, ukFloodWarningsDescriptions.toString());
	}

	/**
	 * Null passes through unchanged; otherwise htmlEncode turns characters such as <, > and & into
	 * entities.
	 */
	private static String escapeHtml(String text) {
		return (text == null) ? null : android.text.TextUtils.htmlEncode(text);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		WebView webView = (WebView)findViewById(R.id.ukWarningsWebView);
		// Saves a fraction rather than a pixel offset, so the position can be mapped onto the
		// reloaded page's height.
		outState.putFloat(SCROLL_POSITION_PERCENTAGE, calculateProgression(webView));
	}
	
	private float calculateProgression(WebView content) {
	    float positionTopView = (float)content.getTop();
	      float contentHeight = (float)content.getContentHeight();
	      float currentScrollPosition = (float)content.getScrollY();
	      // Example: top 0, scrollY 600, content height 2000 gives (600 - 0) / 2000 = 0.3. A
	      // content height of 0 makes this float division yield NaN or infinity, not an exception.
	      float percentWebview = (currentScrollPosition - positionTopView) / contentHeight;
	    return percentWebview;
	}

	/**
	 * Passed to this activity as a serializable extra under the key "UkWarningsFirstTypeToShow".
	 */
	public enum FirstWarningTypeToShow {
		WEATHER_WARNINGS,
		FLOOD_WARNINGS
	}
	
	// Retries until the page has a height, then scrolls to the saved percentage.
	private class UpdateScrollPosition implements Runnable {

		/**
		 * Used only to post retries; the scrolling itself goes through mWebView.
		 */
		private WebView webView;
		
		public UpdateScrollPosition (WebView webView) {
			this.webView = webView;
		}
		
		@Override
		public void run() {
		    float webviewsize = mWebView.getContentHeight() - mWebView.getTop();
		    // A height of 0 means the page has not been laid out yet, so the same runnable is
		    // posted again after 10 ms until a height appears.
		    if (webviewsize == 0) {
		    	webView.postDelayed(this, 10);
		    } else {
		        float positionInWV = webviewsize * mScrollPercentage;
		        // Example: height 2000, top 0 and fraction 0.3 give round(0 + 600) = 600.
		        int positionY = Math.round( mWebView.getTop() + positionInWV);
		        mWebView.scrollTo(0, positionY);
		    }
		}
	}
	
	private class UkWarningsWebViewClient extends WebViewClient {
	    @Override
	    public void onPageFinished(WebView view, String url) {
	    	if (mHasToRestoreScrollPosition) {
	    		// The flag is cleared before posting, so later page loads in the same view do not
	    		// scroll again.
	    		mHasToRestoreScrollPosition = false;
		    	view.postDelayed(new UpdateScrollPosition(view), 10);
	    	}
	    	super.onPageFinished(view, url);
	    }
	}
}
