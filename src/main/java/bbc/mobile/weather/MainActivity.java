/*
 * Runs the weather screen as one activity: a vertical pager whose page 0 shows App.mGpsLocation
 * and whose page n shows favourite n-1 of App.mLocations, plus a navigation drawer that lists the
 * same favourites with drag-to-reorder and tap-to-delete. Background services report back through
 * the static notify methods, which reach the live instance through App.mMainActivity, post onto
 * mHandler, and update every pager child whose location id matches. selectLocation, onPageSelected
 * and reactToWidgetAction keep mCurrentLocation in step with the pager position, and many other
 * methods read it. onResume starts the per-minute refresh timer, applies deferred widget and NFC
 * requests, re-checks location settings and flood-warning preferences; onPause undoes the timer
 * and connectivity listener. Sharing captures the window on the UI thread, writes it to a file in
 * the background and offers it through a chooser.
 */
package bbc.mobile.weather;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bbc.mobile.weather.datamodel.Location;
import bbc.mobile.weather.json.LocatorSearchResult;
import bbc.mobile.weather.util.ApplicationStoreUtil;
import bbc.mobile.weather.utils.FixedTransitionDrawable;
import bbc.mobile.weather.utils.Helper;
import bbc.mobile.weather.utils.LocationFeedHandler;
import bbc.mobile.weather.utils.Logger;
import bbc.mobile.weather.utils.NetworkHandler;
import bbc.mobile.weather.utils.TextUtils;
import bbc.mobile.weather.utils.UkWarningsFeedHandler;
import bbc.mobile.weather.utils.WeatherFeedHandler;
import bbc.mobile.weather.warnings.UkWarningsActivity;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.littlefluffytoys.littlefluffylocationlibrary.LocationLibrary;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.sbstrm.appirater.Appirater;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import opensource.android.DirectionalViewPager;
import opensource.android.PagerAdapter;
import opensource.android.ViewPager;

/*
 * Main activity, used to show the current location's weather and host other activities.
 */

@TargetApi(14)
public class MainActivity extends SherlockActivity implements
		NetworkHandler.InternetConnectivityListener, ViewPager.OnPageChangeListener {

	/**
	 * Dialog id that PrepareShareTask passes to showDialog; onCreateDialog builds the progress
	 * dialog for this id and returns null for any other.
	 */
	private static final int DIALOG_PREPARE_TASK_KEY = 1;
	private static final String TAG = "MainActivity";
	/**
	 * Static so that an NDEF_DISCOVERED intent stored by onCreate or onNewIntent is still there
	 * when onResume calls reactToNfcAction, which reads it once and sets it back to null.
	 */
	protected static Intent mNfcAction = null;

	/**
	 * Created with the activity on the main thread, so everything posted to it (network
	 * notifications, the minute timer, the location timeout, analytics) runs on the UI thread and
	 * can touch views.
	 */
	public final Handler mHandler = new Handler();

	/**
	 * One-shot request: onResume sets it when there are no favourites and no automatic location,
	 * and onCreateOptionsMenu clears it while expanding the search item.
	 */
	protected boolean mForceSearchView;

	/**
	 * True only between onResume and onPause; startTimer checks it so no timer tick is queued
	 * while the activity is in the background.
	 */
	protected boolean mActivityIsInForeground;

	/**
	 * Zero means no background has been set yet, which makes setBackgroundAmbience switch
	 * instantly instead of cross-fading; onStop saves the matching ambience name.
	 */
	private int mCurrentBackgroundAmbienceResouceID;

	protected DirectionalViewPager mVerticalViewPager;

	/**
	 * Set whenever a favourite is added, moved or removed; onStop persists the list only when it
	 * is set and then clears it, so unchanged lists aren't rewritten.
	 */
	private boolean mLocationsChanged;

	/**
	 * Set by onRestoreInstanceState; while true, selectLocation records no analytics for added
	 * locations, onResume skips the flood-warnings fetch, and the next AnalyticsRunnable run
	 * records nothing and clears it.
	 */
	private boolean mRestoredFromScreenReorientation;

	private DragSortListView mListView;

	private LocationsAdapter mLocationsAdapter;

	/**
	 * The location meant to be on screen. It is null until one is known, for example with no
	 * favourites and no GPS fix; page 0 maps to App.mGpsLocation and page n to
	 * App.mLocations.get(n - 1).
	 */
	protected Location mCurrentLocation;

	/**
	 * Cached pager child for mCurrentLocation. Pages are rebuilt on every data change, so the
	 * reference is looked up again by resetCurrentLocationView when the page changes; it may be
	 * null when the page doesn't exist yet.
	 */
	protected LocationView mCurrentLocationView;

	/**
	 * Written by onPageSelected and read nowhere else in this class.
	 */
	private int mCurrentLocationIndex;

	private DrawerLayout mDrawerLayout;

	private ActionBarDrawerToggle mDrawerToggle;

	private LinearLayout mDrawerList;

	private ActionMode mEditMode;

	private Typeface mRobotoMedium;

	private Typeface mRobotoBold;

	private Typeface mRobotoLight;

	/**
	 * Null until the first onResume, so the first resume never treats the auto-location preference
	 * as changed; afterwards it holds the value seen at the last resume.
	 */
	private Boolean mAllowAutoLocation;

	/**
	 * Tells notifyLocationChanged whether the forecast itself changed (redraw pages and drawer) or
	 * only warnings arrived (just show the page's weather again).
	 */
	public static enum HasWeatherForecastChanged {
		YES, NO
	};

	/**
	 * Pending home-screen widget request, null when none; values 1 to 5 select day tabs 0 to 4. It
	 * stays set until a page with enough day tabs has been found, so several callbacks may try to
	 * apply it.
	 */
	private Integer mWidgetAction = null;

	/**
	 * Pager position the widget refers to: 0 for the GPS page, n for favourite n-1;
	 * reactToWidgetAction clamps it to the number of favourites.
	 */
	private int mWidgetIndex;

	/**
	 * Built once on first use and reused; onStop dismisses it so no window is leaked when the
	 * activity stops.
	 */
	private AlertDialog mUkFloodWarningsIssuedAlertDialog;

	private AlertDialog mUkFloodWarningsSettingAlertDialog;

	private ProgressDialog mProgressDialog;

	private MenuItem mSearchMenuItem;

	private NfcAdapter mNfcAdapter;

	/**
	 * Reads App.mLocations directly, so the page count is always one more than the number of
	 * favourites: with 3 favourites there are 4 pages and position 0 is the GPS location.
	 */
	private final PagerAdapter mVerticalPagerAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return 1 + App.mLocations.size();
		}

		// Because every page is reported as gone, each notifyDataSetChanged destroys and
		// re-instantiates all pages, which is why held LocationView references are looked up again
		// afterwards.
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE: pages are always recreated on data change.
			return -2;
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			// Each page's key object is the LocationView itself, as returned by instantiateItem.
			return view.equals(o);
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			Logger.d(TAG, "instantiateItem: position=" + position
					+ " App.mGpsLocation isNull=" + (App.mGpsLocation == null)
					+ " widgetAction=" + mWidgetAction + " widgetIndex="
					+ mWidgetIndex);
			// Position 0 is built as the GPS page; its location can be null when no fix exists
			// yet, and LocationView is left to render that state.
			LocationView v = new LocationView(MainActivity.this, null,
					position == 0);
			v.setLocation(position > 0 ? App.mLocations.get(position - 1)
					: App.mGpsLocation);
			((ViewGroup) container).addView(v);
			// A pending widget request for this position is applied as soon as the page exists,
			// because the page may not have existed when onCreate or onResume first handled the
			// widget intent.
			if (mWidgetAction != null && mWidgetIndex == position) {
				reactToWidgetDaySelection(v);
			}
			return v;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewGroup) container).removeView((View) object);
		}

		@Override
		public void setPrimaryItem(View container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			Logger.d(TAG, "setPrimaryItem");
		}

		@Override
		public void finishUpdate(View container) {
			Logger.d(TAG, "finishUpdate");
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved; after recreation pages are built again from App.mLocations
			// and App.mGpsLocation.
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
	};

	/**
	 * Matching uses reference equality, so a page showing an equal but different Location object
	 * is not found; when nothing matches, mCurrentLocationView keeps its previous value. It locks
	 * the pager like the notify methods and location checks that also walk its children.
	 */
	protected void resetCurrentLocationView() {
		/*
		 * Finds the page among the pager's children that shows
		 * mCurrentLocation and makes it the current location view.
		 */
		synchronized (mVerticalViewPager) {
			Logger.d(TAG, "resetCurrentLocationView: mVerticalViewPager.getChildCount()="
					+ mVerticalViewPager.getChildCount());
			for (int i = 0; i < mVerticalViewPager.getChildCount(); i++) {
				LocationView locationView = (LocationView) mVerticalViewPager
						.getChildAt(i);
				if (locationView.getLocation() == mCurrentLocation) {
					mCurrentLocationView = locationView;
					break;
				}
			}
		}
	}

	/**
	 * Searches only when nothing is cached, so a caller that has just changed the page must call
	 * resetCurrentLocationView first, as onPageSelected does.
	 */
	protected LocationView getCurrentLocationView() {
		/*
		 * Look the view up again if it isn't known yet.
		 */
		if (mCurrentLocationView == null) {
			resetCurrentLocationView();
		}
		return mCurrentLocationView;
	}

	protected Location getCurrentLocation() {
		return mCurrentLocation;
	}

	// ********** REFRESH FROM NETWORK CALLS
	// **************************************************
	// Methods called from network threads to notify UI.

	public static void notifyLocationChanged(final String locationId) {
		// Convenience form that treats the notification as a forecast change, which also redraws
		// the drawer.
		notifyLocationChanged(locationId, HasWeatherForecastChanged.YES);
	}

	/**
	 * Callable from any thread: it reads App.mMainActivity once, does nothing if no activity
	 * exists, and defers all view work to the UI handler. Pages are matched by location id, so
	 * when a favourite shares the GPS location's id both pages are updated.
	 */
	public static void notifyLocationChanged(final String locationId,
			final HasWeatherForecastChanged hasWeatherForecastChanged) {
		final MainActivity mainActivity = App.mMainActivity;
		if (mainActivity != null) {
			Logger.d(TAG, "notifyLocationChanged");
			mainActivity.mHandler.post(new Runnable() {
				@Override
				public void run() {
					/*
					 * Update every page showing this location.
					 */
					synchronized (mainActivity.mVerticalViewPager) {
						for (int i = 0; i < mainActivity.mVerticalViewPager
								.getChildCount(); i++) {
							LocationView locationView = (LocationView) mainActivity.mVerticalViewPager
									.getChildAt(i);
							if (locationView.getLocation() != null
									&& locationView.getLocation()
											.getLocationId()
											.equals(locationId)) {
								locationView.showLocationWeather(true);
								if (hasWeatherForecastChanged == HasWeatherForecastChanged.YES) {
									Logger.d(TAG, "notifyLocationChanged: forecast changed");
									locationView.refreshDisplay();
								} else {
									Logger.d(TAG, "notifyLocationChanged: warnings issued");
								}
							}
						}
					}
					// Warnings-only notifications leave the drawer alone; forecast changes redraw
					// the GPS entry when the id is the GPS location's and always re-bind the
					// favourites list.
					if (hasWeatherForecastChanged == HasWeatherForecastChanged.YES) {
						if (App.mGpsLocation != null
								&& App.mGpsLocation.getLocationId().equals(
										locationId)) {
							mainActivity.refreshGpsLocationInNavigationDrawer();
						}
						mainActivity.mLocationsAdapter
								.notifyDataSetChanged();
					}
				}
			});
		}
	}

	/**
	 * Updates every page showing the given id to match the location's refreshing flag, and marks
	 * the page as failed when a refresh has ended with expired data. Afterwards only the drawer
	 * parts that matched are redrawn: the GPS entry when the GPS page matched, the favourites list
	 * when a favourite page matched.
	 */
	public static void notifyLocationRefreshing(final String locationId) {
		final MainActivity mainActivity = App.mMainActivity;
		if (mainActivity != null) {
			Logger.d(TAG, "notifyLocationRefreshing");
			mainActivity.mHandler.post(new Runnable() {
				@Override
				public void run() {
					boolean isGpsLocationRefreshed = false;
					boolean isFavouriteLocationRefreshed = false;
					synchronized (mainActivity.mVerticalViewPager) {
						for (int i = 0; i < mainActivity.mVerticalViewPager
								.getChildCount(); i++) {
							LocationView locationView = (LocationView) mainActivity.mVerticalViewPager
									.getChildAt(i);
							Location location = locationView.getLocation();
							if (location != null
									&& location.getLocationId().equals(
											locationId)) {
								Logger.d(TAG, "notifyLocationRefreshing: setRefreshProgressBarVisibility");
								locationView.setRefreshProgressBarVisibility();
								/*
								 * If we just finished refreshing and the
								 * weather data is still expired, show an error.
								 */
								if (!location.getIsRefreshing()
										&& location.isWeatherDataExpired()) {
									locationView
											.setViewState(LocationView.ViewState.CANNOT_RETRIEVE_WEATHER);
								}
								if (locationView.isGpsLocation()) {
									isGpsLocationRefreshed = true;
								} else {
									isFavouriteLocationRefreshed = true;
								}
							}
						}
					}
					if (isGpsLocationRefreshed) {
						mainActivity.refreshGpsLocationInNavigationDrawer();
					}
					// The adapter null check covers notifications arriving before
					// setupNavigationDrawer has created it.
					if (isFavouriteLocationRefreshed &&
							mainActivity.mLocationsAdapter != null) {
						mainActivity.mLocationsAdapter
								.notifyDataSetChanged();
					}
				}
			});
		}
	}

	/**
	 * Runs the UI reaction chosen by the requester: the flood alert dialog or the warnings screen;
	 * other NotifyTo values are ignored.
	 */
	public static void notifyUkWarningsIssued(final UkWarningsFeedHandler.NotifyTo notifyTo) {
		final MainActivity mainActivity = App.mMainActivity;
		if (mainActivity != null) {
			Logger.d(TAG, "notifyUkWarningsRefreshing: " + notifyTo);
			mainActivity.mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (notifyTo.equals(UkWarningsFeedHandler.NotifyTo.SHOW_UK_FLOOD_WARNINGS)) {
						mainActivity.showUKFloodWarningsAlertMessage();
					}
					else if (notifyTo.equals(UkWarningsFeedHandler.NotifyTo.SHOW_UK_WARNINGS))
					{
						mainActivity.showUKWarnings();
					}
				}
			});
		}
	}
	
	/**
	 * The extra makes the warnings screen open on weather warnings rather than flood warnings.
	 */
	private void showUKWarnings() {
		final Intent intent = new Intent(App.context, UkWarningsActivity.class);
		intent.putExtra("UkWarningsFirstTypeToShow", UkWarningsActivity.FirstWarningTypeToShow.WEATHER_WARNINGS);
		startActivity(intent);
		Helper.recordAnalyticsEvent("menu_option", "show_weather_warnings");
	}

	/**
	 * Persisting PrefsUkFloodAlertBeingShown as true makes onResume show the alert again after the
	 * activity is recreated, until the user presses View or Cancel, which clear it.
	 */
	private void showUKFloodWarningsAlertMessage() {
		mUkFloodWarningsIssuedAlertDialog = mUkFloodWarningsIssuedAlertDialog == null ? 
				createUKFloodWarningsAlertMessage(): mUkFloodWarningsIssuedAlertDialog;
		mUkFloodWarningsIssuedAlertDialog.show();
		App.prefs.edit().putBoolean("PrefsUkFloodAlertBeingShown", true).commit();
		Helper.recordAnalyticsPageView("weather.flood_alert.page");
	}
	
	/**
	 * Asks whether to turn flood warnings on; onResume posts this until
	 * PrefsUkFloodWarningsIsUserAware has been set by one of its buttons.
	 */
	private void showUKFloodWarningsSettingsMessage() {
		mUkFloodWarningsSettingAlertDialog = mUkFloodWarningsSettingAlertDialog == null ? 
				createUKFloodWarningsSettingsMessage(): mUkFloodWarningsSettingAlertDialog;
		mUkFloodWarningsSettingAlertDialog.show();
		Helper.recordAnalyticsPageView("weather.flood_start_option.page");
	}

	/**
	 * The view argument is unused, which lets onOptionsItemSelected call this with null. Flood
	 * warnings are fetched too only when enabled (default true) and after the user has answered
	 * the settings question (default false).
	 */
	public void onRefreshClicked(View view) {
		WeatherIntentService.refreshData(getCurrentLocation(), commsResult);
		if (App.prefs.getBoolean("PrefsUkFloodWarnings", true) && 
				App.prefs.getBoolean("PrefsUkFloodWarningsIsUserAware", false)) {
			WeatherIntentService.startUkWarningsComms(UkWarningsFeedHandler.NotifyTo.SHOW_UK_FLOOD_WARNINGS);
		}
	}

	/**
	 * Callback from refresh WeatherIntentService calls, see service.
	 */
	private final ResultReceiver commsResult = new ResultReceiver(new Handler()) {
		// Runs on the main thread through the Handler created with this receiver. The result code
		// is only logged; any result restarts the timer, so the next automatic check comes a full
		// minute after the refresh.
		@Override
		public void onReceiveResult(final int resultCode,
				final Bundle resultData) {
			String locationId = resultData.getString("locationId");
			Logger.d(TAG, "onReceiveResult: response=" + resultCode + " locationId="
					+ locationId);
			/*
			 * Restart the per-minute display update timer.
			 */
			startTimer(true);
		}
	};

	/**
	 * Does nothing when the resource is already shown, so repeated calls with the same ambience
	 * don't restart a fade.
	 */
	protected void setBackgroundAmbience(final int resourceID) {
		if (resourceID != mCurrentBackgroundAmbienceResouceID) {
			if (mCurrentBackgroundAmbienceResouceID == 0) {
				/*
				 * On first entry, we want an instant switch of ambience thence
				 * cross-fades.
				 */
				Window window = MainActivity.this.getWindow();
				mCurrentBackgroundAmbienceResouceID = resourceID;
				window.setBackgroundDrawableResource(mCurrentBackgroundAmbienceResouceID);
			} else {
				// Later changes cross-fade over 500 ms from the current drawable to the new one.
				// The field is only updated when the posted runnable runs, so the fade starts from
				// whichever resource was current at that moment.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						final FixedTransitionDrawable fadeDrawable = new FixedTransitionDrawable(
								getResources().getDrawable(
										mCurrentBackgroundAmbienceResouceID),
								getResources().getDrawable(resourceID));
						fadeDrawable.startTransition(500);
						final Window window = MainActivity.this.getWindow();
						window.setBackgroundDrawable(fadeDrawable);
						mCurrentBackgroundAmbienceResouceID = resourceID;
					}
				});
			}
		}
	}

	/**
	 * Resets/updates the time display for the currently displayed location.
	 * Called by timer.
	 */
	private final Runnable onTimer = new Runnable() {
		// Each tick updates the shown update time of the current page and asks the service to
		// refresh its data only if old; without a page view it still checks mCurrentLocation. The
		// tick then re-arms itself, giving a refresh loop that runs while the activity is in the
		// foreground.
		@Override
		public void run() {
			Logger.d(TAG, "onTimer");
			/*
			 * Only the current location is updated; its data is refreshed if
			 * old.
			 */
			LocationView currentLocationView = getCurrentLocationView();
			if (currentLocationView != null) {
				currentLocationView.refreshUpdatedTime();
				WeatherIntentService
						.refreshDataIfOld(currentLocationView.getLocation());
			} else {
				WeatherIntentService.refreshDataIfOld(getCurrentLocation());
			}
			startTimer(true);
		}
	};

	/**
	 * Any pending tick is removed first, so at most one onTimer is ever queued. delayed=false runs
	 * a tick at once, as onResume needs; true waits 60 000 ms.
	 */
	private void startTimer(boolean delayed) {
		stopTimer();
		/*
		 * Only set timer if activity resumed.
		 */
		if (mActivityIsInForeground) {
			if (delayed) {
				mHandler.postDelayed(onTimer, 60 * 1000);
			} else {
				mHandler.post(onTimer);
			}
		}
	}

	private void stopTimer() {
		mHandler.removeCallbacks(onTimer);
	}

	@Override
	@TargetApi(14)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered first so that notifications posted by services during startup can reach this
		// instance; onDestroy clears it.
		App.mMainActivity = this;

		/*
		 * Preload Roboto fonts.
		 */
		mRobotoMedium = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Medium.ttf");
		mRobotoBold = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Bold.ttf");
		mRobotoLight = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Light.ttf");

		/*
		 * Start connectivity monitoring; listeners are registered in onResume.
		 */
		NetworkHandler.start();

		// Inflation goes through onCreateView, which applies the typefaces loaded above, so they
		// must exist before the layout is set.
		setContentView(R.layout.activity_main_legacy);
		// Fills the drawer's help text from the current favourites before the drawer is first
		// shown; it is recomputed whenever the drawer opens or closes and when edit mode starts or
		// ends.
		setupNavDrawerHelp();

		// Both titles stay null, so opening or closing the drawer always clears the action bar
		// title.
		final String mTitle;
		final String mDrawerTitle = null;

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (LinearLayout) findViewById(R.id.drawer);

		// enable ActionBar app icon to behave as action to toggle nav drawer
		mTitle = null;
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.string.drawer_open,
				R.string.drawer_close) {

			/** Keeps the drawer icon from animating while sliding. */
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				super.onDrawerSlide(drawerView, 0.0f);
			}

			/** Called when a drawer has settled in a completely closed state. */
			@Override
			public void onDrawerClosed(View view) {
				// Closing the drawer also ends edit mode, rebuilds the menu (its resource depends
				// on the drawer state) and recomputes the help text.
				getSupportActionBar().setTitle(mTitle);
				closeEditMode();
				invalidateOptionsMenu();
				setupNavDrawerHelp();
			}

			/** Called when a drawer has settled in a completely open state. */
			@Override
			public void onDrawerOpened(View drawerView) {
				getSupportActionBar().setTitle(mDrawerTitle);
				invalidateOptionsMenu();
				setupNavDrawerHelp();
			}
		};
		mDrawerToggle.syncState();
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// Runs before the pager is looked up, so the GPS refresh at its end sees
		// mVerticalViewPager as null and doesn't change mCurrentLocation.
		setupNavigationDrawer();

		/*
		 * Vertical pager: GPS location first, then the favourites.
		 */
		mVerticalViewPager = (DirectionalViewPager) findViewById(R.id.verticalViewPager);
		mVerticalViewPager.setOrientation(LinearLayout.VERTICAL);
		mVerticalViewPager.setOnPageChangeListener(this);
		mVerticalViewPager.setAdapter(mVerticalPagerAdapter);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(null);

		// Restores the background saved in onStop; because the current id is still 0 here, the
		// switch is instant rather than a fade.
		final String lastShownAmbienceName = App.prefs.getString(
				"PrefsLastShownAmbienceName", "SKY_1");
		setBackgroundAmbience(Helper.getAmbienceResourceId(lastShownAmbienceName));
		Logger.d(TAG, "Restoring ambience from preferences: PrefsLastShownAmbienceName="
				+ lastShownAmbienceName);

		Logger.logIntentExtras(getIntent());

		boolean foundALocation = false;
		/*
		 * On first start, take the location from a VIEW intent if there is one;
		 * otherwise from the intent extras or the last shown location.
		 */
		if (savedInstanceState == null && getIntent() != null
				&& getIntent().getAction() != null
				&& getIntent().getAction().equals(Intent.ACTION_VIEW)) {
			Location location = extractLocationFromIntent(getIntent());
			if (location != null) {
				foundALocation = true;
				mCurrentLocation = location;
				Logger.d(TAG, "onCreate: app initialised from intent with location "
						+ mCurrentLocation.getLocationName());
				// A location from a VIEW intent that is neither the GPS location nor a favourite
				// is added as a new favourite by selectLocation.
				selectLocation(mCurrentLocation, true);
			}
		}
		if (!foundALocation) {
			Bundle extras = getIntent().getExtras();
			// debug-mode makes the debug URL loader menu item visible; fixture lets onResume fetch
			// warnings even after a screen reorientation.
			if (extras != null && extras.containsKey("debug-mode")) {
				App.DEBUG_MODE = true;
			}
			if (extras != null && extras.containsKey("fixture")) {
				Logger.i(TAG, "Going into Cucumber mode.");
				App.CUCUMBER_FIXTURE = true;
			}
			if (extras != null && extras.containsKey("location-id")) {
				String locationId = extras.getString("location-id");
				String locationName = extras.containsKey("location-name") ? extras
						.getString("location-name") : locationId;
				// The name falls back to the id, so extras carrying only location-id "123" give a
				// location named "123"; selectLocation then adds it as a favourite unless that id
				// is already known.
				mCurrentLocation = new Location(locationId, null, locationName,
						null);
				selectLocation(mCurrentLocation, true);
				Logger.d(TAG, "onCreate: app initialised with location "
						+ getCurrentLocation().toString());
			} else {
				/*
				 * Search the saved locations for the last shown location and use
				 * this as the start up location, falling back to the GPS
				 * location.
				 */
				String priorSelectedLocationId = App.prefs.getString(
						"PrefsLastShownLocation", "");
				if (priorSelectedLocationId != "") {
					Logger.d(TAG, "onCreate: restoring location "
							+ priorSelectedLocationId);
					// A stored id equal to the GPS location's id selects page 0; otherwise
					// favourites are scanned by id and the first match wins.
					if (App.mGpsLocation != null
							&& priorSelectedLocationId
									.equals(App.mGpsLocation.getLocationId())) {
						Logger.d(TAG, "onCreate: prior location is the current GPS location");
						mCurrentLocation = App.mGpsLocation;
					} else {
						for (Location location : App.mLocations) {
							if (priorSelectedLocationId.equals(location
									.getLocationId())) {
								Logger.d(TAG, "onCreate: found prior location");
								mCurrentLocation = location;
								break;
							}
						}
					}
				}
				// When neither a prior location nor a GPS fix exists, mCurrentLocation stays null;
				// selectLocation treats null like the GPS location and shows page 0.
				if (mCurrentLocation == null && App.mGpsLocation != null) {
					Logger.d(TAG, "onCreate: can't find prior location, using GPS location instead");
					mCurrentLocation = App.mGpsLocation;
				}
				selectLocation(mCurrentLocation, true);
			}
		}

		// Grab current widget day details from intent upon start up. Note that page displayed and the widget day
		// may differ so update is deferred until that page is ready.
		if (savedInstanceState == null && getIntent().hasExtra("WidgetClickType")) {
			// Defaults are action 1 (first day tab) and index 0 (GPS page). Only stored here;
			// onResume or page instantiation applies it once the target page exists.
			mWidgetAction = getIntent().getIntExtra("WidgetClickType", 1);
			mWidgetIndex = getIntent().getIntExtra("WidgetIndex", 0);
			Logger.d(TAG, "onCreate: mWidgetAction="
					+ mWidgetAction + " mWidgetIndex=" + mWidgetIndex);
		}

		// NFC push is only set up from API 16 and only when the device has an adapter.
		if (App.SUPPORTS_API_16_JELLY_BEAN) {
			mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
			if (mNfcAdapter != null) {
				NfcAdapter.CreateNdefMessageCallback callback = new NfcAdapter.CreateNdefMessageCallback() {
					@TargetApi(16)
					@Override
					public NdefMessage createNdefMessage(NfcEvent event) {
						NdefMessage msg = null;
						if (App.SUPPORTS_API_16_JELLY_BEAN
								&& mCurrentLocation != null) {
							// Payload is id::name::container, the same form reactToNfcAction and
							// extractLocationFromIntent split on "::". The second record is an
							// Android application record so the receiving device opens this
							// package; with no current location null is returned and nothing is
							// pushed.
							String messageText = mCurrentLocation
									.getLocationId()
									+ "::"
									+ mCurrentLocation.getLocationName()
									+ "::"
									+ mCurrentLocation.getLocationContainer();
							msg = new NdefMessage(new NdefRecord[] {
									NdefRecord.createMime(
											"application/vnd.bbc.mobile.weather",
											messageText.getBytes()),
									NdefRecord.createApplicationRecord("bbc.mobile.weather") });
						}
						return msg;
					}
				};
				mNfcAdapter.setNdefPushMessageCallback(callback, this);
			}
		}

		// A launch caused by an NFC tag or push is stored and handled in onResume, like those
		// arriving through onNewIntent.
		if (savedInstanceState == null
				&& getIntent().getAction() != null
				&& getIntent().getAction().equals(
						NfcAdapter.ACTION_NDEF_DISCOVERED)) {
			mNfcAction = getIntent();
		}

		// Counts this launch for the Appirater rating prompt.
		Appirater.appLaunched(this);
	}

	/**
	 * Both buttons set PrefsUkFloodWarningsIsUserAware so the question isn't asked again; Yes also
	 * turns warnings on and fetches them immediately. Cancelling with back only dismisses, so
	 * onResume will ask again next time.
	 */
	private AlertDialog createUKFloodWarningsSettingsMessage() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.UKFloodWarningsSettingsAlertMessage)
				.setTitle(R.string.UKFloodWarningsSettingsAlertTitle);
		builder.setPositiveButton(
				R.string.UKFloodWarningsSettingsAlertYesButton,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						App.prefs.edit()
								.putBoolean("PrefsUkFloodWarnings", true)
								.commit();
						App.prefs.edit()
								.putBoolean("PrefsUkFloodWarningsIsUserAware", true)
								.commit();
						WeatherIntentService.startUkWarningsComms(UkWarningsFeedHandler.NotifyTo.SHOW_UK_FLOOD_WARNINGS);
						Helper.recordAnalyticsEvent("tap", "flood_start_option_yes");
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(
				R.string.UKFloodWarningsSettingsAlertNoButton,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						App.prefs.edit()
								.putBoolean("PrefsUkFloodWarnings", false)
								.commit();
						App.prefs.edit()
								.putBoolean("PrefsUkFloodWarningsIsUserAware", true)
								.commit();
						Helper.recordAnalyticsEvent("tap", "flood_start_option_no");
						dialog.dismiss();
					}
				});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		return builder.create();
	}

	/**
	 * Both buttons clear PrefsUkFloodAlertBeingShown. No cancel listener is set, so leaving with
	 * back keeps the flag and onResume shows the alert again.
	 */
	private AlertDialog createUKFloodWarningsAlertMessage() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.UKFloodWarningsAlertTitle);

		builder.setPositiveButton(R.string.UKFloodWarningsAlertViewButton,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						final Intent intent = new Intent(App.context,
								UkWarningsActivity.class);
						intent.putExtra("UkWarningsFirstTypeToShow", UkWarningsActivity.FirstWarningTypeToShow.FLOOD_WARNINGS);
						startActivity(intent);
						App.prefs.edit()
								.putBoolean("PrefsUkFloodAlertBeingShown", false)
								.commit();
						Helper.recordAnalyticsEvent("tap", "flood_alert_view");
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(R.string.UKFloodWarningsAlertCancelButton,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						App.prefs.edit()
								.putBoolean("PrefsUkFloodAlertBeingShown", false)
								.commit();
						Helper.recordAnalyticsEvent("tap", "flood_alert_cancel");
						dialog.dismiss();
					}
				});
		return builder.create();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Called only when the activity is rebuilt from saved state, such as after rotation, and
		// before onResume reads the flag.
		super.onRestoreInstanceState(savedInstanceState);
		/*
		 * Used by analytics runnable to detect screen reorientation.
		 */
		mRestoredFromScreenReorientation = true;
	}

	private boolean isNavigationDrawerOpen() {
		return mDrawerLayout.isDrawerOpen(mDrawerList);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// With the drawer open the search-mode menu (with its delete item) is used, otherwise the
		// main menu; drawer open/close and page changes call invalidateOptionsMenu to rebuild it.
		getSupportMenuInflater().inflate(
				isNavigationDrawerOpen() ? R.menu.activity_main_searchmode
						: R.menu.activity_main, menu);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		mSearchMenuItem = menu.findItem(R.id.menu_search);
		mSearchMenuItem
				.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

					// Returning false keeps the search box collapsed. The favourites-limit check
					// has side effects: at the limit it opens edit mode and shows a toast instead
					// of searching.
					@Override
					public boolean onMenuItemActionExpand(MenuItem item) {
						boolean expandAllowed = false;

						if (!isMaximumFavouritesReached()) {
							if (!LocationFeedHandler.canUserClickSearchButton()) {
								String text = getString(R.string.searchDisabled);
								Toast toast = Toast.makeText(MainActivity.this,
										text, Toast.LENGTH_LONG);
								toast.show();
							} else {
								/*
								 * Let the search view expand.
								 */
								expandAllowed = true;
							}
						}
						return expandAllowed;
					}

					@Override
					public boolean onMenuItemActionCollapse(MenuItem item) {
						return true;
					}
				});
		SearchView searchMenuSearchView = (SearchView) mSearchMenuItem
				.getActionView();
		searchMenuSearchView.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));
		AutoCompleteTextView searchAutoCompleteTextView = (AutoCompleteTextView) searchMenuSearchView
				.findViewById(R.id.abs__search_src_text);
		searchAutoCompleteTextView.setHintTextColor(getResources().getColor(
				R.color.abs__bright_foreground_holo_dark));
		if (this.mForceSearchView) {
			/*
			 * Open the search box when requested, e.g. from onResume when
			 * there are no locations yet.
			 */
			this.mForceSearchView = false;
			mSearchMenuItem.expandActionView();
		}

		if (!isNavigationDrawerOpen()) {
			// Jumping to the current location only makes sense from a favourite's page, so the
			// item is hidden on the GPS page or when no page view is known.
			MenuItem mShowCurrentLocationMenuItem = menu
					.findItem(R.id.menu_show_current_location);
			mShowCurrentLocationMenuItem
					.setVisible(mCurrentLocationView != null
							&& !mCurrentLocationView.mThisIsTheGpsLocation);
		}
		else
		{
			MenuItem mDeleteMenuItem = menu.findItem(R.id.menu_delete);
			// Delete is offered only when at least one favourite exists.
			mDeleteMenuItem.setVisible(App.mLocations.size() > 0 ? true : false);
		}
		/*
		 * Show the debug URL loader menu item conditional on debug settings.
		 */
		MenuItem loadUrlMenuItem = menu.findItem(R.id.menu_load_url);
		if (loadUrlMenuItem != null) {
			loadUrlMenuItem.setVisible(App.DEBUG_MODE);
		}

		return true;
	}

	/**
	 * The limit comes from config MaximumFavourites, default 10; reaching or passing it (for
	 * example 10 favourites with the default) returns true, opens the drawer in edit mode so the
	 * user can delete, and shows a toast. Used before search and before adding a location received
	 * over NFC.
	 */
	private boolean isMaximumFavouritesReached() {
		boolean maximumFavouritesReached = true;

		int maximumFavouritesSetting = App.getNumberConfigSetting(
				"MaximumFavourites", 10).intValue();

		if (App.mLocations.size() >= maximumFavouritesSetting) {
			openEditMode();

			String text = getString(R.string.maximumFavouritesReached,
					maximumFavouritesSetting);
			Toast toast = Toast.makeText(MainActivity.this, text,
					Toast.LENGTH_LONG);
			toast.show();
		} else {
			maximumFavouritesReached = false;
		}

		return maximumFavouritesReached;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		// The ambience name, not the resource id, is stored, and onCreate maps it back to a
		// resource on the next start.
		final String ambienceName = Helper
				.getAmbienceName(mCurrentBackgroundAmbienceResouceID);
		App.prefs.edit()
				.putString("PrefsLastShownAmbienceName", ambienceName).commit();
		Logger.d(TAG, "Storing ambience in preferences: PrefsLastShownAmbienceName="
				+ ambienceName);
		// Favourites are only written when changed since the last save.
		if (mLocationsChanged) {
			mLocationsChanged = false;
			Helper.persistLocations();
		}
		if (mUkFloodWarningsIssuedAlertDialog != null) {
			mUkFloodWarningsIssuedAlertDialog.dismiss();
		}
		if (mUkFloodWarningsSettingAlertDialog != null) {
			mUkFloodWarningsSettingAlertDialog.dismiss();
		}
		super.onStop();
	}

	/**
	 * Posted ten seconds after a forced location update when no GPS location exists. If there is
	 * still none and no app upgrade is required, the GPS page switches to its
	 * cannot-determine-location state.
	 */
	final Runnable mTestForLocationTimeout = new Runnable() {
		@Override
		public void run() {
			/*
			 * Show error in place of GPS location.
			 */
			if (App.mGpsLocation == null && !Helper.userMustUpgradeApp()) {
				synchronized (mVerticalViewPager) {
					for (int i = 0; i < mVerticalViewPager.getChildCount(); i++) {
						LocationView locationView = (LocationView) mVerticalViewPager
								.getChildAt(i);
						if (locationView.mThisIsTheGpsLocation) {
							Logger.d(TAG, "notifyLocationChanged: showLocationWeather");
							locationView
									.setViewState(LocationView.ViewState.CANNOT_DETERMINE_LOCATION);
							locationView.refreshDisplay();
							break;
						}
					}
				}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		Logger.d(TAG, "onResume");
		mActivityIsInForeground = true;

		// Registered here and removed in onPause, so onConnectionChanged only fires while the
		// activity is in the foreground.
		NetworkHandler.addConnectivityListener(this);

		/*
		 * Set up timer for minute by minute refreshes.
		 */
		startTimer(false);

		if (App.mLocations.size() == 0
				&& (!App.mSupportsLocationServices || !Helper
						.getAllowAutoLocation())) {
			/*
			 * No favourites and no automatic location: open the search box so
			 * the user can add a location.
			 */
			if (NetworkHandler.isConnected()) {
				// Invalidating the menu makes onCreateOptionsMenu run again, where the flag
				// expands the search box.
				mForceSearchView = true;
				supportInvalidateOptionsMenu();
			} else {
				Toast.makeText(this, getString(R.string.noConnectionHeadline),
						Toast.LENGTH_SHORT).show();
			}
		}

		/*
		 * Take action to handle a possible widget intent. Do this here, and not
		 * in onCreate(), as onResume() gets called in all foreground cases.
		 */
		reactToWidgetAction();

		/*
		 * Take action to handle a possible NFC intent. Do this here, and not in
		 * onCreate(), as onResume() gets called in all foreground cases.
		 */
		reactToNfcAction();

		/*
		 * Location settings may have changed while paused; if so, reinitialise
		 * location services.
		 */
		boolean supportsLocationServices = Helper.anyLocationProvidersActive();
		// A change is detected either in provider availability, compared with
		// App.mSupportsLocationServices, or in the auto-location preference, compared with the
		// value seen at the last resume.
		boolean allowAutoLocation = Helper.getAllowAutoLocation();
		if (supportsLocationServices != App.mSupportsLocationServices
				|| (mAllowAutoLocation != null && allowAutoLocation != mAllowAutoLocation
						.booleanValue())) {
			// The stored GPS location and its id are dropped before location services are
			// restarted, so stale coordinates aren't shown under new settings.
			App.mSupportsLocationServices = supportsLocationServices;
			App.mGpsLocation = null;
			App.mActualGpsLocationId = null;
			App.initialiseLocationServices();
			/*
			 * Update the GPS location page to reflect the new state.
			 */
			synchronized (mVerticalViewPager) {
				for (int i = 0; i < mVerticalViewPager.getChildCount(); i++) {
					LocationView locationView = (LocationView) mVerticalViewPager
							.getChildAt(i);
					if (locationView.mThisIsTheGpsLocation) {
						Logger.d(TAG, "notifyLocationChanged: showLocationWeather");
						locationView.clearGpsLocation();
						// The disabled preference takes precedence over disabled providers; only
						// when both allow it does the page show refreshing while a new fix is
						// awaited.
						if (!allowAutoLocation) {
							locationView
									.setViewState(LocationView.ViewState.AUTO_LOCATION_DISABLED);
						} else if (!supportsLocationServices) {
							locationView
									.setViewState(LocationView.ViewState.LOCATION_SERVICES_DISABLED);
						} else {
							locationView
									.setViewState(LocationView.ViewState.REFRESHING);
						}
						locationView.refreshDisplay();
						break;
					}
				}
			}
		}
		mAllowAutoLocation = allowAutoLocation;
		// The drawer's GPS entry is hidden whenever automatic location can't be used.
		findViewById(R.id.gpsLocation).setVisibility(
				supportsLocationServices && allowAutoLocation ? View.VISIBLE
						: View.GONE);
		if (supportsLocationServices && allowAutoLocation) {
			forceLocationUpdate();
		}

		/*
		 * Record analytics for the current location; the analytics runnable
		 * skips its first run after a screen reorientation.
		 */
		postDelayedAnalytics(mCurrentLocation);

		/*
		 * Used by Echo server logging to track activity.
		 */
		if (App.mEchoClient != null) {
			App.mEchoClient.appForegroundedEvent(null);
		}

		// Until the user has answered, the settings question is posted rather than shown directly,
		// so it appears after resume has finished.
		if (!App.prefs.getBoolean("PrefsUkFloodWarningsIsUserAware", false)) {
			final MainActivity mainActivity = App.mMainActivity;
			mainActivity.mHandler.post(new Runnable() {
				@Override
				public void run() {
					mainActivity.showUKFloodWarningsSettingsMessage();
				}
			});
		} else {
			if (App.prefs.getBoolean("PrefsUkFloodWarnings", true)) {
				// After a reorientation the fetch is skipped, since the activity was merely
				// recreated; a test fixture forces it anyway.
				if ((!mRestoredFromScreenReorientation) ||
						App.CUCUMBER_FIXTURE) {
					if (mRestoredFromScreenReorientation &&
							App.CUCUMBER_FIXTURE) {
						Logger.d(TAG, "Calabash: Screen reorientation to recreate background/foreground scenario.");
					}
					WeatherIntentService.startUkWarningsComms(UkWarningsFeedHandler.NotifyTo.SHOW_UK_FLOOD_WARNINGS);
				}
			}
		}
		// Re-shows a flood alert the user hadn't answered before the activity stopped.
		if (App.prefs.getBoolean("PrefsUkFloodAlertBeingShown", false)) {
			showUKFloodWarningsAlertMessage();
		}
	}

	/**
	 * The timeout is only armed while no GPS location exists. Removing it first means repeated
	 * calls restart the ten-second wait instead of queuing several checks.
	 */
	protected void forceLocationUpdate() {
		LocationLibrary.forceLocationUpdate(this);
		if (App.mGpsLocation == null) {
			mHandler.removeCallbacks(mTestForLocationTimeout);
			mHandler.postDelayed(mTestForLocationTimeout, 10 * 1000);
		}
	}

	@Override
	protected void onPause() {
		mActivityIsInForeground = false;
		// Stops the refresh loop; onResume starts it again with an immediate tick.
		stopTimer();
		NetworkHandler.removeConnectivityListener(this);
		if (App.mEchoClient != null) {
			App.mEchoClient.appBackgroundedEvent(null);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Logger.d(TAG, "onDestroy");
		/*
		 * Shut down the network monitoring.
		 */
		NetworkHandler.stop();
		// Clearing this makes later static notifications do nothing rather than reach a destroyed
		// activity.
		App.mMainActivity = null;

		// Preference tidying runs on a background thread so it doesn't block the main thread
		// during destruction.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				Helper.tidyUpPreferences();
				return null;
			}
		}.execute();

		// Stores the id of the favourite shown last, or an empty string when the GPS page or
		// nothing was shown; onCreate reads it back to pick the start page.
		final String s = getCurrentLocation() != null
				&& getCurrentLocation() != App.mGpsLocation ? getCurrentLocation()
				.getLocationId() : "";
		App.prefs.edit().putString("PrefsLastShownLocation", s).commit();

		super.onDestroy();
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		// Routes the one-argument factory call to the parent-aware version so both paths apply the
		// same fonts.
		return onCreateView(null, name, context, attrs);
	}

	/**
	 * Applies Roboto fonts to TextViews according to their tag.
	 */
	@Override
	public View onCreateView(View parent, String name, Context context,
			AttributeSet attrs) {
		// Only TextView tags are intercepted; returning null for every other tag lets the layout
		// inflater create the view normally.
		View view = null;
		if (name.equals("TextView")) {
			TextView tv = new TextView(context, attrs);
			view = tv;
			// The tag comes from the layout attributes passed to the constructor: "roboto-light"
			// and "roboto-bold" select those weights, any other string or no tag gives medium.
			if (tv.getTag() instanceof String) {
				final String robotoWeight = tv.getTag().toString();
				if (robotoWeight.equals("roboto-light")) {
					tv.setTypeface(mRobotoLight);
				} else if (robotoWeight.equals("roboto-bold")) {
					tv.setTypeface(mRobotoBold);
				} else {
					tv.setTypeface(mRobotoMedium);
				}
			} else {
				tv.setTypeface(mRobotoMedium);
			}
		}
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return from settings triggers a redraw, since displayed units or
		// options may have changed; cancelled or other codes do nothing.
		switch (resultCode) {
		case RESULT_OK:
			/*
			 * Settings may have changed; redraw the favourites, the pages and
			 * the GPS location entry.
			 */
			mLocationsAdapter.notifyDataSetChanged();
			mVerticalPagerAdapter.notifyDataSetChanged();
			refreshGpsLocationInNavigationDrawer();
			break;
		case RESULT_CANCELED:
		default:
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_PREPARE_TASK_KEY:
			// Created on the first showDialog call for this id and reused afterwards;
			// PrepareShareTask attaches its dismiss listener to this field.
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(getString(R.string.sharePrepare));
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(true);
			return mProgressDialog;
		default:
			return null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home button toggles the drawer.
		case android.R.id.home:
			if (isNavigationDrawerOpen()) {
				closeNavigationDrawer();
			} else {
				openNavigationDrawer();
			}
			break;
		// Searching is driven by the action view's expand listener set in onCreateOptionsMenu, so
		// the click itself needs no work.
		case R.id.menu_search:
			break;
		case R.id.menu_show_current_location:
			// Page 0 is always the GPS location.
			mVerticalViewPager.setCurrentItem(0);
			Helper.recordAnalyticsEvent("menu_option", "show_current_location");
			break;
		case R.id.menu_share:
			Location locationToShare = mCurrentLocation;
			LocationView locationViewToShare = mCurrentLocationView;
			if (locationToShare == null || locationViewToShare == null) {
				/*
				 * Nothing to share yet.
				 */
				Toast.makeText(this, getString(R.string.errorSharingForecast),
						Toast.LENGTH_SHORT).show();
				break;
			}
			View shareButtonView = findViewById(R.id.menu_share);
			if (shareButtonView != null) {
				/*
				 * Clear the pressed state of the share button.
				 */
				shareButtonView.setPressed(false);
			}
			// The task captures the screen and prepares the share intent; see PrepareShareTask.
			new PrepareShareTask().execute();
			break;
		case R.id.menu_refresh:
			onRefreshClicked(null);
			Helper.recordAnalyticsEvent("menu_option", "refresh");
			break;
		case R.id.menu_show_weather_warnings:
			// The service later calls notifyUkWarningsIssued with SHOW_UK_WARNINGS, which opens
			// the warnings screen once warnings have been fetched.
			closeNavigationDrawerAndActionModesIfShowing();
			WeatherIntentService.startUkWarningsComms(UkWarningsFeedHandler.NotifyTo.SHOW_UK_WARNINGS);
			break;
		case R.id.menu_settings:
			startActivityForResult(new Intent(this, PreferencesActivity.class),
					0);
			Helper.recordAnalyticsEvent("menu_option", "settings");
			break;
		case R.id.menu_feedback:
			startActivity(new Intent(this, FaqActivity.class));
			Helper.recordAnalyticsEvent("menu_option", "help_and_feedback");
			break;
		case R.id.menu_more_from_bbc:
			// The installer package chooses which store's page the item opens.
			final String packageName = getPackageManager().getInstallerPackageName(
					getPackageName());
			startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri
					.parse(ApplicationStoreUtil.getApplicationStoreUrl(
							packageName).getApplicationStoreMoreFromUrl())));
			Helper.recordAnalyticsEvent("menu_option", "more_from_bbc");
			break;
		case R.id.menu_about:
			startActivity(new Intent(this, AboutActivity.class));
			Helper.recordAnalyticsEvent("menu_option", "about");
			break;
		case R.id.menu_terms_of_use:
			startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri
					.parse("http://www.weather-app.example/terms/additional_apps.shtml")));
			Helper.recordAnalyticsEvent("menu_option", "terms_of_use");
			break;
		case R.id.menu_privacy_policy:
			startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri
					.parse("http://www.weather-app.example/privacy/information/policy/")));
			Helper.recordAnalyticsEvent("menu_option", "privacy_policy");
			break;
		case R.id.menu_load_url:
			/*
			 * Debug menu: overrides the weather feed URL and loads a fixed
			 * location with it.
			 */
			final EditText input = new EditText(this);
			// Only reachable when the debug menu item is visible, which onCreateOptionsMenu ties
			// to App.DEBUG_MODE.
			new AlertDialog.Builder(this)
					.setTitle("Debug loader")
					.setMessage("Enter URL:")
					.setView(input)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									Editable value = input.getText();
									if (value != null) {
										String url = value.toString();
										if (url.length() > 0
												& URLUtil.isValidUrl(url)) {
											/*
											 * Feed requests use this URL from
											 * now on.
											 */
											WeatherFeedHandler.debugOverideUrl = url;
											// Selects a fixed location (added as a favourite if
											// missing) and starts comms for it at once, so the
											// overriding feed is fetched immediately.
											selectLocation(
													new Location(
															"2643743",
															"E12000007",
															"London",
															"Greater London"),
													true);
											WeatherIntentService
													.startComms(MainActivity.this
															.getCurrentLocation()
															.getLocationId());
											closeSearchMode();
										} else {
											Toast.makeText(MainActivity.this,
													"Not a valid URL",
													Toast.LENGTH_SHORT).show();
										}
									}
								}
							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).show();
			break;
		default:
			// Returning false passes unhandled items on to the framework.
			return false;
		}

		return true;
	}

	/**
	 * Returns true only when the drawer was open; edit and search modes are closed only in that
	 * case. onBackPressed relies on this result to decide whether back was consumed.
	 */
	private boolean closeNavigationDrawerAndActionModesIfShowing() {
		boolean handled = false;
		if (closeNavigationDrawer()) {
			closeEditMode();
			closeSearchMode();
			handled = true;
		}
		return handled;
	}

	private void openNavigationDrawer() {
		if (!isNavigationDrawerOpen()) {
			mDrawerLayout.openDrawer(mDrawerList);
		}
	}

	private boolean closeNavigationDrawer() {
		boolean closed = false;
		if (isNavigationDrawerOpen()) {
			mDrawerLayout.closeDrawer(mDrawerList);
			closed = true;
		}
		return closed;
	}

	/**
	 * Row views check mEditMode, so re-binding the adapter after starting the action mode swaps
	 * temperatures and icons for delete buttons.
	 */
	private void openEditMode() {
		openNavigationDrawer();
		mEditMode = startActionMode(new EditActionMode());
		mEditMode.setCustomView(getLayoutInflater().inflate(
				R.layout.action_bar_edit_mode, null));
		mLocationsAdapter.notifyDataSetChanged();
	}

	private void closeEditMode() {
		if (mEditMode != null) {
			mEditMode.finish();
		}
	}

	private void closeSearchMode() {
		if (mSearchMenuItem != null) {
			mSearchMenuItem.collapseActionView();
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes the drawer and its modes, then any open hourly data on the page, and
		// only then finishes the activity.
		if (!closeNavigationDrawerAndActionModesIfShowing()
				&& (mCurrentLocationView == null || !mCurrentLocationView
						.closeHourlyDataIfOpen())) {
			finish();
		}
	}

	/**
	 * Drives edit mode for the favourites: starting it shows the delete hint, and ending it clears
	 * mEditMode before re-binding so rows return to temperatures and icons.
	 */
	private final class EditActionMode implements ActionMode.Callback {
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			setupNavDrawerHelp(true);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			Toast.makeText(MainActivity.this, "Got click: " + item,
					Toast.LENGTH_SHORT).show();
			mode.finish();
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			mEditMode = null;
			setupNavDrawerHelp(false);
			mLocationsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Adapter for the favourite locations in the navigation drawer; shows
	 * delete buttons while in edit mode.
	 */
	public class LocationsAdapter extends BaseAdapter {
		private static final int VIEW_TYPE_ITEM = 0;

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public int getCount() {
			return App.mLocations.size();
		}

		@Override
		public int getItemViewType(int position) {
			return VIEW_TYPE_ITEM;
		}

		@Override
		public Object getItem(int position) {
			return App.mLocations.get(position);
		}

		/**
		 * Linear search by id over the favourites; returns null when no favourite has that id.
		 */
		public Object getItemByLocationId(String locationId) {
			for (int i = 0; i < App.mLocations.size(); i++) {
				Location location = App.mLocations.get(i);
				if (location.getLocationId().equals(locationId)) {
					return location;
				}
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			/*
			 * Stable IDs let drag/drop keep track of items, rather than the
			 * default of using the position.
			 */
			return App.mLocations.get(position).hashCode();
		}

		@Override
		public boolean isEnabled(int position) {
			// Rows aren't clickable as list items; selection goes through onLocationClicked on a
			// child view, which reads the location from the row's tag.
			return false;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			Location location = (Location) getItem(position);
			if (view == null) {
				view = getLayoutInflater().inflate(
						R.layout.list_item_location, parent, false);
			}

			// onLocationClicked reads this tag from the clicked view's parent, so the clickable
			// view must be a direct child of the row.
			view.setTag(location);

			TextView textView1 = (TextView) view
					.findViewById(android.R.id.text1);
			TextView textView2 = (TextView) view
					.findViewById(android.R.id.text2);

			final String locationName = location.getLocationName();
			textView1.setText(locationName);

			final String locationDescription = location.getLocationContainer();
			if (locationDescription != null && locationDescription.length() != 0) {
				textView2.setVisibility(View.VISIBLE);
				textView2.setText(location.getLocationContainer());
			} else {
				textView2.setVisibility(View.GONE);
			}

			/*
			 * Hide the drag handle if only one item is present.
			 */
			View dragHandleView = (View) view.findViewById(R.id.drag_handle);
			// INVISIBLE rather than GONE keeps row layout the same whether or not reordering is
			// possible.
			dragHandleView.setVisibility(App.mLocations.size() > 1 ? View.VISIBLE
					: View.INVISIBLE);

			TextView currentTemperatureView = (TextView) view
					.findViewById(R.id.currentTemperature);
			ImageView weatherTypeImageView = (ImageView) view
					.findViewById(R.id.weatherType);

			ImageView mDeleteButtonView = (ImageView) view
					.findViewById(R.id.deleteButton);
			// In edit mode the delete button replaces temperature and icon; its content
			// description names the location for accessibility services.
			if (mEditMode != null) {
				currentTemperatureView.setVisibility(View.GONE);
				weatherTypeImageView.setVisibility(View.GONE);
				mDeleteButtonView.setVisibility(View.VISIBLE);
				mDeleteButtonView.setContentDescription(Helper
						.formatForDisplay(location.getLocationName(),
								location.getLocationContainer(),
								App.context, R.string.deleteButton));
			} else {
				mDeleteButtonView.setVisibility(View.GONE);
				currentTemperatureView.setText(Helper
						.formatForDisplay(
								location.getCurrentTemperature(),
								MainActivity.this,
								R.string.tempInDegrees));
				currentTemperatureView.setVisibility(View.VISIBLE);
				currentTemperatureView.setContentDescription(Helper
						.formatForDisplay(
								location.getCurrentTemperature(), App.context,
								R.string.tempForAccessibility));
				weatherTypeImageView
						.setImageResource(location
								.getCurrentWeatherTypeResID(MainActivity.this));
				weatherTypeImageView.setVisibility(View.VISIBLE);
				weatherTypeImageView.setContentDescription(location
						.getCurrentWeatherDescription());
			}

			return view;
		}
	}

	/**
	 * The stored intent is cleared before parsing so it is handled only once. A payload such as
	 * "123::Town::County" becomes Location("123", null, "Town", "County"); fewer than three parts
	 * or an empty id are ignored, and nothing is added at the favourites limit.
	 */
	private void reactToNfcAction() {
		if (mNfcAction != null) {
			Parcelable[] rawMsgs = mNfcAction
					.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
			mNfcAction = null;
			// only one message sent during tap (Android beam) -> index 0 only
			NdefMessage msg = (NdefMessage) rawMsgs[0];
			NdefRecord recordContent = msg.getRecords()[0];
			final String msgWeather = new String(recordContent
					.getPayload());
			final String[] lines = msgWeather.split("::");
			if (lines.length >= 3 && lines[0].length() > 0) {
				if (!isMaximumFavouritesReached()) {
					selectLocation(new Location(lines[0], null, lines[1],
							lines[2]), true);
				}
			}
		}
	}

	/**
	 * Extracts a location from an intent: either a web URL ending in
	 * /weather/ followed by a numeric location id, or search data in the form
	 * id::name::container.
	 */
	private Location extractLocationFromIntent(Intent intent) {
		Location location = null;
		String dataString = intent.getDataString();
		Logger.d(TAG, "extractLocationFromIntent: dataString=" + dataString);
		if (dataString != null && dataString.length() > 0) {
			// For data ending in "/weather/12345" the split gives two parts; the Integer round
			// trip keeps only numeric ids and normalises them, so "007" becomes "7". Non-numeric
			// text, extra path segments or values beyond int range throw and fall through to the
			// "::" format.
			String[] segments = intent.getDataString().split("/weather/");
			if (segments.length == 2 && segments[1].length() > 0) {
				try {
					// Makes sure we numerically validate the input.
					final String locationIdStr = (((Integer) Integer
							.valueOf(segments[1])).toString());
					// Name and container are left empty here; only the id comes from the URL.
					location = new Location(locationIdStr, null, "", "");
					return location;
				} catch (NumberFormatException ex) {
					// Not a numeric id; try the search data format below.
				}
			}
			// Data such as "123::Town::County" yields a location with that id, name and container;
			// anything else leaves the result null.
			segments = intent.getDataString().split("::");
			if (segments.length >= 3 && segments[0].length() > 0) {
				location = new Location(segments[0], null, segments[1],
						segments[2]);
			}
		}
		return location;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Location location = null;
		Logger.logIntentExtras(intent);
		if (intent.getAction() != null) {
			boolean locationsAreAmbiguous = false;
			// NFC intents are only stored; VIEW data is parsed; SEARCH uses the results held in
			// App.locatorResults.
			if (intent.getAction().equals(NfcAdapter.ACTION_NDEF_DISCOVERED)) {
				/*
				 * These are deferred until onResume().
				 */
				mNfcAction = intent;
			} else if (intent.getAction().equals(Intent.ACTION_VIEW)) {
				location = extractLocationFromIntent(intent);
			} else if (intent.getAction().equals(Intent.ACTION_SEARCH)) {
				LocatorSearchResult[] results = App.locatorResults;
				if (results != null) {
					// A single result is used unless its id is empty or "0".
					if (results.length == 1) {
						LocatorSearchResult result = results[0];
						if (result.id != null && result.id.length() > 0
								&& !result.id.equals("0")) {
							location = new Location(result.id, null,
									result.name, result.container);
						}
					} else {
						/*
						 * Several results: take the one whose name matches the
						 * search query exactly, if it is unique.
						 */
						String searchQuery = intent.getExtras()
								.getString(SearchManager.QUERY).trim();
						// With several results the first exact, case-insensitive name match is
						// kept; a second match marks the choice as ambiguous and stops the scan,
						// so a query matching two results selects the first of them.
						if (searchQuery.length() > 0) {
							for (LocatorSearchResult result : results) {
								if (result.name.compareToIgnoreCase(searchQuery) == 0) {
									if (location == null) {
										location = new Location(result.id,
												null, result.name,
												result.container);
									} else {
										/*
										 * Too bad. We can't map a search
										 * response to a unique location.
										 */
										locationsAreAmbiguous = true;
										break;
									}
								}
							}
						}
					}
				}
			}

			if (location != null) {
				closeSearchMode();
				selectLocation(location, true);
				// The toast naming the chosen location is shown only when it has a container to
				// tell it apart.
				if (locationsAreAmbiguous) {
					/*
					 * Tell the user which of the matching locations was chosen.
					 */
					String locationName = getCurrentLocation()
							.getLocationName();
					String locationContainerName = getCurrentLocation()
							.getLocationContainer();
					if (locationContainerName != null
							&& locationContainerName.length() > 0) {
						Toast.makeText(
								MainActivity.this,
								getString(
										R.string.locationWithDuplicatesSelected,
										locationName, locationContainerName),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
		else
		{
			// Intents without an action carry widget extras; they are only stored here, and
			// onResume, which follows, applies them.
			if (intent.hasExtra("WidgetClickType"))
			{
				mWidgetAction = intent.getIntExtra("WidgetClickType", 1);
				mWidgetIndex = intent.getIntExtra("WidgetIndex", 0);
				Logger.d(TAG, "onNewIntent: mWidgetAction="
						+ mWidgetAction + " mWidgetIndex=" + mWidgetIndex);
			}
		}
	}

	/**
	 * reactToWidgetDaySelection()
	 * @param t - LocationView whose day tabs will be selected
	 * 
	 * Selects the appropriate day based on the widget action type.
	 */
	private void reactToWidgetDaySelection(LocationView t)
	{
		// Actions 1 to 5 map to day tabs 0 to 4; other values select nothing. The tab is taken
		// from mCurrentLocationView's tab container, while t is only passed as the click's view.
		if (mWidgetAction != null)
		{
			int dayIndex = -1;

			switch (mWidgetAction)
			{
				case 1 : dayIndex = 0;
						break;
						
				case 2 : dayIndex = 1;
						break;
						
				case 3 : dayIndex = 2;
						break;
	
				case 4 : dayIndex = 3;
						break;
	
				case 5 : dayIndex = 4;
						break;
	
				default : 	break;
			}
			if (dayIndex >= 0)
			{
				if (mCurrentLocationView != null &&
					mCurrentLocationView.mDayTabsContainer != null &&
					mCurrentLocationView.mDayTabsContainer.getChildCount() > dayIndex)
				{
					Logger.d(TAG, "reactToWidgetDaySelection: widgetAction="
							+ mWidgetAction
							+ " dayIndex=" + dayIndex);
					// The request is cleared only after a tab was found; when the page has too few
					// tabs it stays pending so instantiateItem or onPageSelected can retry.
					mWidgetAction = null;
					final DayTab selectedDay = (DayTab) mCurrentLocationView.mDayTabsContainer.getChildAt(dayIndex);
					selectedDay.onClick(t);
					mCurrentLocationView.mDayTabsContainer.requestChildFocus(selectedDay, selectedDay);
				}
				else
				{
					Logger.w(TAG, "reactToWidgetDaySelection: dayIndex " + dayIndex
							+ " out of bounds");
				}
			}
		}
	}
	
	/**
	 * reactToWidgetAction()
	 * 
	 * Takes action based on an intent that was received from the Home Screen widget.
	 * Most of this function is now responsible for selecting the correct page and day based on the widget's index and action.
	 */
	private void reactToWidgetAction()
	{
		if (mWidgetAction != null)
		{
			// The index is clamped to the number of favourites, so index 5 with 3 favourites opens
			// page 3, the last favourite.
			final int widgetIndex = Math.min(mWidgetIndex, App.mLocations.size());
			mCurrentLocation = (widgetIndex == 0) ? App.mGpsLocation : App.mLocations.get(widgetIndex - 1);
			// Changing the page can trigger onPageSelected, which may already apply and clear the
			// request; the second null check below covers that.
			mVerticalViewPager.setCurrentItem(widgetIndex);
			LocationView locationView = getCurrentLocationView();
			Logger.d(TAG, "reactToWidgetAction: widgetAction="
					+ mWidgetAction
					+ " widgetIndex=" + mWidgetIndex
					+ " currentLocationView=" + ((locationView == null) ? "null" : "valid"));
			if (mWidgetAction != null)
			{
				switch (mWidgetAction)
				{
					case 1 :
					case 2 :
					case 3 :
					case 4 :
					case 5 :
						if (locationView != null)
						{
							reactToWidgetDaySelection(locationView);
							// Cleared even when the tab wasn't found, so the widget day is not
							// retried from this path.
							mWidgetAction = null;
						}
						break;
		
					default : ;
				}
			}
		}
	}

	/**
	 * Check the connectivity status.
	 */
	protected void showConnectionStatus() {
		if (NetworkHandler.isConnected()) {
		}
	}

	/**
	 * Refreshes data when connectivity returns.
	 */
	@Override
	public void onConnectionChanged() {
		Logger.d(TAG, "onConnectionChanged: isConnected=" + NetworkHandler.isConnected());
		// On reconnect the current location is refreshed only if its data is old; with no location
		// a new fix is requested. Pages are always rebuilt so they can reflect the new
		// connectivity.
		if (NetworkHandler.isConnected()) {
			/*
			 * Refresh the current location's data if it is old.
			 */
			if (mCurrentLocation != null) {
				Logger.d(TAG, "onConnectionChanged: isWeatherDataOld()="
						+ mCurrentLocation.isWeatherDataOld());
				Logger.d(TAG, "onConnectionChanged: isWarningsDataOld()="
						+ mCurrentLocation.shouldRequestWarningsData());
				WeatherIntentService.refreshDataIfOld(mCurrentLocation);
			} else {
				Logger.d(TAG, "onConnectionChanged: mCurrentLocation is null => request location");
				forceLocationUpdate();
			}
		}
		mVerticalPagerAdapter.notifyDataSetChanged();
	}

	public void onLocationClicked(View view) {
		Location location = (Location) ((View) view.getParent()).getTag();
		selectLocation(location, true);
	}

	private void setupNavigationDrawer() {
		mListView = (DragSortListView) findViewById(R.id.favouritesList);
		mLocationsAdapter = new LocationsAdapter();
		mListView.setAdapter(mLocationsAdapter);
		mListView.setEmptyView(findViewById(android.R.id.empty));

		// The delete button's id is passed as the click-remove view, so tapping it removes the row
		// through the remove listener; the drag handle id starts drags.
		final DragSortController dragSortController = new DragSortController(
				mListView, R.id.drag_handle, 0, 0, R.id.deleteButton);
		dragSortController.setRemoveEnabled(true);
		mListView.setFloatViewManager(dragSortController);

		mListView.setDropListener(new DragSortListView.DropListener() {
			// from and to are list positions, and the pager page is list position + 1, so dragging
			// the first favourite to position 2 shows page 3. The move is done under the same lock
			// selectLocation uses.
			@Override
			public void drop(int from, int to) {
				/*
				 * Move the favourite, then update both the list and the pager.
				 */
				synchronized (App.mLocations) {
					Location removedLocation = App.mLocations.remove(from);
					App.mLocations.add(to, removedLocation);
				}
				MainActivity.this.mLocationsAdapter.notifyDataSetChanged();
				MainActivity.this.mVerticalViewPager.setCurrentItem(to + 1);
				MainActivity.this.mVerticalPagerAdapter.notifyDataSetChanged();
				mLocationsChanged = true;
				Helper.setAnyLocationsEverReordered();
			}
		});

		mListView.setRemoveListener(new DragSortListView.RemoveListener() {
			@Override
			public void remove(int which) {
				// Runs under the same lock as selectLocation so the list isn't changed while it is
				// searched.
				if (App.mLocations.size() > 0) {
					Location deletedLocation;
					synchronized (App.mLocations) {
						deletedLocation = App.mLocations.get(which);
						App.mLocations.remove(which);
					}
					if (deletedLocation == getCurrentLocation()) {
						/*
						 * Show a neighbouring favourite in place of the
						 * deleted one.
						 */
						if (App.mLocations.size() > 0) {
							// The neighbour before the deleted one is shown, or the new first
							// favourite: deleting index 2 selects index 1, deleting index 0
							// selects the new index 0. false keeps the drawer open so more rows
							// can be deleted.
							selectLocation(App.mLocations.get(which > 0 ? which - 1
									: 0), false);
						} else {
							/*
							 * No favourites left: close edit mode and the
							 * drawer and show the first-run view.
							 */
							closeEditMode();
							closeNavigationDrawer();
							LocationView currentLocationView = getCurrentLocationView();
							if (currentLocationView != null) {
								currentLocationView
										.clearDisplay(LocationView.ViewState.FIRSTEVER);
							}
						}
					}
					MainActivity.this.mLocationsAdapter.notifyDataSetChanged();
					MainActivity.this.mVerticalPagerAdapter
							.notifyDataSetChanged();
					mLocationsChanged = true;
					Helper.setAnyLocationsEverDeleted();
				}
			}
		});

		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches are forwarded to the controller so drags and delete taps are recognised
				// on the list.
				return dragSortController.onTouch(v, event);
			}
		});

		mListView.setItemsCanFocus(true);

		refreshDisplayedGpsLocation();
	}

	/**
	 * Variant for background threads: the refresh touches views, so it is posted to the UI
	 * handler.
	 */
	public void refreshDisplayedGpsLocationFromBackgroundThread() {
		mHandler.post(new Runnable() { public void run() { refreshDisplayedGpsLocation(); } });
	}

	/**
	 * Returns false and changes nothing when there is no GPS location; otherwise fills the
	 * drawer's GPS entry with name, container, temperature and weather icon.
	 */
	public boolean refreshGpsLocationInNavigationDrawer() {
		Location location = App.mGpsLocation;
		boolean updatedDisplayWithNewValue = false;

		if (location != null) {
			TextView locationNameTextView = (TextView) findViewById(R.id.gpsLocationName);
			TextView locationContainerTextView = (TextView) findViewById(R.id.gpsLocationContainer);

			locationNameTextView.setText(location.getLocationName());
			locationContainerTextView.setText(location.getLocationContainer());

			TextView currentTemperatureView = (TextView) findViewById(R.id.gpsLocationTemperature);
			ImageView weatherTypeImageView = (ImageView) findViewById(R.id.gpsLocationWeatherType);

			currentTemperatureView.setText(Helper.formatForDisplay(location
					.getCurrentTemperature(), MainActivity.this,
					R.string.tempInDegrees));
			currentTemperatureView.setVisibility(View.VISIBLE);
			currentTemperatureView.setContentDescription(Helper
					.formatForDisplay(location.getCurrentTemperature(),
							App.context, R.string.tempForAccessibility));
			weatherTypeImageView.setImageResource(location
					.getCurrentWeatherTypeResID(MainActivity.this));
			weatherTypeImageView.setVisibility(View.VISIBLE);
			weatherTypeImageView.setContentDescription(location
					.getCurrentWeatherDescription());

			updatedDisplayWithNewValue = true;
		}
		return updatedDisplayWithNewValue;
	}

	/**
	 * Only when a GPS location exists: the current location is updated if page 0 is showing, then
	 * all pages are rebuilt to show the new details.
	 */
	public void refreshDisplayedGpsLocation() {
		if (refreshGpsLocationInNavigationDrawer()) {
			/*
			 * If current ViewPager is GPS location, update current location.
			 */
			if (mVerticalViewPager != null
					&& mVerticalViewPager.getCurrentItem() == 0) {
				mCurrentLocation = App.mGpsLocation;
			}
			/*
			 * Update main display to reflect new GPS details.
			 */
			mVerticalPagerAdapter.notifyDataSetChanged();
		}
	}

	public void onEditClicked(MenuItem menuItem) {
		openEditMode();
	}

	private void selectLocation(final Location location,
			final boolean closeNavigationDrawerAndActionModesIfShowing) {
		/*
		 * Shows the page of the given location. A location that is neither the
		 * GPS location nor an existing favourite is added as a new favourite at
		 * the end.
		 */
		synchronized (App.mLocations) {
			boolean locationAlreadyExists = false;

			// The GPS id is checked first, so a location with the same id as the GPS fix goes to
			// page 0 and is never added as a favourite; a null location also lands on page 0.
			if (location != null
					&& (App.mGpsLocation == null || !App.mGpsLocation
							.getLocationId().equals(location.getLocationId()))) {
				for (int i = 0; i < App.mLocations.size(); i++) {
					final Location tempLocation = App.mLocations.get(i);
					if (tempLocation.getLocationId().equals(
							location.getLocationId())) {
						locationAlreadyExists = true;
						mCurrentLocation = tempLocation;
						mVerticalViewPager.setCurrentItem(i + 1);
						break;
					}
				}
			} else {
				locationAlreadyExists = true;
				mCurrentLocation = App.mGpsLocation;
				mVerticalViewPager.setCurrentItem(0);
			}

			// A new favourite is appended, so its page equals the new list size: with 3
			// favourites, adding one gives size 4 and page 4.
			if (!locationAlreadyExists) {
				if (!mRestoredFromScreenReorientation) {
					postDelayedAnalytics(location);
				}
				App.mLocations.add(location);
				mCurrentLocation = location;
				mLocationsChanged = true;
				mVerticalViewPager.setCurrentItem(App.mLocations.size());
			}
		}

		// Callers that keep the drawer open, such as the delete handler, pass false.
		if (closeNavigationDrawerAndActionModesIfShowing) {
			closeNavigationDrawerAndActionModesIfShowing();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		Logger.d(TAG, "onPageSelected: position=" + position);
		// Page n maps to favourite n-1 and page 0 to the GPS location, which may be null.
		mCurrentLocationIndex = position;
		mCurrentLocation = position > 0 ? App.mLocations.get(position - 1)
				: App.mGpsLocation;
		// The cached view belongs to the previous page, so it is searched for again before use.
		resetCurrentLocationView();
		LocationView currentLocationView = getCurrentLocationView();
		Logger.d(TAG, "onPageSelected: position=" + position
				+ " location=" + (getCurrentLocation() == null ? "null" : getCurrentLocation().getLocationName())
				+ " currentLocationView="
				+ ((currentLocationView == null) ? "null" : "valid"));

		if (currentLocationView != null) {
			Logger.d(TAG, "onPageSelected: widgetAction="
					+ mWidgetAction + " widgetIndex=" + mWidgetIndex);
			// A pending widget request is applied only on the page it targets.
			if (mWidgetAction != null && mWidgetIndex == position) {
				reactToWidgetDaySelection(currentLocationView);
			}
		}

		/*
		 * Analytics, page turn and location view.
		 */
		postDelayedAnalytics(mCurrentLocation);
		// Rebuilding the menu updates whether the show-current-location item is visible for the
		// new page.
		invalidateOptionsMenu();
	}

	@TargetApi(16)
	@Override
	public void onPageScrollStateChanged(int state) {
		/*
		 * State 0 means scrolling has come to rest.
		 */
		Logger.d(TAG, "onPageScrollStateChanged: state=" + state);
		if (state == 0) {
			LocationView currentLocationView = getCurrentLocationView();
			if (currentLocationView != null) {
				/*
				 * Refresh the page once scrolling has settled.
				 */
				currentLocationView.refreshDisplay();
				/*
				 * Announce the page change for accessibility services.
				 */
				if (App.SUPPORTS_API_16_JELLY_BEAN) {
					// Spoken text lets accessibility services announce that the page has settled.
					currentLocationView
							.announceForAccessibility(App.context
									.getString(R.string.scrollStateIdolAccessibilityFix));
				}
			}
		}
	}

	/**
	 * Records an analytics page view for a location after a delay, so that
	 * quick swipes only record the location the user settles on.
	 */
	private class AnalyticsRunnable implements Runnable {
		/**
		 * Copied in by postDelayedAnalytics, so a later change of mCurrentLocation doesn't alter
		 * the pending page view.
		 */
		private Location mLocation;

		protected void setLocation(Location location) {
			mLocation = location;
		}

		@Override
		public void run() {
			/*
			 * Skip the first run after a screen reorientation.
			 */
			if (!mRestoredFromScreenReorientation) {
				final String locationName = mLocation != null ? mLocation.getLocationName() : null;
				if (locationName != null && locationName.length() > 0) {
					Logger.d(TAG, "AnalyticsRunnable: recordAnalyticsLocationView");
					// Page name is weather.forecast.<sanitised location name>.page.
					Helper.recordAnalyticsPageView(String.format(
							"weather.forecast.%1$s.page",
							TextUtils.getSanitisedText(mLocation.getLocationName())));
				} else {
					Logger.w(TAG, "AnalyticsRunnable: recordAnalyticsLocationView: locationName is null");
				}
			} else {
				Logger.d(TAG, "AnalyticsRunnable: mRestoredFromScreenReorientation=true");
				mRestoredFromScreenReorientation = false;
			}
			/*
			 * Later page views are posted without delay.
			 */
			mAnalyticsDelayMilliseconds = 0;
		}
	}

	private final AnalyticsRunnable mAnalyticsRunnable = new AnalyticsRunnable();
	/**
	 * Starts at one second and is set to zero after the first run.
	 */
	private int mAnalyticsDelayMilliseconds = 1 * 1000;

	/**
	 * Removing the pending runnable first means only the latest location is recorded when calls
	 * arrive within the delay: onResume followed by onPageSelected inside one second gives a
	 * single page view.
	 */
	private void postDelayedAnalytics(Location location) {
		mHandler.removeCallbacks(mAnalyticsRunnable);
		/*
		 * The location is stored in the runnable so later page changes don't
		 * affect it.
		 */
		mAnalyticsRunnable.setLocation(location);
		mHandler.postDelayed(mAnalyticsRunnable, mAnalyticsDelayMilliseconds);
	}

	/**
	 * Recreates the pages of the vertical pager on the UI thread.
	 */
	public static void forceRedrawVerticalViewpager() {
		// Static so other components can ask for all pages to be rebuilt; it does nothing when no
		// activity is alive.
		final MainActivity activity = App.mMainActivity;
		if (activity != null) {
			activity.mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (activity.mVerticalPagerAdapter != null) {
						activity.mVerticalPagerAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	/*
	 * Takes a screenshot of the window and shares it with the forecast text.
	 */
	private class PrepareShareTask extends AsyncTask<Void, Void, Intent> {
		boolean mDialogDismissed = false;

		String mForecastSummary;

		String mForecastDescription;

		Bitmap mBitmap;

		@Override
		protected void onPreExecute() {
			// The first call builds mProgressDialog through onCreateDialog, so the field is set
			// before the listener is attached below.
			MainActivity.this.showDialog(DIALOG_PREPARE_TASK_KEY);
			// Once the user dismisses the dialog, the result is dropped.
			mProgressDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							mDialogDismissed = true;
						}
					});
			mProgressDialog.show();
			mForecastSummary = getString(R.string.weatherForecastSummaryLine,
					mCurrentLocation.getLocationName());
			mForecastDescription = mCurrentLocationView.getForecastDescription();
			/*
			 * Get a Bitmap representation of the entire window.
			 */
			View baseView = getWindow().getDecorView();
			Rect rectContent = new Rect();
			baseView.getWindowVisibleDisplayFrame(rectContent);
			// The bitmap matches the visible frame; translating the canvas by the frame's top-left
			// puts the visible part at the bitmap's origin, cutting off areas outside it.
			mBitmap = Bitmap.createBitmap(rectContent.width(),
					rectContent.height(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(mBitmap);
			canvas.translate(-rectContent.left, -rectContent.top);
			baseView.draw(canvas);
		}

		@Override
		protected Intent doInBackground(Void... arg0) {
			/*
			 * Save the screenshot and build a share intent with the forecast
			 * as text and the summary as subject. Returns null if the file
			 * can't be written.
			 */
			OutputStream outStream = null;
			Intent intent = null;
			// Same name and directory as openFileOutput uses below, so the FileProvider URI points
			// at the written file; the authority must match the provider the app declares.
			File file = new File(getFilesDir(), "WeatherApp forecast.png");
			try {
				outStream = new BufferedOutputStream(openFileOutput(
						"WeatherApp forecast.png", Context.MODE_PRIVATE),
						64 * 1024);
				// PNG is lossless, so the quality argument has no effect on the output.
				mBitmap.compress(Bitmap.CompressFormat.PNG, 50, outStream);
			} catch (FileNotFoundException e) {
				// A null intent makes onPostExecute show the sharing error toast.
				return intent;
			} finally {
				try {
					if (outStream != null) {
						outStream.flush();
						outStream.close();
					}
				} catch (IOException ioEx) {
					return intent;
				}
			}
			intent = new Intent(Intent.ACTION_SEND)
					.setType("image/jpeg")
					.putExtra(Intent.EXTRA_TEXT, mForecastDescription)
					.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(MainActivity.this,
							"bbc.mobile.weather.fileprovider", file))
					.putExtra(Intent.EXTRA_SUBJECT, mForecastSummary)
					.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			return intent;
		}

		@Override
		protected void onPostExecute(Intent result) {
			// If the user dismissed the dialog (back or tap outside), the result is dropped
			// silently and nothing is shared.
			if (!mDialogDismissed) {
				mProgressDialog.dismiss();
				if (result != null) {
					startActivity(Intent.createChooser(result, getString(R.string.shareForecast)));
					Helper.recordAnalyticsEvent("menu_option", "share");
				} else {
					Toast.makeText(MainActivity.this,
							getString(R.string.errorSharingForecast),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Writes the same last-location id as onDestroy, directly to preferences; nothing is added
		// to the bundle.
		final String s = getCurrentLocation() != null
				&& getCurrentLocation() != App.mGpsLocation ? getCurrentLocation()
				.getLocationId() : "";
		App.prefs.edit().putString("PrefsLastShownLocation", s).commit();
		super.onSaveInstanceState(outState);
	}

	private void setupNavDrawerHelp() {
		setupNavDrawerHelp(false);
	}
	
	/**
	 * With no favourites the add-a-favourite hint is shown. In edit mode the delete hint shows
	 * until any location has ever been deleted. Otherwise the "favourites below" text gets a
	 * reorder hint (two or more favourites, never reordered) and a delete hint (never deleted):
	 * three favourites already reordered but never deleted give favourites-below plus delete. With
	 * nothing to say the view is hidden.
	 */
	private void setupNavDrawerHelp(final boolean inEditMode) {
		final TextView tv = (TextView) findViewById(R.id.navDrawerHelpText);
		String helpText = null;
		if (App.mLocations.size() == 0) {
			helpText = getString(R.string.navDrawerHelpNoFavouritesYet);
		} else {
			if (inEditMode) {
				if (!Helper.getAnyLocationsEverDeleted()) {
					helpText = getString(R.string.navDrawerHelpDeletePressed);
				}
			} else {
				boolean showReorderHelp = App.mLocations.size() >= 2 && 
						!Helper.getAnyLocationsEverReordered();
				boolean showEditHelp = !Helper.getAnyLocationsEverDeleted();
				if (showReorderHelp || showEditHelp) {
					StringBuilder helpTextBuilder = new StringBuilder(getString(R.string.navDrawerHelpFavouritesBelow));
					if (showReorderHelp) {
						helpTextBuilder.append(" ");
						helpTextBuilder.append(getString(R.string.navDrawerHelpReorder));
					}
					if (showEditHelp) {
						helpTextBuilder.append(" ");
						helpTextBuilder.append(getString(R.string.navDrawerHelpDelete));
					}
					helpText = helpTextBuilder.toString();
				}
			}
		}
		if (helpText != null) {
			tv.setText(helpText);
			tv.setVisibility(View.VISIBLE);
		} else {
			tv.setVisibility(View.GONE);
		}
	}
}
