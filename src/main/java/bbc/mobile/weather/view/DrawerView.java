/*
 * Runs the navigation drawer as a Fragment. It shows a current-location header with name,
 * container, temperature and icon, and below it a list of recent locations that can be dragged and
 * swiped away. It also has a sign-in and register section. onCreateView builds the views and fills
 * them from the persisted recents. The host must then call setDrawer to supply the listener, the
 * DrawerLayout and the drawer container id; until then, opening, closing and selecting only update
 * local state. Selections reach OnDrawerListener.onItemClicked as index 0 for the header and list
 * position plus one for recents. On API 21 and up, the window's translucent status and navigation
 * flags are set while the drawer is open and cleared when it closes.
 */
package bbc.mobile.weather.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bbc.mobile.weather.App;
import bbc.mobile.weather.R;
import bbc.mobile.weather.adapter.DrawerAdapter;
import bbc.mobile.weather.decoration.ToastFactory;
import bbc.mobile.weather.listener.OnDrawerListener;
import bbc.mobile.weather.model.Forecast;
import bbc.mobile.weather.model.PersistedRecentLocation;
import bbc.mobile.weather.util.DeviceUtil;
import bbc.mobile.weather.util.LocationUtil;
import bbc.mobile.weather.util.Logger;
import bbc.mobile.weather.util.PreferenceUtil;
import bbc.mobile.weather.util.RecentLocationsUtil;
import bbc.mobile.weather.util.ResourceUtil;
import bbc.mobile.weather.util.SigninUtil;
import bbc.mobile.weather.util.TextUtil;
import bbc.mobile.weather.util.network.NetworkConnectivity;

import com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.BasicSwapTargetTranslationInterpolator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager;

import java.util.LinkedHashMap;
import java.util.TreeMap;

import uk.co.quarator.iDAuth.NotAuthorizedException;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class DrawerView extends Fragment implements SigninUtil.OnSignInListener {

    /**
     * Log tag
     */
    private final static String TAG = DrawerView.class.getSimpleName();


    /**
     * The SignIn button and wrapping section.
     */
    private android.widget.TextView mSignInButton;
    /**
     * Separator between the sign-in and register buttons; it is hidden together with them once the
     * user is signed in.
     */
    private View mOrText;
    private android.widget.TextView mRegisterButton;
    /**
     * Shows the signed-in display name; it is only visible when signed in.
     */
    private android.widget.TextView mUserId;
    private View mSignInSection;


    /**
     * Remember the position of the selected item.
     */
    private final String STATE_SELECTED_POSITION =
            "selected_position";


    /**
     * Saved state key for whether the drawer is open.
     */
    private final String STATE_DRAWER_IS_OPEN =
            "drawer_is_open";


    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Both are assigned only in setDrawer and stay null before it, which is why the open, close
     * and select methods check mDrawerLayout first.
     */
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;

    /**
     * Receives selections as 0 for the current-location header and n + 1 for list position n.
     */
    private OnDrawerListener mOnDrawerListener;

    /**
     * Restored in onCreate from STATE_SELECTED_POSITION and written back in onSaveInstanceState.
     */
    private int mCurrentSelectedPosition = 0;


    /**
     * Recycler view UI elements
     */
    private RecyclerView UIDrawerRecyclerView;
    /**
     * Created in onCreateView and given the message view it uses for the empty state. setDrawer
     * dereferences it, so onCreateView must have run before setDrawer is called.
     */
    private DrawerAdapter mDrawerAdapter;


    /**
     * Location header UI elements
     */
    private View UILocationLayout;
    /**
     * These use this package's own TextView type, unlike the sign-in fields, which are
     * android.widget.TextView.
     */
    private TextView UILocationName;
    private TextView UILocationContainer;
    private TextView UILocationTemperature;
    private ImageView UILocationIcon;


    /**
     * Drawer message when recents list is empty
     */
    private TextView UIDrawerMessage;


    /**
     * Cached weather forecast
     */
    private Forecast mForecast;
    /**
     * Set by bindCurrentLocation; getGeoLocationCountryCode substitutes "zz" while it is null or
     * empty.
     */
    private String mCountryCode;


    /**
     * Constructor
     */
    public DrawerView() {
    }


    /**
     * Lifecycle handlers
     */


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bundle is null on first creation, so the restore branch only runs when the fragment
        // is recreated, for example after rotation.
        if (savedInstanceState != null) {

            // Retrieve the position of the selected item in the drawer
            mCurrentSelectedPosition =
                    savedInstanceState.getInt(STATE_SELECTED_POSITION);

            // Retrieve the drawer open flag
            boolean isNavigationDrawerOpen =
                    savedInstanceState.getBoolean(STATE_DRAWER_IS_OPEN);

            // If the drawer is open, ensure it remains open after UI update (screen rotation)
            if (isNavigationDrawerOpen) {
                // mDrawerLayout is only set by setDrawer. If it is still null here, the unlock is
                // skipped and only the window flags below are applied.
                if (mDrawerLayout != null) {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }

                // These are the same translucent flags that onDrawerOpened sets, so a drawer that
                // was open before recreation gets the same window appearance.
                if (App.SUPPORTS_API_21_LOLLIPOP) {
                    final Window window = getActivity().getWindow();
                    window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
            }
        }

        // Set the current position
        selectItem(mCurrentSelectedPosition);
    }

    /**
     * Persists the selected position and whether the drawer is open, which onCreate reads back
     * from the same keys.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save the current position of the drawer
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);

        // Save the drawer open flag
        outState.putBoolean(STATE_DRAWER_IS_OPEN, isNavigationDrawerOpen());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.view_drawer, container, false);

        // Get the location header UI elements and set up the on click listener
        UILocationLayout = view.findViewById(R.id.location);
        UILocationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCurrentLocation();
            }
        });


        // The header is shown only when a location provider is enabled and the user preference
        // asks for it. notifyPreferencesChanged repeats the same test to refresh it later.
        if ((LocationUtil.getInstance().isLocationProviderEnabled()) && (PreferenceUtil.getInstance().showCurrentLocation())) {
            UILocationLayout.setVisibility(View.VISIBLE);
        }
        else {
            UILocationLayout.setVisibility(View.GONE);
        }


        UILocationName = (TextView)view.findViewById(R.id.location_name);
        UILocationContainer = (TextView)view.findViewById(R.id.location_container);
        UILocationTemperature = (TextView)view.findViewById(R.id.location_temperature);
        UILocationIcon = (ImageView)view.findViewById(R.id.location_icon);


        // Drawer "no recents" message
        UIDrawerMessage = (TextView)view.findViewById(R.id.drawer_message);


        // Set up the recycler view and adapter
        mDrawerAdapter = new DrawerAdapter(UIDrawerMessage);

        // The drag-and-drop and swipe wrappers created below track rows by their item ids, so the
        // adapter declares stable ids before it is wrapped.
        mDrawerAdapter.setHasStableIds(true);

        UIDrawerRecyclerView = (RecyclerView)view.findViewById(R.id.drawer_list_view);
        UIDrawerRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        UIDrawerRecyclerView.setHasFixedSize(false);

        // Item clicks report position + 1 because index 0 belongs to the current-location header,
        // then close the drawer. This needs setDrawer to have run, since both fields are
        // dereferenced without a check.
        UIDrawerRecyclerView.addOnItemTouchListener(new DrawerClickListener(UIDrawerRecyclerView, new DrawerClickListener.RecyclerViewOnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View clickedView, int position) {
                mOnDrawerListener.onItemClicked(position + 1);
                mDrawerLayout.closeDrawer(mFragmentContainerView);
            }
        }));

        // Wrap the adapter to support drag and drop and swipe to dismiss
        RecyclerViewTouchActionGuardManager mRecyclerViewTouchActionGuardManager = new RecyclerViewTouchActionGuardManager();
        // While an item animation, such as a swipe dismissal, is running, vertical scrolling is
        // intercepted so it cannot disturb the animation.
        mRecyclerViewTouchActionGuardManager.setInterceptVerticalScrollingWhileAnimationRunning(true);
        mRecyclerViewTouchActionGuardManager.setEnabled(true);

        RecyclerViewDragDropManager mRecyclerViewDragDropManager = new RecyclerViewDragDropManager();
        mRecyclerViewDragDropManager.setSwapTargetTranslationInterpolator(new BasicSwapTargetTranslationInterpolator());

        RecyclerViewSwipeManager mRecyclerViewSwipeManager = new RecyclerViewSwipeManager();

        RecyclerView.Adapter mWrappedAdapter;
        // The drag-drop wrapper goes around the raw adapter and the swipe wrapper around that;
        // only the outermost adapter is set on the RecyclerView.
        mWrappedAdapter = mRecyclerViewDragDropManager.createWrappedAdapter(mDrawerAdapter);
        mWrappedAdapter = mRecyclerViewSwipeManager.createWrappedAdapter(mWrappedAdapter);

        UIDrawerRecyclerView.setAdapter(mWrappedAdapter);

        GeneralItemAnimator animator = new SwipeDismissItemAnimator();
        UIDrawerRecyclerView.setItemAnimator(animator);

        // Each manager registers its own touch handling on the RecyclerView. The guard is attached
        // first, ahead of the swipe and drag managers.
        mRecyclerViewTouchActionGuardManager.attachRecyclerView(UIDrawerRecyclerView);
        mRecyclerViewSwipeManager.attachRecyclerView(UIDrawerRecyclerView);
        mRecyclerViewDragDropManager.attachRecyclerView(UIDrawerRecyclerView);


        // Populate recents list
        bindPersistedRecentLocations(RecentLocationsUtil.getInstance().getPersistedRecentLocations());

        // save the drawer sign in views
        mSignInButton = (android.widget.TextView) view.findViewById(R.id.sign_in);
        mOrText = view.findViewById(R.id.or);
        mRegisterButton = (android.widget.TextView) view.findViewById(R.id.register);
        mUserId = (android.widget.TextView) view.findViewById(R.id.user_id);

        // Only its layout params and visibility are used later, in adjustMenuBasedOnSignInStatus.
        mSignInSection = (ViewGroup) view.findViewById(R.id.sign_in_section);

        return view;
    }

    @SuppressWarnings("PointlessBooleanExpression")
    public void adjustMenuBasedOnSignInStatus() {
        int paddingBottom;
        if (App.SUPPORTS_API_16_JELLY_BEAN) {
            paddingBottom = DeviceUtil.getInstance().getNavigationDrawerBottomPadding();
        } else {
            paddingBottom = 0;
        }

        Logger.d(TAG, "Calculated bottom padding: " + String.valueOf(paddingBottom));

        if (SigninUtil.getInstance().isSignInEnabled()) {
            final boolean fitsSystemWindows = getResources().getBoolean(R.bool.fits_system_windows);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mSignInSection.getLayoutParams();
            final int topMargin =
                    fitsSystemWindows
                            ? 0
                            : DeviceUtil.getInstance().getStatusBarHeight();
            lp.setMargins(lp.leftMargin, topMargin, lp.rightMargin, lp.bottomMargin);
        } else {
            // only add padding for status bar
            getView().setPadding(
                    0,
                    DeviceUtil.getInstance().getStatusBarHeight(),
                    0,
                    paddingBottom);
        }

        // Listen for sign in events and show the sign in section
        if  (SigninUtil.getInstance().isSignInEnabled()) {
            setDrawerIsSignInListener();
            mSignInSection.setVisibility(View.VISIBLE);
            setUpAuthSection(mSignInButton, mOrText, mRegisterButton, mUserId);
        }
    }

    /**
     * Registers this fragment with SigninUtil so onSignIn and onSignInFailed update the section;
     * nothing is registered while sign-in is disabled.
     */
    public void setDrawerIsSignInListener() {
        if (SigninUtil.getInstance().isSignInEnabled()) {
            SigninUtil.getInstance().setOnSignInListener(this);
        }
    }

    /**
     * Static and driven only by its arguments, so any set of matching views can be configured.
     * Signed out, the sign-in button, separator and register button are shown and the user id is
     * hidden; signed in, the reverse. Each button toasts a no-connection message when offline, and
     * toasts a temporarily-disabled message when shouldSignIn or shouldRegister returns false.
     */
    public static void setUpAuthSection(android.widget.TextView signInButton, View or, android.widget.TextView register, android.widget.TextView userId) {
        final boolean isSignedIn = SigninUtil.getInstance().isSignedIn();
        signInButton.setVisibility(isSignedIn ? View.GONE : View.VISIBLE);

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if (NetworkConnectivity.getInstance().isConnectionAvailable()) {
                        if (!SigninUtil.getInstance().shouldSignIn()) {
                            ToastFactory.getInstance().showToast(v.getContext(), R.string.toast_feature_temporarily_disabled_try_again);
                        }
                    } else {
                        ToastFactory.getInstance().showToast(v.getContext(), R.string.error_no_connection_toast);
                    }
            }

        });

        or.setVisibility(isSignedIn ? View.GONE : View.VISIBLE);

        register.setVisibility(isSignedIn ? View.GONE : View.VISIBLE);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkConnectivity.getInstance().isConnectionAvailable()) {
                    if (!SigninUtil.getInstance().shouldRegister()) {
                        ToastFactory.getInstance().showToast(v.getContext(), R.string.toast_feature_temporarily_disabled_try_again);
                    }
                } else {
                    ToastFactory.getInstance().showToast(v.getContext(), R.string.error_no_connection_toast);
                }
            }
        });

        userId.setVisibility(isSignedIn ? View.VISIBLE : View.GONE);
        if (isSignedIn) {
            // If getDisplayName throws NotAuthorizedException, the stack trace is printed and the
            // user id view stays visible with its existing text.
            try {
                userId.setText(SigninUtil.getInstance().getDisplayName());
            } catch (NotAuthorizedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wires the fragment to the host's drawer. It must run after onCreateView, because the adapter
     * is used, and while attached, because getActivity is used. It replaces any earlier toggle and
     * DrawerLayout listener.
     */
    public void setDrawer(OnDrawerListener onDrawerListener, int navDrawerID, DrawerLayout rootDrawerLayout) {

        mOnDrawerListener = onDrawerListener;

        // Looked up in the activity, not in this fragment's view; every open, close and
        // isDrawerOpen call targets this view.
        mFragmentContainerView = getActivity().findViewById(navDrawerID);
        mDrawerLayout = rootDrawerLayout;

        // Inject listener into adapter
        mDrawerAdapter.setListener(onDrawerListener);

        // Add the shadow for the drawer
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        // Set the drawer layout and listener
        mDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),                    /* host Activity */
                mDrawerLayout,                    /* DrawerLayout object */
                R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
        ) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // The drawer callbacks can fire when this fragment is not added, when getActivity
                // would give no window to change, so they return early.
                if (!isAdded()) {
                    return;
                }

                if (App.SUPPORTS_API_21_LOLLIPOP) {
                    // change the flags on the window so the the contents does not join in with the status bar
                    final Window window = getActivity().getWindow();
                    window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

                if (!isAdded()) {
                    return;
                }

                if (App.SUPPORTS_API_21_LOLLIPOP) {
                    // change the flags on the window so that the content can join in beneath the status bar
                    WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                    // The translucent flags are removed by masking the window attributes and
                    // writing them back, and FLAG_LAYOUT_NO_LIMITS is cleared as well.
                    attrs.flags &= (~WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    attrs.flags &= (~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    getActivity().getWindow().setAttributes(attrs);
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                }
            }
        };

        // Sync the toggle state after onRestoreInstanceState has occurred
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posting defers syncState until after onRestoreInstanceState, so the toggle
                // reflects the restored open or closed state.
                mDrawerToggle.syncState();
            }
        });

        // The toggle is also the DrawerLayout listener, which is how onDrawerOpened and
        // onDrawerClosed above get called.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }


    public ActionBarDrawerToggle getActionBarDrawerToggle() {
        return mDrawerToggle;
    }


    public DrawerAdapter getAdapter() {
        return mDrawerAdapter;
    }


    /**
     * Does nothing until setDrawer has supplied the DrawerLayout; closeDrawer below follows the
     * same rule.
     */
    public void openDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }
    }


    public void closeDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
    }


    /**
     * Reports index 0 for the header without changing mCurrentSelectedPosition, so the saved
     * selection still refers to the last list item chosen.
     */
    public void selectCurrentLocation() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }

        if (mOnDrawerListener != null) {
            mOnDrawerListener.onItemClicked(0);
        }
    }


    /**
     * Stores the position for saving, then reports position + 1. For example, selectItem(2) sends
     * 3. When called from onCreate before setDrawer, only the position is stored.
     */
    public void selectItem(int position) {
        mCurrentSelectedPosition = position;

        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }

        if (mOnDrawerListener != null) {
            mOnDrawerListener.onItemClicked(position + 1);
        }
    }


    public boolean isNavigationDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }


    /**
     * Re-applies the header visibility rule and, if a forecast is cached, redraws its temperature
     * and icon, for example after a units change.
     */
    public void notifyPreferencesChanged() {
        if ((LocationUtil.getInstance().isLocationProviderEnabled()) && (PreferenceUtil.getInstance().showCurrentLocation())) {
            UILocationLayout.setVisibility(View.VISIBLE);
        }
        else {
            UILocationLayout.setVisibility(View.GONE);
        }

        if (mForecast != null) {
            // Uses the first detailed report of day 0 as the header's current conditions.
            Forecast.Forecasts.Detailed.Report report = mForecast.atDay(0).getDetailed(0);
            updateCurrentLocationData(report);
        }
    }


    /**
     * The name's content description is prefixed with the current-location string for
     * accessibility. The country id is only stored, for getGeoLocationCountryCode.
     */
    public void bindCurrentLocation(String geoLocationName, String geoLocationContainer, String geoLocationCountryId) {
        UILocationName.setText(geoLocationName);
        UILocationName.setContentDescription(ResourceUtil.getInstance().getString(R.string.current_location) + " " + geoLocationName);

        UILocationContainer.setText(geoLocationContainer);
        UILocationContainer.setContentDescription(geoLocationContainer);

        mCountryCode = geoLocationCountryId;
    }


    /**
     * Caches the forecast so notifyPreferencesChanged can redraw it; a null forecast fails on the
     * atDay call.
     */
    public void bindCurrentLocationForecast(Forecast forecast) {
        mForecast = forecast;
        Forecast.Forecasts.Detailed.Report report = mForecast.atDay(0).getDetailed(0);
        updateCurrentLocationData(report);
    }


    /**
     * Entries whose containsValidData returns false are skipped. Position 0 fills the header, and
     * every other position is bound into the adapter at its own position.
     */
    public void bindPersistedRecentLocations(LinkedHashMap<Integer, PersistedRecentLocation> recentLocations) {
        Logger.d(TAG, "Binding persisted recent locations to drawer view.");
        Logger.d(TAG, "About to bind " + recentLocations.size() + " recent locations to drawer view.");

        // Captured once before the loop, so when the adapter starts empty, every valid recent gets
        // a new item, even after the first addItem makes the count non-zero.
        boolean isDrawerAdapterEmpty = mDrawerAdapter.getItemCount() == 0;

        // The TreeMap orders entries by ascending key, whatever order the LinkedHashMap had. For
        // example, keys 3, 0 and 1 are visited as 0, 1, 3, so the header is bound first.
        TreeMap<Integer, PersistedRecentLocation> persistedRecentsSortedByPosition = new TreeMap<>(recentLocations);

        // Loop through in order of position, so the current location (position 0) comes first
        for (Integer key : persistedRecentsSortedByPosition.keySet()) {

            PersistedRecentLocation recentLocation = persistedRecentsSortedByPosition.get(key);

            if (recentLocation.containsValidData()) {

                if (recentLocation.getPosition() == 0) { // this is the current location
                    bindCurrentLocation(recentLocation.getLocationName(), recentLocation.getLocationContainer(), recentLocation.getLocationCountryId());
                    bindCurrentLocationForecast(recentLocation.getForecast());
                }
                else { // this is a recent location
                    if (isDrawerAdapterEmpty) { // the adapter had no items to begin with, so add one to bind this recent to
                        Logger.d(TAG, "Drawer adapter was empty, so adding a new item " + recentLocation.getLocationName());
                        mDrawerAdapter.addItem();
                    }

                    mDrawerAdapter.bindContainer(recentLocation.getPosition(), recentLocation.getLocationName(), recentLocation.getLocationContainer(), recentLocation.getGeoId());
                    mDrawerAdapter.bindForecast(recentLocation.getPosition(), recentLocation.getForecast());
                }
            }
        }
    }


    private void updateCurrentLocationData(Forecast.Forecasts.Detailed.Report report) {
        UILocationTemperature.setText(report.getTemperature());
        // Reads the text back from the view and appends the temperature unit's toString result, so
        // the spoken label carries the unit.
        UILocationTemperature.setContentDescription(UILocationTemperature.getText() + PreferenceUtil.getInstance().getUnitsForTemperature().toString());

        UILocationIcon.setImageResource(ResourceUtil.getInstance().getWeatherTypeSmallReverseResourceID(report.getWeatherType()));
        UILocationIcon.setContentDescription(report.getWeatherTypeText());
    }


    public String getGeoLocationName() {
        // Returns "--" before onCreateView has created the view; getGeoLocationContainer behaves
        // the same way.
        return (UILocationName != null) ? UILocationName.getText().toString() : "--";
    }


    public String getGeoLocationContainer() {
        return (UILocationContainer != null) ? UILocationContainer.getText().toString() : "--";
    }


    public String getGeoLocationCountryCode() {
        // Falls back to "zz" while no country id has been bound or it was empty.
        return (!TextUtil.getInstance().isNullOrEmpty(mCountryCode)) ? mCountryCode : "zz";
    }

    @Override
    public void onSignIn() {
        if (mSignInButton != null) {
            // The runnable is posted to the button so the view changes run on the UI thread,
            // whatever thread delivers the callback. Nothing happens before onCreateView.
            mSignInButton.post(new Runnable() {
                @Override
                public void run() {
                    mSignInButton.setVisibility(View.GONE);
                    mOrText.setVisibility(View.GONE);
                    mRegisterButton.setVisibility(View.GONE);
                    mUserId.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onSignInFailed() {
        if (mSignInButton != null) {
            mSignInButton.post(new Runnable() {
                @Override
                public void run() {
                    // Restores the signed-out layout, mirroring the visibilities that
                    // setUpAuthSection applies when not signed in.
                    mSignInButton.setVisibility(View.VISIBLE);
                    mOrText.setVisibility(View.VISIBLE);
                    mRegisterButton.setVisibility(View.VISIBLE);
                    mUserId.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Sign-out leaves the section as it is until setUpAuthSection is run again.
     */
    @Override
    public void onSignedOut() {
    }
}
