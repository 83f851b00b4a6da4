/*
 * Runs the main forecast screen: a pager of per-location forecast pages (ForecastView driven by a
 * ForecastAdapter of controllers), a navigation drawer listing saved locations, and a toolbar menu
 * of actions. onCreate builds the toolbar, drawer and pager in that order and registers for
 * EventBus events. onResume consumes sticky deep-link and widget-click events, may prompt about
 * flood warnings, and starts a self-reposting one-minute refresh; onPause stops it and persists
 * the active location and day. Forecast, share, warning, timeout and status results arrive through
 * the onEventMainThread handlers. Adding, removing or moving a location updates the adapter, the
 * drawer, App's recent-location list, persisted locations and widget preferences together.
 */
package bbc.mobile.weather.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import bbc.mobile.weather.App;
import bbc.mobile.weather.Constants;
import bbc.mobile.weather.R;
import bbc.mobile.weather.WidgetBase;
import bbc.mobile.weather.nhwidget.NHWidget_4x1;
import bbc.mobile.weather.nhwidget.NHWidget_4x2;
import bbc.mobile.weather.adapter.ForecastAdapter;
import bbc.mobile.weather.controller.ForecastController;
import bbc.mobile.weather.decoration.AlertDialogFactory;
import bbc.mobile.weather.decoration.ToastFactory;
import bbc.mobile.weather.event.ConfigurationChangedEvent;
import bbc.mobile.weather.event.ForecastResultEvent;
import bbc.mobile.weather.event.GeoIdResultEvent;
import bbc.mobile.weather.event.OngoingLocationRequestEvent;
import bbc.mobile.weather.event.PermissionNotGrantedEvent;
import bbc.mobile.weather.event.PreferencesResultEvent;
import bbc.mobile.weather.event.ProgressSpinnerEvent;
import bbc.mobile.weather.event.RefreshEvent;
import bbc.mobile.weather.event.ShareResultEvent;
import bbc.mobile.weather.event.StatusChangedEvent;
import bbc.mobile.weather.event.TimeoutEvent;
import bbc.mobile.weather.event.UkWarningsResultEvent;
import bbc.mobile.weather.event.WarningsEvent;
import bbc.mobile.weather.event.WidgetClickEvent;
import bbc.mobile.weather.listener.OnDrawerListener;
import bbc.mobile.weather.listener.TaskListener;
import bbc.mobile.weather.model.CachedRecentLocation;
import bbc.mobile.weather.model.Locator;
import bbc.mobile.weather.model.PersistedRecentLocation;
import bbc.mobile.weather.model.UkWarnings;
import bbc.mobile.weather.task.CleanerTask;
import bbc.mobile.weather.task.LocationTask;
import bbc.mobile.weather.task.RefreshTask;
import bbc.mobile.weather.task.ShareTask;
import bbc.mobile.weather.task.UkWarningsTask;
import bbc.mobile.weather.util.AppRater;
import bbc.mobile.weather.util.ApplicationStoreUtil;
import bbc.mobile.weather.util.DeviceUtil;
import bbc.mobile.weather.util.LocationUtil;
import bbc.mobile.weather.util.Logger;
import bbc.mobile.weather.util.PreferenceUtil;
import bbc.mobile.weather.util.RecentLocationsUtil;
import bbc.mobile.weather.util.ResourceUtil;
import bbc.mobile.weather.util.WidgetPreferencesUtil;
import bbc.mobile.weather.util.network.NetworkConnectivity;
import bbc.mobile.weather.view.DrawerView;
import bbc.mobile.weather.view.ForecastView;

import de.greenrobot.event.EventBus;

/**
 * Registered on the default EventBus from onCreate until onDestroy; greenrobot EventBus calls the
 * public onEventMainThread methods on the main thread, one per event type.
 */
public class MainActivity extends IntentActivity implements ViewPager.OnPageChangeListener, OnDrawerListener {

	private final String TAG = MainActivity.class.getSimpleName();
	private DrawerView mDrawer;
	private Toolbar mToolbar;

	private ForecastView mForecastView;
	private ForecastAdapter mForecastAdapter;

	private ProgressDialog mProgressDialog;

	/**
	 * Pager position waiting to be applied, taken from saved state or persistence; setForecastView
	 * or restoreCurrentPositionAfterLandscapeSwitch applies it once and resets it to
	 * INVALID_POSITION.
	 */
	private int mRestoredPosition = Constants.INVALID_POSITION;
	/**
	 * Location and day asked for by a widget click; they stay set until
	 * restoreCurrentPositionAfterWidgetClick applies them after a forecast result, or
	 * checkForWidgetEvent applies and clears them at once.
	 */
	private int mIntentAtPosition = Constants.INVALID_POSITION;
	private int mIntentAtDay = Constants.INVALID_POSITION;
	/**
	 * Bundle keys for the ambience image size, saved as shortest and longest side so the pair
	 * means the same in either orientation.
	 */
	private static final String AMBIENCE_SHORTEST_DIMEN = "AmbienceShortestDimen";
	private static final String AMBIENCE_LONGEST_DIMEN  = "AmbienceLongestDimen";
	private ImageView mAmbienceImageView;
	/**
	 * Set by pollUkWarnings; the timed runnable reads it once, clears it and sends a single
	 * CHECK_FOR_UPDATE request.
	 */
	private boolean mShouldPollUkWarnings = false;
	/**
	 * Set by onResume when it neither followed a deep link nor started polling, so a later
	 * StatusChangedEvent that enables the app can run the flood-warning checks; pollUkWarnings
	 * clears it when it shows the setting dialog.
	 */
	private boolean mShouldShowUkFloodWarningsSettingPopUp = false;
	/**
	 * When false, the next recordAnalytics skips the app indexing action and sets this back to
	 * true; deep links and share results clear it.
	 */
	private boolean mShouldRecordAppIndexingAction = true;
	/**
	 * True from onCreate until the first onStop; while true, a widget click is left for the
	 * forecast-result handler rather than applied at once.
	 */
	private boolean isThisANewActivityInstance = false;
	/**
	 * Set when the user cancels the share progress dialog, so a late ShareResultEvent is ignored.
	 */
	private boolean mShareCanceled = false;
	/**
	 * Set after every activity result; the next recordAnalyticsPageView with a valid position
	 * skips recording and clears it, and pollUkWarnings won't request polling while it is set
	 * unless CUCUMBER_MODE is on.
	 */
	private boolean mRestoredWithinApplication = false;
	private AlertDialog mUkFloodWarningsSettingAlertDialog;
	private AlertDialog mUkFloodWarningsIssuedAlertDialog;
	/**
	 * Optional injected collaborators; each getter below falls back to the shared singleton while
	 * its field is null.
	 */
	private NetworkConnectivity mNetworkConnectivity;
	private PreferenceUtil mPreferenceUtil;
	private LocationUtil mLocationUtil;

	/**
	 * Bundle keys written in onSaveInstanceState and read back in setForecastView,
	 * onRestoreInstanceState and restoreAmbienceAfterRotation.
	 */
	private final String SELECTED_POSITION   = "SelectedPosition";
	private final String SELECTED_AMBIENCE   = "SelectedAmbience";
	private final String SELECTED_STATE      = "SelectedState";
	private final String SELECTED_MESSAGE    = "SelectedMessage";
	/**
	 * Request codes passed to startActivityForResult and told apart in onActivityResult.
	 */
	private final int SEARCH_REQUEST         = 1000;
	private final int SHARE_REQUEST          = 2000;

	/**
	 * Runs on the main thread; onResume posts the runnable, which runs at once and then reposts
	 * itself every 60000 ms (one minute) until onPause removes it.
	 */
	private final Handler mHandler = new Handler();
	private final Runnable mTimedRefreshRunnable = new Runnable() {
		public void run() {
			// The UK warnings update check runs at most once per request from pollUkWarnings,
			// whereas the refresh and drawer sign-in update run on every tick.
			if (mShouldPollUkWarnings) {
				mShouldPollUkWarnings = false;
				UkWarningsTask.getInstance().onRequest(UkWarningsTask.Mode.CHECK_FOR_UPDATE, null);
			}
			RefreshTask.getInstance().refresh();
			mDrawer.adjustMenuBasedOnSignInStatus();
			Logger.d(TAG, "Posting delayed mTimedRefreshRunnable");
			mHandler.postDelayed(this, 60000L);
		}
	};

	/**
	 * Picks the checks actionSearch applies: a widget-triggered search may skip them while App
	 * configuration isn't available.
	 */
	private enum SearchingFrom {
		APP,
		WIDGET
	}

	public void setNeworkUtil(NetworkConnectivity neworkUtil) {
		this.mNetworkConnectivity = neworkUtil;
	}

	/**
	 * Uses the injected instance if one was set, otherwise the shared NetworkConnectivity.
	 */
	private NetworkConnectivity getNetworkUtil() {
		return mNetworkConnectivity != null ? mNetworkConnectivity : NetworkConnectivity.getInstance();
	}

	public void setPreferenceUtil(PreferenceUtil preferenceUtil) {
		this.mPreferenceUtil = preferenceUtil;
	}

	private PreferenceUtil getPreferenceUtil() {
		return mPreferenceUtil != null ? mPreferenceUtil : PreferenceUtil.getInstance();
	}

	public void setLocationUtil(LocationUtil locationUtil) {
		this.mLocationUtil = locationUtil;
	}

	private LocationUtil getLocationUtil() {
		return mLocationUtil != null ? mLocationUtil : LocationUtil.getInstance();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.d(TAG, "onCreate");
		isThisANewActivityInstance = true;

		setContentView(R.layout.activity_main);
		AppRater.register(this, false);

		EventBus.getDefault().register(this);
		registerCucumberHook();

		// The callback is set before checkForPermissions and may run before setDrawer has assigned
		// mDrawer, hence the null check.
		setRequestPermissionCallback(new TaskListener<Boolean>() {
			@Override
			public void onTaskFinished(Boolean data) {
				if (mDrawer != null)
					mDrawer.notifyPreferencesChanged();
			}
		});
		checkForPermissions();

		setToolbar();
		setDrawer();
		setForecastView(savedInstanceState);
		registerNfcAdapter();
		restoreAmbienceAfterRotation(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (!isForecastAdapterReady()) { updateForecastAdapter(); }
		if (!shouldFollowDeeplink()) { // mutually exclusive to shouldPollUkWarnings()
			if (!shouldPollUkWarnings()) {
				mShouldShowUkFloodWarningsSettingPopUp = true;
			}
		}
		else {
			// A deep link was just followed: skip the next app indexing action and cancel any
			// pending warnings poll for this resume.
			mFollowingDeepLink = false;
			mShouldRecordAppIndexingAction = false;
			mShouldPollUkWarnings = false;
		}
		checkForWidgetEvent();
		recordAnalytics();
		Logger.d(TAG, "Posting mTimedRefreshRunnable");
		mHandler.post(mTimedRefreshRunnable);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Run on each start, so the drawer's sign-in listener is set again after the activity
		// returns from the background.
		mDrawer.setDrawerIsSignInListener();
	}
	
	/**
	 * The position is read from persistence on the main thread, while the page view is recorded on
	 * a new background thread and is skipped entirely while a deep link is being followed.
	 */
	private void recordAnalytics() {
		final int restoredCurrentFavouritePosition = getActiveLocationPositionFromPersistence();
		if (!mFollowingDeepLink) {
			new Thread(new Runnable() {
				public void run() {
					recordAnalyticsPageView(restoredCurrentFavouritePosition);
				}}).start();
		}
		if (mShouldRecordAppIndexingAction)
			startAppIndexingAction(restoredCurrentFavouritePosition);
		else
			mShouldRecordAppIndexingAction = true;
	}

	/**
	 * Returns true while a sticky GeoIdResultEvent exists, even if recent locations aren't loaded
	 * yet; then the event stays sticky and is retried from the forecast-result handler. Without an
	 * event it returns the current mFollowingDeepLink value.
	 */
	private boolean shouldFollowDeeplink() {
		boolean followingDeepLink = true;

		GeoIdResultEvent geoIdResultEvent = EventBus.getDefault().getStickyEvent(GeoIdResultEvent.class);  
		if (geoIdResultEvent != null) {
			if (App.areRecentLocationsAvailable()) {
				int position;
				// Home-page links pick page 0 when the current location is shown and a provider is
				// enabled, else page 1 if there is more than one cached location, else open search
				// and stop following the link.
				if (geoIdResultEvent.getType() == GeoIdResultEvent.Type.NAVIGATE_TO_HOME_PAGE) {
					Logger.d(TAG, "Following deep link to homepage");
					if (getPreferenceUtil().showCurrentLocation() && LocationUtil.getInstance().isLocationProviderEnabled())
						mForecastView.setCurrentItem(0, false);
					else if (App.getRecentLocations().getCachedRecentLocationsCount() > 1)
						mForecastView.setCurrentItem(1, false);
					else {
						actionSearch();
						mFollowingDeepLink = false;
					}
				}
				else {
					Locator.Response response = geoIdResultEvent.getLocator().getGeoIdResponse();
					// processNewLocation returns INVALID_POSITION when the favourites limit is
					// reached, and getController needs an adapter whose count matches the location
					// list, so both are checked before the day tab is selected.
					position = processNewLocation(response.getId(), response.getName(), response.getContainer(), response.getCountry());
					if (position != Constants.INVALID_POSITION && isForecastAdapterReady())
						mForecastAdapter.getController(position).onDayTabClick(geoIdResultEvent.getForecastDayToShow());

					Logger.d(TAG, "Following deep link to " + response.getName());
				}

				// Whatever page is now current is used for analytics, including the unchanged page
				// when search was opened instead.
				int cachedRecentLocationPosition = mForecastView.getCurrentItem();
				CachedRecentLocation cachedRecentLocation = App.getRecentLocations().at(cachedRecentLocationPosition);

				if (!App.getAnalyticsUtil().hasPageViewEventOccurred())
					App.getAnalyticsUtil().recordAnalyticsPageView(cachedRecentLocation, cachedRecentLocationPosition);
				recordAppIndexingReferrerAnalytics(cachedRecentLocation.getCacheKey());

				// Removing the sticky event makes each deep link get handled only once.
				EventBus.getDefault().removeStickyEvent(geoIdResultEvent);
			}
		}
		else {
			followingDeepLink = mFollowingDeepLink;
		}

		return followingDeepLink;
	}

	/**
	 * Handles a sticky WidgetClickEvent posted by a widget. Called from onResume and, through
	 * getActiveLocationPositionFromPersistence(Bundle), from setForecastView and
	 * onRestoreInstanceState. The setting and search cases always remove the event; the
	 * open-location case removes it only when its checks pass, so otherwise it stays for a later
	 * call.
	 */
	private void checkForWidgetEvent() {
		WidgetClickEvent widgetClickEvent = EventBus.getDefault().getStickyEvent(WidgetClickEvent.class);
		if (widgetClickEvent != null) {
			switch (widgetClickEvent.getInteraction()) {
			case OPEN_SELECTED_LOCATION_AND_DAY :
				// The count test reads mIntentAtPosition before the assignment below replaces it
				// with the widget's position.
				if ((mForecastAdapter.getCount() >= mIntentAtPosition) && widgetClickEvent.containsValidPositionData()) {
					mRestoredPosition = Constants.INVALID_POSITION;
					mIntentAtPosition = widgetClickEvent.getPosition();
					mIntentAtDay = widgetClickEvent.getDay();
					Logger.d(TAG, String.format("Restoring from widget event for position: \"%1$d\" at day: \"%2$d\"", mIntentAtPosition, mIntentAtDay));
					RecentLocationsUtil.getInstance().setActiveLocation(mIntentAtPosition, mIntentAtDay); //overrides current state with states set by Widget.
					if (isThisANewActivityInstance || mForecastAdapter.getCount() < mIntentAtPosition) {
						// Do nothing - onResume and onEventMainThread(ForecastResultEvent) will take care of notifying case intent position is already available.
					}
					else {
						// In a running instance the pager and day tab switch now, and clearing the
						// pending values stops restoreCurrentPositionAfterWidgetClick from
						// applying them again.
						mForecastView.setCurrentItem(mIntentAtPosition, false);				
						mForecastAdapter.onDayTabClick(mIntentAtPosition, mIntentAtDay);	
						mIntentAtPosition = Constants.INVALID_POSITION;						
						mIntentAtDay = Constants.INVALID_POSITION;							
					}
					EventBus.getDefault().removeStickyEvent(widgetClickEvent);
				}
				break;
			case SHOW_CURRENT_LOCATION_SETTING:
				actionSettings();
				EventBus.getDefault().removeStickyEvent(widgetClickEvent);
				break;
			case SEARCH_FOR_LOCATION:
				actionSearch(SearchingFrom.WIDGET);
				EventBus.getDefault().removeStickyEvent(widgetClickEvent);
			}
		}
	}

	@Override
	protected void onPause() {
		mHandler.removeCallbacks(mTimedRefreshRunnable);
		RecentLocationsUtil.getInstance().setActiveLocation(getActiveLocationPosition(), getActiveLocationForecastDay());
		RecentLocationsUtil.getInstance().savePersistedRecentLocations();
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mUkFloodWarningsIssuedAlertDialog != null) { mUkFloodWarningsIssuedAlertDialog.dismiss(); }
		if (mUkFloodWarningsSettingAlertDialog != null) { mUkFloodWarningsSettingAlertDialog.dismiss(); }
		isThisANewActivityInstance = false;
		mForecastAdapter.onStop();
		AppRater.dismiss();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unbindDrawables(findViewById(R.id.root_view));
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		ForecastController controller = mForecastAdapter.getCurrentController();
		if (controller != null) {
			outState.putSerializable(SELECTED_STATE, controller.getState());
			outState.putSerializable(SELECTED_MESSAGE, controller.getMessage());
		}
		outState.putInt(SELECTED_POSITION, mForecastAdapter.getPosition());
		outState.putInt(SELECTED_AMBIENCE, mForecastAdapter.getAmbience() != 0 ? mForecastAdapter.getAmbience() : R.drawable.sunny_d);
		outState.putInt(AMBIENCE_SHORTEST_DIMEN
				, DeviceUtil.getInstance().getDisplayOrientation() == DeviceUtil.Orientation.PORTRAIT ?
						mAmbienceImageView.getWidth() : mAmbienceImageView.getHeight());
		outState.putInt(AMBIENCE_LONGEST_DIMEN
				, DeviceUtil.getInstance().getDisplayOrientation() == DeviceUtil.Orientation.PORTRAIT ?
						mAmbienceImageView.getHeight() : mAmbienceImageView.getWidth());
	}

	@Override
	protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mRestoredPosition = getActiveLocationPositionFromPersistence(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean shouldBeMenuVisible;
		if (App.DEBUG) {
			getMenuInflater().inflate(R.menu.main_activity_debug, menu);
			shouldBeMenuVisible = true;
		}
		else {
			getMenuInflater().inflate(R.menu.main_activity, menu);
			shouldBeMenuVisible = super.onCreateOptionsMenu(menu);
		}

		return shouldBeMenuVisible;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem locationMenuItem = menu.findItem(R.id.action_location);
		// The inflated menu may not contain the location menu item
		if (locationMenuItem != null)
			locationMenuItem.setVisible(shouldShowLocationMenuItem());

		return super.onPrepareOptionsMenu(menu);
	}

	public boolean shouldShowLocationMenuItem() {
		return !shouldHideLocationMenuItem();
	}

	/**
	 * Hidden when the current location is switched off, no location provider is enabled, or the
	 * current-location page (0) is already shown.
	 */
	public boolean shouldHideLocationMenuItem() {
		return !getPreferenceUtil().showCurrentLocation() || !getLocationUtil().isLocationProviderEnabled() ||
				(mForecastAdapter != null && mForecastAdapter.getPosition() == 0);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean shouldActionBeExecuted = true;
		if (!mDrawer.getActionBarDrawerToggle().onOptionsItemSelected(item)) {
			switch (item.getItemId()) {
			case R.id.action_search :
				actionSearch();
				break;
			case R.id.action_location :
				actionShowCurrentLocation();
				break;
			case R.id.action_share :
				actionShare();
				break;
			case R.id.action_uk_warnings :
				actionUKWarnings();
				break;
			case R.id.action_settings :
				actionSettings();
				break;
			case R.id.action_feedback :
				actionHelpAndFeedback();
				break;
			case R.id.action_other_apps :
				actionOtherApps();
				break;
			case R.id.action_debug_force_refresh :
				actionDebugForceRefresh();
				break;
			case R.id.action_debug_environment :
				actionDebugChangeEnvironment();
				break;
			case R.id.action_debug_activity :
				actionDebugActivity();
				break;
			default :
				shouldActionBeExecuted = super.onOptionsItemSelected(item);
				break;
			}
		}

		return shouldActionBeExecuted;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.d(TAG + ".onActivityResult", "resultCode = " + resultCode);
		switch(requestCode) {
			case SEARCH_REQUEST :
				switch (resultCode) {
					case RESULT_OK :
					   // On RESULT_OK the search activity's intent is expected to carry these four
					   // extras.
					   processNewLocation(data.getStringExtra("locationId"), data.getStringExtra("name"),
					    data.getStringExtra("container"), data.getStringExtra("countryCode"));
						mShouldRecordAppIndexingAction = true;
						// fall through
					default :
						mShouldRecordAppIndexingAction = true;
				}
				break;

			case SHARE_REQUEST :
				switch (resultCode) {
					case RESULT_OK:
						App.getAnalyticsUtil().recordAnalyticsEvent("menu_option", "share");
					default: break;
				}
				mShouldRecordAppIndexingAction = false;
				break;
		}

		mRestoredWithinApplication = true;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int newPosition) {
		if ((newPosition != getCurrentPosition()) && !mFollowingDeepLink) {
			startAppIndexingAction(newPosition);
		}

		// Rebuilds the menu so the location item hides on page 0 and shows elsewhere.
		invalidateOptionsMenu();
		mForecastAdapter.onPageSelected(newPosition);
	}

    @Override
    public void onPageScrollStateChanged(int state) {}

	@Override
	public void onItemClicked(int position) {
		mForecastView.setCurrentItem(position, true);
	}

	@Override
	public boolean attemptToRemoveItem(int positionToRemove) {
		boolean removedSuccesfully = false;

		if (isForecastAdapterReady()) {
			int previousCurrentPosition = getCurrentPosition();
			String previousLocationId = getLocationId(previousCurrentPosition);
			String previousLocationName = getLocationName(previousCurrentPosition);
			String previousLocationContainer = getLocationContainer(previousCurrentPosition);
			String previousLocationCountryCode = getLocationCountryCode(previousCurrentPosition);
			
			if (mForecastAdapter.removeController(positionToRemove)) {

				RecentLocationsUtil.getInstance().savePersistedRecentLocations();
				CleanerTask.getInstance().removeForecastDataFromCache(App.getRecentLocations().at(positionToRemove).getCacheKey());
				App.getRecentLocations().remove(positionToRemove);
				RefreshTask.getInstance().saveRecentLocations();
				updateActiveLocationForInstalledWidgets(positionToRemove, NHWidget_4x2.class);
				updateActiveLocationForInstalledWidgets(positionToRemove, NHWidget_4x1.class);

				EventBus.getDefault().post(new RefreshEvent(RefreshEvent.UserInitiatedRefresh.NO));
				updateAnalyticsLocationCountLabel();
				
				// Only when the shown page was removed and another location slid into its place:
				// with 4 cached locations (0 to 3), removing the shown page 2 leaves count 3, and
				// 2 != 3, so the former page 3 is now shown and is recorded; removing the shown
				// page 3 gives 3 == 3 and records nothing.
				if (previousCurrentPosition == positionToRemove &&
						previousCurrentPosition != App.getRecentLocations().getCachedRecentLocationsCount()) {
					startAppIndexingActionWhenCurrentlyBeingShownLocationHasChanged(previousLocationName, previousLocationContainer, 
							previousLocationCountryCode, previousLocationId);
					
					new Thread(new Runnable() {
				        public void run() {
				        	recordAnalyticsPageView(getCurrentPosition());
				        }
				    }).start();
				}
				
				// When the pager ends up on page 0 but the current location isn't shown, app
				// indexing for the previous page is ended.
				if (getCurrentPosition() == 0 && (!PreferenceUtil.getInstance().showCurrentLocation()
						|| !LocationUtil.getInstance().isLocationProviderEnabled())) {
					endAppIndexingAction(previousLocationName, previousLocationContainer, previousLocationCountryCode, previousLocationId);
				}

				removedSuccesfully = true;
			}
		}

		return removedSuccesfully;
	}

	/**
	 * Looks up every installed widget of the given provider class and rewrites the stored active
	 * position of those at or after the removed position, as the branches below show.
	 */
	private void updateActiveLocationForInstalledWidgets(int affectedLocation, Class<?> widgetClass) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(App.getContext());
		int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(App.getContext(), widgetClass));
		for (int widgetId : widgetIds) {
			int widgetActiveLocation = WidgetPreferencesUtil.getInstance().getActiveLocationPositionForWidgetId(widgetId);
			if (widgetActiveLocation == affectedLocation) {
				// A widget pointing at the removed location is moved to the location just before
				// it. Removing position 3 makes such a widget show position 2. Widgets on earlier
				// positions are left unchanged.
				WidgetPreferencesUtil.getInstance().setActiveLocationPositionForWidgetId(widgetId, widgetActiveLocation-1, WidgetBase.NextFavourite.RIGHT);
			} else if (widgetActiveLocation > affectedLocation) {
				// A widget on a later position follows its location, which moves down one place.
				WidgetPreferencesUtil.getInstance().setActiveLocationPositionForWidgetId(widgetId, widgetActiveLocation-2, WidgetBase.NextFavourite.RIGHT);
			}
		}
	}

	@Override
	public boolean attemptToMoveItem(int fromPosition, int toPosition) {
		boolean movedSuccesfully = false;

		if (isForecastAdapterReady()) {
			int previousCurrentPosition = getCurrentPosition();
			String previousLocationId = getLocationId(previousCurrentPosition);
			String previousLocationName = getLocationName(previousCurrentPosition);
			String previousLocationContainer = getLocationContainer(previousCurrentPosition);
			String previousLocationCountryCode = getLocationCountryCode(previousCurrentPosition);

			if (mForecastAdapter.moveController(fromPosition, toPosition)) {

				RecentLocationsUtil.getInstance().savePersistedRecentLocations();
				CachedRecentLocation item = App.getRecentLocations().remove(fromPosition);
				App.getRecentLocations().add(toPosition, item);
				RefreshTask.getInstance().saveRecentLocations();

				// Indexing and a page view are recorded only when the shown page lies in the moved
				// range, since only then can its content change.
				if (shouldRecordAppIndexingActions(fromPosition, toPosition)) {
					startAppIndexingActionWhenCurrentlyBeingShownLocationHasChanged(previousLocationName, previousLocationContainer, 
							previousLocationCountryCode, previousLocationId);
					
					new Thread(new Runnable() {
				        public void run() {
				        	recordAnalyticsPageView(getCurrentPosition());
				        }
				    }).start();
				}
				
				EventBus.getDefault().post(new RefreshEvent(RefreshEvent.UserInitiatedRefresh.NO));
				movedSuccesfully = true;
			}
		}

		return movedSuccesfully;
	}

	/**
	 * Orders the two positions and tests the current page against the inclusive range: moving 4 to
	 * 1 checks 1..4, so current page 2 gives true and page 0 gives false.
	 */
	private boolean shouldRecordAppIndexingActions(int fromPosition, int toPosition) {
		int auxPosition;

		if (fromPosition > toPosition) {
			auxPosition = fromPosition;
			fromPosition = toPosition;
			toPosition = auxPosition;
		}
		int currentPosition = getCurrentPosition();
		return ((currentPosition >= fromPosition) && (currentPosition <= toPosition));
	}

	@Override
	protected int getCurrentPosition() {
		return mForecastAdapter == null ? 0 : mForecastAdapter.getPosition();
	}

	@Override
	public int processNewLocation(String locationId, String locationName, String locationContainer, String countryCode) {
		int position = App.getRecentLocations().getPosition(locationId);
		if (position == 0)
			position = App.getRecentLocations().getCachedRecentLocationPosition(locationId);

		if (position != Constants.INVALID_POSITION) {
			mForecastView.setCurrentItem(position, false);
		}
		else if (maximumNumberOfFavouritesReached()) {
			position = Constants.INVALID_POSITION;
		}
		else {
			addCachedRecentLocation(locationId, locationName, locationContainer, countryCode);
			recordAnalyticsPageViewForNewLocation(countryCode, locationContainer, locationName, locationId);
			addNewLocationToDrawer(locationName, locationContainer, locationId);
			int positionToAddNewLocation = addNewLocationToAdapter();
			addPersistedRecentLocation(locationName, locationContainer, countryCode, locationId);

			RefreshTask.getInstance().refresh();
			position = positionToAddNewLocation;
		}

		return position;
	}

	private void addPersistedRecentLocation(String locationName, String locationContainer, String countryCode, String locationId) {
		// The persisted entry is saved asynchronously at the index addPersistedRecentLocation
		// returned.
		int positionAdded = RecentLocationsUtil.getInstance().addPersistedRecentLocation(new PersistedRecentLocation(null, null, locationName, locationContainer, countryCode, locationId));
		RecentLocationsUtil.getInstance().savePersistedRecentLocation(positionAdded, RecentLocationsUtil.Synchronous.NO);
	}

	private void addCachedRecentLocation(String locationId, String locationName, String locationContainer, String countryCode) {
		App.getRecentLocations().add(new CachedRecentLocation(locationId, locationName, locationContainer, countryCode));
		RefreshTask.getInstance().saveRecentLocations();
	}

	private int addNewLocationToAdapter() {
		mForecastAdapter.addController();
		// The new controller goes last: an adapter with 3 pages gets the new one at position 3,
		// which the pager then shows.
		int positionToAddNewLocation = mForecastAdapter.getCount() - 1;
		mForecastView.setCurrentItem(positionToAddNewLocation, false);
		return positionToAddNewLocation;
	}

	private void addNewLocationToDrawer(String locationName, String locationContainer, String locationId) {
		mDrawer.getAdapter().addItem();
		// Binding at the count after addItem keeps drawer and pager numbering equal, since the
		// drawer has no current-location item: with 3 pages and 2 drawer items, the new item is
		// bound at 3, the same as its pager page.
		mDrawer.getAdapter().bindContainer(mDrawer.getAdapter().getItemCount(), locationName, locationContainer, locationId);
	}

	/**
	 * Example: with a maximum of 10 and 11 cached locations, 11 - 1 = 10 >= 10, so a toast shows,
	 * the drawer opens and true is returned.
	 */
	private boolean maximumNumberOfFavouritesReached() {
		boolean maximumReached = true;
		if (App.getRecentLocations().getCachedRecentLocationsCount() - 1 >=  // -1 : Recent locations include the user's current location
				App.getConfig().getSettings().getMaximumFavourites()) {
			String message = String.format(getResources().getString(R.string.maximum_favourites_message),
					App.getConfig().getSettings().getMaximumFavourites());
			ToastFactory.getInstance().showToast(this, message, Toast.LENGTH_LONG, Gravity.CENTER);
			mDrawer.openDrawer();
		}
		else {
			maximumReached = false;
		}
		return maximumReached;
	}

	/**
	 * Returns true and shows a toast when no connection is available, so callers can simply stop.
	 */
	private boolean noNetworkConnection() {
		boolean noConnection = true;
		if (!getNetworkUtil().isConnectionAvailable()) {
			ToastFactory.getInstance().showToast(this, R.string.error_no_connection_toast, Toast.LENGTH_LONG, Gravity.CENTER);
		}
		else {
			noConnection = false;
		}
		return noConnection;
	}

	/**
	 * Any of the four configuration checks blocks searching and shows a single toast.
	 */
	private boolean statusAllowsSearches() {
		boolean searchAllowed = true;
		if (App.getConfig().getStatus().isAppSuspended() || !App.getConfig().getStatus().isAppAlive() ||
				!App.getConfig().getSettings().allowLocationSearch() || !App.getConfig().getSettings().allowWeatherRequests()) {
			ToastFactory.getInstance().showToast(this, R.string.toast_search_temporarily_disabled, Toast.LENGTH_LONG, Gravity.CENTER);
			searchAllowed = false;
		}
		return searchAllowed;
	}

	/**
	 * Only app suspension or the app not being alive blocks the action.
	 */
	private boolean statusAllowsAction() {
		boolean featureEnabled = true;
		if (App.getConfig().getStatus().isAppSuspended() || !App.getConfig().getStatus().isAppAlive()) {
			ToastFactory.getInstance().showToast(this, getString(R.string.toast_feature_temporarily_disabled), Toast.LENGTH_LONG, Gravity.CENTER);
			featureEnabled = false;
		}
		return featureEnabled;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean isKeyEventConsumed = true;
		switch(keyCode) {
			case KeyEvent.KEYCODE_BACK :
				if (!shouldCloseNavigationDrawer()) {
					if (isDetailedAdapterAvailable() && isForecastAvailable()) {
						mForecastAdapter.getCurrentController().getDetailedAdapter().onBackKeyPressed(
								new TaskListener() {
									public void onTaskFinished(Object o) {
										if (!shouldCloseNavigationDrawer())
											finish();
									}
								}
						);
					}
					else {
						finish();
					}
				}
				break;

			case KeyEvent.KEYCODE_MENU:
				if (mToolbar.isOverflowMenuShowing()) mToolbar.hideOverflowMenu();
				else mToolbar.showOverflowMenu();
				break;
			
			default : isKeyEventConsumed = super.onKeyUp(keyCode, event);
		}
		return isKeyEventConsumed;
	}
	
	/**
	 * Closes the drawer as a side effect and reports whether it was open.
	 */
	private boolean shouldCloseNavigationDrawer() {
		boolean navigationDrawerClosed = false;
		if (mDrawer != null && mDrawer.isNavigationDrawerOpen()) {
			mDrawer.closeDrawer();
			navigationDrawerClosed = true;
		}
		return navigationDrawerClosed;
	}
	
	private boolean isForecastAvailable() {
		return (mForecastAdapter != null && mForecastAdapter.getCurrentController() != null && mForecastAdapter.getCurrentController().isForecastAvailable());
	}	

	private boolean isDetailedAdapterAvailable() {
		return (mForecastAdapter != null && mForecastAdapter.getCurrentController() != null && mForecastAdapter.getCurrentController().getDetailedAdapter() != null);
	}

	private void setDrawer() {
		// Needs the action bar from setToolbar, which onCreate runs first.
		mDrawer = (DrawerView) getSupportFragmentManager().findFragmentById(R.id.drawer_fragment);
		mDrawer.setDrawer(this, R.id.drawer_fragment, (DrawerLayout) findViewById(R.id.drawer));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@SuppressLint("InlinedApi")
	private void setToolbar() {
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mToolbar.setTitle("");
		mToolbar.setNavigationContentDescription(ResourceUtil.getInstance().getString(R.string.navigation_drawer_open));
		setSupportActionBar(mToolbar);
		if (App.SUPPORTS_API_16_JELLY_BEAN) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
	}

	/**
	 * The first controller is built fresh or from the saved state and message, then the adapter is
	 * padded so the restored page exists: with a restored position of 3 and 1 controller, three
	 * more are added to reach 4. The pager keeps 2 pages each side and a 16dp margin, and the
	 * layout listener gives the adapter the ambience image's y position on screen after each
	 * layout.
	 */
	private void setForecastView(Bundle savedInstanceState) {
		mAmbienceImageView = (ImageView) findViewById(R.id.bg_ambience);
		mForecastAdapter = new ForecastAdapter(this, mAmbienceImageView);
		if (savedInstanceState==null)
			mForecastAdapter.addController();
		else {
			mForecastAdapter.addController((ForecastController.State)savedInstanceState.getSerializable(SELECTED_STATE), (TimeoutEvent.Message)savedInstanceState.getSerializable(SELECTED_MESSAGE));
		}

		mRestoredPosition = getActiveLocationPositionFromPersistence(savedInstanceState);
		if(mRestoredPosition != Constants.INVALID_POSITION) {
			int sizeOfAdapter = mForecastAdapter.getCount();

			while (sizeOfAdapter <= mRestoredPosition) {
				mForecastAdapter.addController();
				sizeOfAdapter = mForecastAdapter.getCount();
			}
		}

		mForecastView = (ForecastView) findViewById(R.id.forecast_view);
		mForecastView.setVelocity(1);
		mForecastView.setAdapter(mForecastAdapter);
		mForecastView.setOffscreenPageLimit(2);
		mForecastView.addOnPageChangeListener(this);
		mForecastView.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		if (mRestoredPosition != Constants.INVALID_POSITION) {
			mForecastView.setCurrentItem(mRestoredPosition, false);
			mRestoredPosition = Constants.INVALID_POSITION;
		}

		mForecastView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				int[] locationArray = new int[2];
				mAmbienceImageView.getLocationOnScreen(locationArray);
				mForecastAdapter.setAmbienceScreenOffset(locationArray[1]);
			}
		});
	}

	public void setForecastAdapter(ForecastAdapter forecastAdapter) {
		this.mForecastAdapter = forecastAdapter;
	}

	/**
	 * Widget searches go through actionSearchFromWidget, every other search through
	 * actionSearchFromApp.
	 */
	public boolean actionSearch(SearchingFrom searchingFrom) {
		return (searchingFrom == SearchingFrom.WIDGET)
				? actionSearchFromWidget()
				: actionSearchFromApp();
	}

	/**
	 * While App configuration isn't available the search screen opens without the status, limit
	 * and network checks.
	 */
	private boolean actionSearchFromWidget() {
		boolean handledByWidget = false;
		if (App.isConfigurationAvailable()) {
			handledByWidget = actionSearchFromApp();
		}
		else {
			Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
			startActivityForResult(intent, SEARCH_REQUEST);
			handledByWidget = true;
		}
		return handledByWidget;
	}

	/**
	 * The checks short-circuit, so only the first failing one shows its toast; the limit check may
	 * also open the drawer.
	 */
	private boolean actionSearchFromApp() {
		boolean handledApp = false;
		if (!statusAllowsSearches() || maximumNumberOfFavouritesReached() || noNetworkConnection()) {
			// Do nothing. Action not allowed
		}
		else {
			Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
			startActivityForResult(intent, SEARCH_REQUEST);
			handledApp = true;
		}
		return handledApp;
	}

	public boolean actionSearch() {
		return actionSearch(SearchingFrom.APP);
	}
	
	/**
	 * Page 0 is the current-location page; always returns true.
	 */
	private boolean actionShowCurrentLocation() {
		if (mForecastView != null) {
			mForecastView.setCurrentItem(0, false);
		}
		App.getAnalyticsUtil().recordAnalyticsEvent("menu_option", "show_current_location");
		return true;
	}

	/**
	 * Screenshots the root view through its drawing cache and hands it to ShareTask, whose result
	 * comes back as a ShareResultEvent. Returns true whenever the app is alive, even when a
	 * failure toast is shown.
	 */
	private boolean actionShare() {
		boolean handledShare = false;

		if (!App.getConfig().getStatus().isAppAlive()) {
			ToastFactory.getInstance().showToast(this, R.string.toast_feature_temporarily_disabled, Toast.LENGTH_LONG, Gravity.CENTER);
		}
		else {
			View v = findViewById(android.R.id.content).getRootView();
			v.setDrawingCacheEnabled(true);
			Bitmap bitmap = v.getDrawingCache();
			if (!mForecastAdapter.forecastAvailable() || bitmap == null) {
				ToastFactory.getInstance().showToast(this, R.string.error_failed_to_share, Toast.LENGTH_LONG, Gravity.CENTER);
			}
			else {
				showShareProgressDialog();
				ShareTask.getInstance().onShare(mForecastAdapter.getDay(), mForecastAdapter.getForecast(), bitmap);
			}
			v.setDrawingCacheEnabled(false);
			handledShare = true;
		}
		return handledShare;
	}

	/**
	 * Updates the menu, drawer and adapter for the current-location preference, shows loading,
	 * then starts a user refresh; analytics are recorded only for user-initiated refreshes.
	 */
	private boolean actionRefresh(RefreshEvent.UserInitiatedRefresh userInitiatedRefresh) {
		invalidateOptionsMenu();
		mDrawer.notifyPreferencesChanged();
		mForecastAdapter.notifyShowCurrentLocationPreferenceChanged(this);
		mForecastAdapter.notifyLoading(true);
		RefreshTask.getInstance().refresh(LocationTask.RefreshType.USER_REFRESH);

		if (userInitiatedRefresh == RefreshEvent.UserInitiatedRefresh.YES) {
			App.getAnalyticsUtil().recordAnalyticsEvent("menu_option", "refresh");
		}

		return true;
	}

	/**
	 * The warnings come back as a UkWarningsResultEvent that opens UkWarningsActivity.
	 */
	private boolean actionUKWarnings() {
		boolean canShowUkWarnings = false;
		if (!statusAllowsAction() || noNetworkConnection()) {
			// Do nothing. Warnings temporarily disabled.
		}
		else {
			UkWarningsTask.getInstance().onRequest(UkWarningsTask.Mode.SHOW_UK_WEATHER_WARNINGS, null);
			App.getAnalyticsUtil().recordAnalyticsEvent("menu_option", "show_weather_warnings");
			canShowUkWarnings = true;
		}
		return canShowUkWarnings;
	}

	private boolean actionSettings() {
		startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
		App.getAnalyticsUtil().recordAnalyticsEvent("menu_option", "settings");
		return true;
	}

	private boolean actionHelpAndFeedback() {
		startActivity(new Intent(getApplicationContext(), HelpActivity.class));
		App.getAnalyticsUtil().recordAnalyticsEvent("menu_option", "help_and_feedback");
		return true;
	}

	/**
	 * The installer package name picks which store's URL to open; a toast is shown when nothing
	 * can handle the intent, and true is always returned.
	 */
	private boolean actionOtherApps() {
		String applicationStoreName = getPackageManager().getInstallerPackageName(getPackageName());
		Intent viewWebStore = new Intent(Intent.ACTION_VIEW);
		viewWebStore.setData(Uri.parse(ApplicationStoreUtil.getApplicationStoreUrl(applicationStoreName).getApplicationStoreMoreFromUrl()));
		if (DeviceUtil.getInstance().isIntentAvailable(viewWebStore)) {
			startActivity(viewWebStore);
			App.getAnalyticsUtil().recordAnalyticsEvent("menu_option", "more_from_bbc");
		}
		else {
			ToastFactory.getInstance().showToast(this, R.string.error_no_web_browser, Toast.LENGTH_LONG, Gravity.CENTER);
		}
		return true;
	}

	private boolean actionDebugForceRefresh() {
		RefreshTask.getInstance().refresh(LocationTask.RefreshType.FORCE_REFRESH);
		return true;
	}

	private boolean actionDebugChangeEnvironment() {
		// Saves the chosen environment under App.Environment.NAME, resets PrefsWipeContentForV3 to
		// false and forces a refresh. The patterns are plain words, so matches acts as an equality
		// test, and any other choice falls through to LIVE.
		final String[] environment = {
				"INT",
				"TEST",
				"STAGE",
				"LIVE"};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Choose Environment")
				.setItems(environment, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The 'which' argument contains the index position
						// of the selected item
						Toast.makeText(MainActivity.this, "Chosen Environment: " + environment[which], Toast.LENGTH_LONG).show();

						if (environment[which].matches("INT")) {
							App.setEnvironment(App.Environment.INT);
							getSharedPreferences(App.Environment.NAME, 0).edit().putString(App.Environment.NAME, App.Environment.INT.toString()).commit();
						} else if (environment[which].matches("TEST")) {
							App.setEnvironment(App.Environment.TEST);
							getSharedPreferences(App.Environment.NAME, 0).edit().putString(App.Environment.NAME, App.Environment.TEST.toString()).commit();
						} else if (environment[which].matches("STAGE")) {
							App.setEnvironment(App.Environment.STAGE);
							getSharedPreferences(App.Environment.NAME, 0).edit().putString(App.Environment.NAME, App.Environment.STAGE.toString()).commit();
						} else {
							App.setEnvironment(App.Environment.LIVE);
							getSharedPreferences(App.Environment.NAME, 0).edit().putString(App.Environment.NAME, App.Environment.LIVE.toString()).commit();
						}

						PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putBoolean("PrefsWipeContentForV3", false).commit();

						Logger.d(TAG, "Environment: " + App.getEnvironment().toString());

						actionDebugForceRefresh();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();

		return true;
	}

	private boolean actionDebugActivity() {
		startActivity(new Intent(this, DebugActivity.class));
		return true;
	}

	/**
	 * Resets the cancel flag for this share; cancelling by back or a touch outside sets it, which
	 * makes onEventMainThread(ShareResultEvent) ignore the result.
	 */
	private void showShareProgressDialog() {
		mShareCanceled = false;
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(ResourceUtil.getInstance().getString(R.string.preparing_to_share));
		mProgressDialog.setCancelable(true);
		mProgressDialog.setCanceledOnTouchOutside(true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialogInterface) {
				mShareCanceled = true;
			}
		});
		mProgressDialog.show();
	}

    /**
     * Depth-first: each child is handled before its parent's removeAllViews, so every nested
     * background loses its callback.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

	/**
	 * Does nothing on a fresh start; missing sizes are passed as -1.
	 */
	private void restoreAmbienceAfterRotation(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			int restoredAmbience = savedInstanceState.getInt(SELECTED_AMBIENCE, R.drawable.sunny_d);
			mForecastAdapter.setRestoredAmbience(restoredAmbience
					 ,savedInstanceState.getInt(AMBIENCE_SHORTEST_DIMEN, -1)
					 ,savedInstanceState.getInt(AMBIENCE_LONGEST_DIMEN, -1));
		}
	}

	/**
	 * Maps page 0 to page 1 when the current location isn't shown, or to INVALID_POSITION when no
	 * other page exists: with count 1 and current location off, the result is INVALID_POSITION.
	 */
	public int getActiveLocationPosition() {
		int activeLocation = mForecastAdapter.getPosition();
		if (activeLocation == 0 && !getPreferenceUtil().showCurrentLocation()) {
			if (mForecastAdapter.getCount() > 1) {
				activeLocation = 1;
			}
			else {
				activeLocation = Constants.INVALID_POSITION;
			}
		}
		return activeLocation;
	}

	private int getActiveLocationForecastDay() {
		return this.mForecastAdapter.getDay();
	}

	/**
	 * Falls back when nothing valid is stored: with 3 cached locations and the current location
	 * off this gives 1, with it on 0, and with a single cached location 0.
	 */
	private int getActiveLocationPositionFromPersistence() {
		int activeLocation = RecentLocationsUtil.getInstance().getActiveLocation().getPosition();
		if (activeLocation == Constants.INVALID_POSITION) {
			if (App.getRecentLocations().getCachedRecentLocationsCount() > 1) {
				if (getPreferenceUtil().showCurrentLocation()) {
					activeLocation = 0;
				}
				else {
					activeLocation = 1;
				}
			}
			else {
				activeLocation = 0;
			}
		}
		return activeLocation;
	}

	/**
	 * Handles any sticky widget click first, which may overwrite the persisted active location; a
	 * saved bundle's position still wins over persistence.
	 */
	private int getActiveLocationPositionFromPersistence(Bundle savedInstanceState) {
		checkForWidgetEvent();
		int activeLocation;
		if (savedInstanceState != null) {
			activeLocation = savedInstanceState.getInt(SELECTED_POSITION);
		}
		else {
			activeLocation = getActiveLocationPositionFromPersistence();
		}

		return activeLocation;
	}

	/**
	 * Runs the checks in pollUkWarnings when allowed and reports whether it did.
	 */
	private boolean shouldPollUkWarnings() {
		boolean pollingUkWarnings = false;
		if (mustPollUkWarnings()) {
			pollUkWarnings();
			pollingUkWarnings = true;
		}
		return pollingUkWarnings;
	}

	/**
	 * Needs warnings requests allowed, the app alive and initial prompts not disabled by
	 * CUCUMBER_DISABLE_INTIAL_PROMPTS.
	 */
	public boolean mustPollUkWarnings() {
		return (App.getConfig().getSettings().allowUkWarningsRequests() &&
				App.getConfig().getStatus().isAppAlive() &&
				!App.CUCUMBER_DISABLE_INTIAL_PROMPTS);
	}

	/**
	 * Three independent checks: the opt-in dialog for users not yet aware, a request for the timed
	 * runnable to poll, and re-showing an issued-alert dialog. Both dialogs are created once and
	 * reused.
	 */
	private void pollUkWarnings() {
		/* If the user hasn't been made aware of severe flood alerts yet,
		 * show them a dialog box asking if they want to enable them.
		 */
		if (!getPreferenceUtil().getBooleanSharedPreference("PrefsUkFloodWarningsIsUserAware", false)) {
			if (mUkFloodWarningsSettingAlertDialog == null) {
				mUkFloodWarningsSettingAlertDialog = AlertDialogFactory.getInstance().getAlertDialog(this, AlertDialogFactory.Dialog.FLOOD_ALERTS_SETTING);
			}
			mUkFloodWarningsSettingAlertDialog.show();
			mShouldShowUkFloodWarningsSettingPopUp = false;
			App.getAnalyticsUtil().recordAnalyticsPageView("weather.flood_start_option.page", null);
		}

        // Polling needs warnings enabled (default true), the user made aware, and either a fresh
        // start rather than a return from another activity or CUCUMBER_MODE.
        if (getPreferenceUtil().getBooleanSharedPreference("PrefsUkFloodWarnings", true) &&
                getPreferenceUtil().getBooleanSharedPreference("PrefsUkFloodWarningsIsUserAware", false) &&
                (!mRestoredWithinApplication || App.CUCUMBER_MODE)) {
			if (mRestoredWithinApplication && App.CUCUMBER_MODE)
				Logger.d(TAG, "Calabash: Screen reorientation to recreate background/foreground scenario.");

			/* If the user has enabled Severe Flood Alerts, then
			 * tell the mTimedRefreshRunnable to poll for updates.
			 */
			mShouldPollUkWarnings = true;
			Logger.i(TAG, "Checking for updates in UK Warnings.");
		}

		// Show the flood alerts issued popup again if it was being shown
		if (getPreferenceUtil().getBooleanSharedPreference("PrefsUkFloodAlertBeingShown", false)) {
			if (mUkFloodWarningsIssuedAlertDialog == null) {
				mUkFloodWarningsIssuedAlertDialog =  AlertDialogFactory.getInstance().getAlertDialog(this, AlertDialogFactory.Dialog.FLOOD_ALERTS_ISSUED);
			}
			mUkFloodWarningsIssuedAlertDialog.show();

			getPreferenceUtil().setBooleanSharedPreference("PrefsUkFloodAlertBeingShown", true);
			App.getAnalyticsUtil().recordAnalyticsPageView("weather.flood_alert.page", null);
		}
	}

	/**
	 * May run on a background thread. Page 0 uses a fixed page name; other pages use the cached
	 * entry, or the persisted entry when the cached one is empty and valid. A return from another
	 * activity skips one recording and clears the flag.
	 */
	private void recordAnalyticsPageView(int restoredPosition) {
		if (restoredPosition != Constants.INVALID_POSITION) {
			if (!mRestoredWithinApplication) {
				if (restoredPosition == 0) {
					App.getAnalyticsUtil().recordAnalyticsPageView("weather.forecast.user_location.page", null);
				}
				else {
					CachedRecentLocation cachedRecentLocation = App.getRecentLocations().at(restoredPosition);
					if (cachedRecentLocation.isEmpty()) {
						PersistedRecentLocation persistedRecentLocation = RecentLocationsUtil.getInstance().getPersistedRecentLocation(restoredPosition);
						if (persistedRecentLocation.containsValidData())
							App.getAnalyticsUtil().recordAnalyticsPageView(persistedRecentLocation.getLocationCountryId()
									, persistedRecentLocation.getLocationContainer(), persistedRecentLocation.getLocationName()
									, persistedRecentLocation.getGeoId());
					}
					else {
						App.getAnalyticsUtil().recordAnalyticsPageView(cachedRecentLocation, restoredPosition);
					}
				}
			}
			else {
				mRestoredWithinApplication = false;
			}
		}
	}
	
	private void recordAnalyticsPageViewForNewLocation(String countryCode, String locationContainer, String locationName,
			String locationId) {
		updateAnalyticsLocationCountLabel();
		App.getAnalyticsUtil().recordAnalyticsPageView(countryCode, locationContainer, locationName, locationId);
	}
	
	/**
	 * Counts favourites only: with 4 cached locations the label is "4" when the current location
	 * is shown and a provider is enabled, otherwise "3".
	 */
	private void updateAnalyticsLocationCountLabel() {
		boolean isGeoLocationEnabled = PreferenceUtil.getInstance().showCurrentLocation() && getLocationUtil().isLocationProviderEnabled();
		int numberOfRecentLocations = App.getRecentLocations().getCachedRecentLocationsCount();
		App.getAnalyticsUtil().updateLabel("favourite_locations_count", isGeoLocationEnabled ? (String.valueOf(numberOfRecentLocations)) : (String.valueOf(numberOfRecentLocations - 1)));
	}

	private void changeLocationPreferencesIfNeeded() {
		invalidateOptionsMenu();
		mDrawer.notifyPreferencesChanged();
		mForecastAdapter.notifyShowCurrentLocationPreferenceChanged(this);
		updateAnalyticsLocationCountLabel();
		actionRefresh(RefreshEvent.UserInitiatedRefresh.NO);
	}

	/**
	 * The drawer's previous current-location details are read before rebinding so a change of user
	 * location can be detected. Page 0 binds the drawer header and other pages bind the drawer
	 * item at the same position. ERROR results clear loading at the event's own position.
	 */
	private void bindForecastData(int position, ForecastResultEvent event) {
		String name = App.getRecentLocations().at(position).getName();
		String container = App.getRecentLocations().at(position).getContainer();
		String countryCode = App.getRecentLocations().at(position).getCountryCode();
		String cacheKey = App.getRecentLocations().at(position).getCacheKey();
		
		//Temporarily stored for further comparison
		String previousGeoLocationName = mDrawer.getGeoLocationName();
		String previousGeoLocationContainer = mDrawer.getGeoLocationContainer();
		String previousGeoLocationCountryCode = mDrawer.getGeoLocationCountryCode();

		if (position == 0) {
			mDrawer.bindCurrentLocation(name, container, countryCode);
		} else {
			mDrawer.getAdapter().bindContainer(position, name, container, cacheKey);
		}
		switch (event.getType()) {
			case READY:
				if (position == 0)
					mDrawer.bindCurrentLocationForecast(event.getForecast());
				else
					mDrawer.getAdapter().bindForecast(position, event.getForecast());

				// Runs before bindForecast below, while controller 0 still holds its earlier geo
				// id, so a different id means the user's location changed.
				if (position == 0 &&
						getCurrentPosition() == 0 &&
						!event.getForecast().getGeoId().equals(mForecastAdapter.getController(0).getGeoId())) {
					recordAnalyticsPageView(position);
					startAppIndexingActionWhenUserLocationHasChanged(previousGeoLocationName, previousGeoLocationContainer, 
							previousGeoLocationCountryCode, mForecastAdapter.getController(0).getGeoId());
				}
				mForecastAdapter.bindForecast(MainActivity.this, position, event.getForecast());
				mForecastAdapter.notifyLoadingAtPosition(this, position, false);
				break;
			case ERROR:
				Logger.d(TAG, "Error at position: " + event.getPosition());
				mForecastAdapter.notifyLoadingAtPosition(this, event.getPosition(), false, ForecastAdapter.UpdateView.YES);
				break;
			default:
				break;
		}
	}

	/**
	 * READY results for non-zero positions are located by geo id, using the same 0 fallback as
	 * processNewLocation and possibly giving INVALID_POSITION; every other event maps to 0.
	 */
	private int getPositionForForecastUpdate(ForecastResultEvent event) {
		int position = 0;
		if (event.getPosition() != 0
				&& event.getType() == ForecastResultEvent.Type.READY) {

			if((position = App.getRecentLocations().getPosition(event.getForecast().getGeoId())) == 0) {
				position = App.getRecentLocations().getCachedRecentLocationPosition(event.getForecast().getGeoId());
			}
		}
		return position;
	}

	/**
	 * Applies a widget's pending location and day once, needing both to be set.
	 */
	private void restoreCurrentPositionAfterWidgetClick() {
		if ((mIntentAtPosition != Constants.INVALID_POSITION) && (mIntentAtDay != Constants.INVALID_POSITION)) {
			mForecastView.setCurrentItem(mIntentAtPosition, false);
			mForecastAdapter.onDayTabClick(mIntentAtDay);
			mIntentAtPosition = Constants.INVALID_POSITION;
			mIntentAtDay = Constants.INVALID_POSITION;
		}
	}

	/**
	 * Applies a position restored after recreation once, then clears it.
	 */
	private void restoreCurrentPositionAfterLandscapeSwitch() {
		if (mRestoredPosition != Constants.INVALID_POSITION) {
			mForecastView.setCurrentItem(mRestoredPosition, false);
			mRestoredPosition = Constants.INVALID_POSITION;
		}
	}

	/**
	 * Only grows the drawer: with 5 cached locations, items are added until it holds at least 4.
	 */
	private void updateNavigationDrawer() {
		int sizeOfDrawerAdapter = mDrawer.getAdapter().getItemCount();

		while (sizeOfDrawerAdapter < App.getRecentLocations().getCachedRecentLocationsCount() - 1) { // -1 : Current Location doesn't count for the navigation drawer
			mDrawer.getAdapter().addItem();
			sizeOfDrawerAdapter = mDrawer.getAdapter().getItemCount();
		}
	}

	/**
	 * Only grows the adapter, adding controllers until its count reaches the cached-location
	 * count.
	 */
	private synchronized void updateForecastAdapter() {
		Logger.d(TAG, "updateForecastAdapter, initial count: " + mForecastAdapter.getCount() +
				", recent locations count: " + App.getRecentLocations().getCachedRecentLocationsCount());

		int sizeOfAdapter = mForecastAdapter.getCount();
		while (sizeOfAdapter < App.getRecentLocations().getCachedRecentLocationsCount()) {
			mForecastAdapter.addController();
			sizeOfAdapter = mForecastAdapter.getCount();
		}
	}

	/**
	 * The adapter is in step with App's location list only when the counts match exactly.
	 */
	private boolean isForecastAdapterReady() {
		return (mForecastAdapter != null && mForecastAdapter.getCount() == App.getRecentLocations().getCachedRecentLocationsCount());
	}

	/**
	 * Ignored until setForecastView has created the adapter.
	 */
	public void onEventMainThread(PreferencesResultEvent event) {
		if (mForecastAdapter != null) {
			changeLocationPreferencesIfNeeded();
			mForecastAdapter.notifyPreferencesChanged();
			initialiseGoogleApiClient(); //re-initialise in case analytics have changed
		}
	}

	/**
	 * Only a change to analyticsEnabled is acted on.
	 */
	public void onEventMainThread(ConfigurationChangedEvent event) {
		switch (event.getConfigurationField()) {
			case "analyticsEnabled":
				initialiseGoogleApiClient();
				break;
		}
	}

	public void onEventMainThread(RefreshEvent event) {
		actionRefresh(event.isUserInitiatedInteraction());
	}

	/**
	 * Grows the adapter and drawer first so every position exists, then applies pending rotation
	 * and widget restores and any pending deep link, and binds the forecast last unless its
	 * position couldn't be resolved.
	 */
	public void onEventMainThread(ForecastResultEvent event) {
		if (mForecastAdapter == null) {
			Logger.e(TAG, "Received forecast before forecast adapter was initialised.");
		} else {
			updateForecastAdapter();
			updateNavigationDrawer();
			restoreCurrentPositionAfterLandscapeSwitch();
			restoreCurrentPositionAfterWidgetClick();
			shouldFollowDeeplink();
			int position = getPositionForForecastUpdate(event);
			if (position != Constants.INVALID_POSITION)
				bindForecastData(position, event);
		}
	}

	/**
	 * Ignored after the user cancelled the progress dialog. Ready sends the text and PNG image
	 * through ACTION_SEND with read permission on the URI and waits for SHARE_REQUEST; Error shows
	 * a toast. Both close the progress dialog first.
	 */
	public void onEventMainThread(ShareResultEvent event) {
		if (!mShareCanceled) {
			switch (event.getType()) {
				case Ready:
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_SEND);
					intent.putExtra(Intent.EXTRA_TITLE, "BBC Weather forecast for " + event.getLocationName());
					intent.putExtra(Intent.EXTRA_TEXT, event.getText());
					intent.putExtra(Intent.EXTRA_STREAM, event.getUri());
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.setData(event.getUri());
					intent.setType("image/png");
					if (mProgressDialog != null && mProgressDialog.isShowing())
						mProgressDialog.dismiss();
					startActivityForResult(intent, SHARE_REQUEST);
					break;
				case Error:
					ToastFactory.getInstance().showToast(MainActivity.this, R.string.error_failed_to_share, Toast.LENGTH_SHORT, Gravity.CENTER);
					if (mProgressDialog != null && mProgressDialog.isShowing())
						mProgressDialog.dismiss();
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Ignored until the adapter exists; Ready binds warnings to the event's page and Error clears
	 * them.
	 */
	public void onEventMainThread(WarningsEvent event) {
		if (mForecastAdapter != null) {
			switch (event.getType()) {
				case Ready:
					mForecastAdapter.bindWarnings(this, event.getPosition(), event.getWarnings());
					break;
				case Error:
					mForecastAdapter.unbindWarnings(this, event.getPosition());
					break;
				default:
					break;
			}
		}
	}

	/**
	 * SHOW results open UkWarningsActivity on the flood or weather tab only when warnings came
	 * back. UPDATE builds a new issued-alert dialog and marks it as shown so pollUkWarnings brings
	 * it back later; any result without its own case counts as an error.
	 */
	public void onEventMainThread(UkWarningsResultEvent event) {
		UkWarnings uKWarnings = event.getUkWarnings();
		switch (event.getResult()) {
			case SHOW_FLOOD_WARNINGS:
				if (uKWarnings != null) {
					Intent showFloodWarnings = new Intent(MainActivity.this, UkWarningsActivity.class);
					showFloodWarnings.putExtra("ukWarnings", uKWarnings);
					showFloodWarnings.putExtra("UkWarningsFirstTypeToShow", UkWarningsActivity.WarningType.FLOOD_WARNINGS);
					startActivity(showFloodWarnings);
				}
				break;
			case SHOW_UK_WARNINGS:
				if (uKWarnings != null) {
					Intent showWarnings = new Intent(MainActivity.this, UkWarningsActivity.class);
					showWarnings.putExtra("ukWarnings", uKWarnings);
					showWarnings.putExtra("UkWarningsFirstTypeToShow", UkWarningsActivity.WarningType.WEATHER_WARNINGS);
					startActivity(showWarnings);
				}
				break;
			case UPDATE:
				Logger.i(TAG, "There are new UK Warnings.");
				mUkFloodWarningsIssuedAlertDialog = AlertDialogFactory.getInstance().getAlertDialog(MainActivity.this, AlertDialogFactory.Dialog.FLOOD_ALERTS_ISSUED);
				mUkFloodWarningsIssuedAlertDialog.show();
				getPreferenceUtil().setBooleanSharedPreference("PrefsUkFloodAlertBeingShown", true);
				break;
			case NO_UPDATE:
				Logger.i(TAG, "There are no new UK Warnings.");
				break;
			default:
				Logger.w(TAG, "Error retrieving UK Warnings.");
				ToastFactory.getInstance().showToast(this, R.string.error_retrieving_uk_warnings, Toast.LENGTH_LONG, Gravity.CENTER);
				break;
		}
	}

	/**
	 * Loading stops before the timeout message is shown at the same page.
	 */
	public void onEventMainThread(TimeoutEvent event) {
		mForecastAdapter.notifyLoadingAtPosition(this, event.getPosition(), false);
		mForecastAdapter.notifyTimeoutAtPosition(this, event.getPosition(), event.getMessage());
	}

	public void onEventMainThread(OngoingLocationRequestEvent event) {
		mForecastAdapter.notifyOngoingLocationRequest(this);
	}

	public void onEventMainThread(ProgressSpinnerEvent event) {
		mForecastAdapter.notifyLoadingAtPosition(this, event.getLocationPosition(),
				event.getAction() == ProgressSpinnerEvent.Action.SHOW);
	}

	/**
	 * When the app becomes enabled, the flood-warning checks run only if no deep link is being
	 * followed and onResume left the pop-up flag set.
	 */
	public void onEventMainThread(StatusChangedEvent event) {
		Logger.d(TAG, "Status changed at position: " + event.getPosition());

		if (event.hasAppBeenEnabled() && !mFollowingDeepLink && mShouldShowUkFloodWarningsSettingPopUp) {
			shouldPollUkWarnings();
		}
			
		mForecastAdapter.notifyLoadingAtPosition(this, event.getPosition(), false, ForecastAdapter.UpdateView.YES);
	}

	/**
	 * Every permission re-runs checkForPermissions, since the switch has only a default case.
	 */
	public void onEventMainThread(PermissionNotGrantedEvent event) {
		Logger.w(TAG, "PermissionNotGrantedEvent: " + event.getApplicationPermission());
		switch (event.getApplicationPermission()) {
			default:
				checkForPermissions();
		}
	}
}
