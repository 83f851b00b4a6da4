package bbc.mobile.weather.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import bbc.mobile.weather.App;
import bbc.mobile.weather.Constants;
import bbc.mobile.weather.R;
import bbc.mobile.weather.controller.ForecastController;
import bbc.mobile.weather.event.TimeoutEvent;
import bbc.mobile.weather.listener.OnDayTabClickListener;
import bbc.mobile.weather.model.Forecast;
import bbc.mobile.weather.model.PersistedRecentLocation;
import bbc.mobile.weather.model.Warnings;
import bbc.mobile.weather.model.WeatherType;
import bbc.mobile.weather.util.DeviceUtil;
import bbc.mobile.weather.util.Logger;
import bbc.mobile.weather.util.RecentLocationsUtil;
import bbc.mobile.weather.util.ResourceUtil;
import bbc.mobile.weather.util.ScreenBlurrer;

import java.util.ArrayList;

public class ForecastAdapter extends PagerAdapter
        implements ForecastController.ForecastControllerListener, OnDayTabClickListener,
        ScreenBlurrer.ScreenBlurrerListener {
    private static String TAG = ForecastAdapter.class.getSimpleName();

    private Context mContext;

    BitmapFactory.Options mBitmapOptions;
    // Some devices running on KitKat have low memory available.
    Bitmap.Config mBitmapConfig;

    private ImageView mAmbienceImageView;
    /**
     * Index of the selected page, set by onPageSelected.
     */
    private int mPosition = 0;

    /**
     * Resource id of the ambience currently shown. 0 means none has been set yet.
     */
    private int mPreviousAmbience = 0;

    private ArrayList<ForecastController> mForecastContollers;

    private int mColorFilterBG;

    private int mScreenAmbienceVerticalOffset;

    private int mDetailedViewScreenTop;

    private int mDetailedViewScreenBottom;

    ScreenBlurrer mScreenBlurrer;

    private boolean mClearOtherPagesAccessibilityRequired;

    /** Whether the view should be updated when notifying a page about loading.
     */
    public enum UpdateView {
        YES,
        NO
    }

    public ForecastAdapter(Context pContext, ImageView pAmbienceImageView) {
        mDetailedViewScreenTop = -1;
        mDetailedViewScreenBottom = -1;
        mBitmapOptions = new BitmapFactory.Options();
        mForecastContollers = new ArrayList<>();
        mContext = pContext;
        mAmbienceImageView = pAmbienceImageView;
        mScreenBlurrer = new ScreenBlurrer(mAmbienceImageView, this);

        Runtime rt = Runtime.getRuntime();
        // Uses RGB_565 (2 bytes per pixel instead of 4) only when the max heap is at most
        // 100,000,000 bytes and the API level is 19 or lower.
        if ((rt.maxMemory() <= 100000000) && (Build.VERSION.SDK_INT <= 19)) {
            mBitmapConfig = Bitmap.Config.RGB_565;
        } else {
            mBitmapConfig = Bitmap.Config.ARGB_8888;
        }
    }


    /**
     * Add new controller to forecast. If it is the first one it will use GPS.
     */
    public void addController() {
        addController(ForecastController.State.UNDEFINED, TimeoutEvent.Message.NONE);
    }

    /**
     * Add new controller to forecast.
     * @param pState - Use provided state instead of calculating it.
     * @param pTimeoutMessage - Use provided timeout message.
     */
    public void addController(ForecastController.State pState,
                              TimeoutEvent.Message pTimeoutMessage) {
        if (mForecastContollers.isEmpty()) {
            // The first controller is always the GPS page at index 0. Later ones are recent
            // locations whose index is the list size before adding. UNDEFINED selects the
            // constructor that works out the state itself.
            mForecastContollers.add(pState != ForecastController.State.UNDEFINED ?
                    new ForecastController(ForecastController.LocationType.GPS_LOCATION,
                            0, pState, pTimeoutMessage, this, this) :
                    new ForecastController(ForecastController.LocationType.GPS_LOCATION,
                            0, this, this));
        } else {
            mForecastContollers.add(
                    pState != ForecastController.State.UNDEFINED ?
                            new ForecastController(ForecastController.LocationType.RECENT_LOCATION,
                                    mForecastContollers.size(), pState, pTimeoutMessage, this,
                                    this) :
                            new ForecastController(ForecastController.LocationType.RECENT_LOCATION,
                                    mForecastContollers.size(), this, this));
        }

        notifyDataSetChanged();
    }

    /**
     * Remove the given page and all the related data.
     * @return true if removal succeeded, false otherwise.
     */
    public boolean removeController(int pPosition) {
        boolean removalSucceeded = false;

        if (pPosition < 0 || pPosition >= getCount()) {
            return removalSucceeded;
        }

        // The controller list and the persisted recent locations are index-aligned. If deleting
        // the persisted entry fails, the controller is reinserted at the same index.
        ForecastController removedForecastController = mForecastContollers.remove(pPosition);
        if (removedForecastController != null) {
            // Remove the data of the position that's to be removed
            if (RecentLocationsUtil.getInstance().deletePersistedRecentLocation(pPosition)) {
                removalSucceeded = true;
                notifyDataSetChanged();
            } else {
                // The view pager is not notified on failure because the list is unchanged.
                mForecastContollers.add(pPosition, removedForecastController);
            }
        }

        return removalSucceeded;
    }

    /**
     * Move the given page to the new position and save data order.
     * @param pPosition The current position.
     * @param pNewPosition The new position.
     * @return whether moving a page succeeded
     */
    public boolean moveController(int pPosition, int pNewPosition) {
        boolean movingPageSucceeded = false;

        // Move is invalid if we selected incorrectly and the position is out of bounds
        if (pPosition < 0 || pPosition >= getCount()) {
            return movingPageSucceeded;
        }

        // The controller is removed before the persisted store is updated. On failure it goes back
        // at its old index, so that list order and persisted order stay aligned.
        ForecastController forecastController = mForecastContollers.remove(pPosition);
        if (forecastController != null) {
            if (RecentLocationsUtil.getInstance().movePersistedRecentLocation(pPosition, pNewPosition)) {
                movingPageSucceeded = true;
                // After the removal above, getCount() is one smaller, so the index is clamped to
                // the list size. That allows moving a page to the end: with 4 pages, moving 1→3
                // leaves size 3, and index 3 appends.
                pNewPosition = pNewPosition > getCount() ? getCount() : pNewPosition;
                mForecastContollers.add(pNewPosition, forecastController);
                notifyDataSetChanged();
                // The page now at mPosition may be a different location, so its ambience is
                // recomputed.
                setAmbienceForPosition(mPosition);
            } else {
                mForecastContollers.add(pPosition, forecastController);
            }
        }

        return movingPageSucceeded;
    }

    public ForecastController getController(int pPosition) {
        ForecastController forecastController = mForecastContollers.get(pPosition);
        return forecastController;
    }

    public ForecastController getCurrentController() {
        // Return null if controller hasn't been initialized yet, or if there's an invalid index.
        return mForecastContollers.isEmpty() || mPosition >= mForecastContollers.size() ?
                null : mForecastContollers.get(mPosition);
    }

    public void bindForecast(Context pContext, int pPosition, Forecast pForecast) {

        if (pPosition < 0 || pPosition >= getCount()) {
            return;
        }

        ForecastController forecastController = mForecastContollers.get(pPosition);

        forecastController.bindForecastData(pForecast);
        forecastController.updateView(pContext, "bindForecast for position " + pPosition);

        // The ambience follows only the selected page. Binding an offscreen page leaves the
        // background alone.
        if (mPosition == pPosition) {
            setAmbienceForPosition(mPosition);
        }
        // The persisted copy is updated and saved asynchronously on every bind.
        RecentLocationsUtil.getInstance().updatePersistedRecentLocation(pPosition, pForecast);
        RecentLocationsUtil.getInstance().savePersistedRecentLocation(pPosition,
                RecentLocationsUtil.Synchronous.NO);
    }

    public void bindForecast(Context pContext, int pPosition, int pDay, Forecast pForecast) {

        if (pPosition < 0 || pPosition >= getCount()) {
            return;
        }

        ForecastController forecastController = mForecastContollers.get(pPosition);

        forecastController.setDay(pDay);
        forecastController.bindForecastData(pForecast);
        forecastController.updateView(pContext, "bindForecast for position and day");

        if (mPosition == pPosition) {
            setAmbienceForPosition(mPosition);
        }
        RecentLocationsUtil.getInstance().updatePersistedRecentLocation(pPosition, pForecast);
        RecentLocationsUtil.getInstance().savePersistedRecentLocation(pPosition,
                RecentLocationsUtil.Synchronous.NO);
    }

    public void bindWarnings(Context pContext, int pPosition, Warnings pWarnings) {

        if (pPosition < 0 || pPosition >= getCount()) {
            return;
        }

        ForecastController forecastController = mForecastContollers.get(pPosition);

        forecastController.bindWarningsData(pWarnings);
        forecastController.updateView(pContext, "bindWarnings");

        RecentLocationsUtil.getInstance().updatePersistedRecentLocation(pPosition, pWarnings);
        RecentLocationsUtil.getInstance().savePersistedRecentLocation(pPosition,
                RecentLocationsUtil.Synchronous.NO);
    }

    public void unbindWarnings(Context pContext, int pPosition) {
        if (pPosition < 0 || pPosition >= getCount()) {
            return;
        }

        ForecastController forecastController = mForecastContollers.get(pPosition);

        forecastController.unbindWarningsData();
        forecastController.updateView(pContext, "unbindWarnings for position " + pPosition);
    }

    /**
     * Notify the adapter UI that shared preferences have been changed.
     * This notifies all the controllers related to each page and forces them to update their UI.
     */
    public void notifyPreferencesChanged() {
        for (ForecastController controller : mForecastContollers) {
            controller.notifyDataSetChanged();
        }
    }

    /**
     * Notify the adapter UI that shared preferences have been changed.
     * This notifies just the first controller (which shows the current location) to update the UI.
     */
    public void notifyShowCurrentLocationPreferenceChanged(Context pContext) {
        if (!mForecastContollers.isEmpty()) {
            // Index 0 is always the GPS current location page.
            ForecastController controller = mForecastContollers.get(0);
            controller.updateView(pContext, "notifyShowCurrentLocationPreferenceChanged");
        }
    }

    /**
     * Notify the adapter UI that it should display (or hide) the progress indicator.
     * @param pLoading Should display the loading progress indicator.
     */
    public void notifyLoading(boolean pLoading) {
        if (!mForecastContollers.isEmpty()) {
            for (ForecastController controller : mForecastContollers) {
                controller.notifyLoading(pLoading);
            }
        }
    }

    public void notifyLoadingAtPosition(Context pContext, int pPosition, boolean pLoading, UpdateView pUpdateView) {

        if (!mForecastContollers.isEmpty() && (pPosition >= 0) && (pPosition < mForecastContollers.size())) {
            if (pUpdateView == UpdateView.YES) {
                mForecastContollers.get(pPosition).updateView(pContext, "notifyLoadingAtPosition");
            }
            mForecastContollers.get(pPosition).notifyLoading(pLoading);
        }
    }

    public void notifyLoadingAtPosition(Context pContext, int pPosition, boolean pLoading) {
        notifyLoadingAtPosition(pContext, pPosition, pLoading, UpdateView.NO);
    }

    public void notifyTimeoutAtPosition(Context pContext, int pPosition,
                                        TimeoutEvent.Message pMessage) {
        if (!mForecastContollers.isEmpty() && pPosition < mForecastContollers.size()) {
            // Constants.INVALID_POSITION means every page is notified. This branch is only reached
            // if it also passes the size check above.
            if (pPosition == Constants.INVALID_POSITION.intValue()) {
                // Notify user of each page that we've timed out.
                int position = 0;
                for (ForecastController controller : mForecastContollers) {
                    controller.notifyTimeout(pMessage);
                    controller.updateView(pContext, "notifyTimeoutAtPosition " + position);
                    position++;
                }
            } else {
                mForecastContollers.get(pPosition).notifyTimeout(pMessage);
                mForecastContollers.get(pPosition).updateView(pContext,
                        "notifyTimeoutAtPosition " + pPosition);
            }
        }
    }

    public void notifyOngoingLocationRequest(Context pContext) {
        // Page 0 is refreshed only while it has no forecast.
        if (!mForecastContollers.isEmpty() && !mForecastContollers.get(0).isForecastAvailable()) {
            // Refresh the current location page while there is no forecast for it yet.
            Logger.d(TAG, "Ongoing location request.");
            mForecastContollers.get(0).updateView(pContext, "notifyOngoingLocationRequest");
        }
    }

    public void setRestoredAmbience(int pAmbienceRestore,
                                    int pShortestScreenDimen,
                                    int pLongestScreenDimen) {

        // setup ambience with rotation in mind
        if (mAmbienceImageView.getHeight() == 0) {
            // Before layout the view height is 0, so the screen dimension matching the orientation
            // stands in for it: the longest side in portrait, the shortest in landscape.
            if (DeviceUtil.getInstance().getDisplayOrientation() == DeviceUtil.Orientation.PORTRAIT) {
                mAmbienceImageView.setImageDrawable(getSuitableDrawable(mContext.getResources(),
                        pLongestScreenDimen, pAmbienceRestore));
            } else {
                mAmbienceImageView.setImageDrawable(getSuitableDrawable(mContext.getResources(),
                        pShortestScreenDimen, pAmbienceRestore));
            }
        } else {
            mAmbienceImageView.setImageDrawable(getSuitableDrawable(mContext.getResources(),
                    mAmbienceImageView.getHeight(), pAmbienceRestore));
        }

        setCurrentAmbience(pAmbienceRestore);
    }


    public void setAmbienceForPosition(int pPosition) {
        if(pPosition < 0 || pPosition >= mForecastContollers.size()) {
            return;
        }

        ForecastController forecastController = mForecastContollers.get(pPosition);

        // Calculate day/night theme before setting up background image
        WeatherType weatherType = forecastController.isForecastAvailable() ?
                forecastController.getExtendedWeatherType() : WeatherType.NOT_AVAILABLE;

        // With no forecast, nextAmbience equals mPreviousAmbience, so the early-return branch
        // below always handles that case.
        int nextAmbience = forecastController.isForecastAvailable() ?
                weatherType.getAmbienceResourceId(
                        forecastController.getForecast().isNight(forecastController.getDay()))
                : mPreviousAmbience; // Without a forecast, leave what's there

        // The ambience is unchanged, so no image is decoded. Only the default fallback and the
        // blur state are refreshed.
        if (nextAmbience == mPreviousAmbience) {
            // Fall back to the default ambience if persisted data has been loaded but no
            // ambience has been set yet.
            if (RecentLocationsUtil.getInstance().hasPersistedRecentLocationBeenLoaded(pPosition) &&
                    mPreviousAmbience == 0) {
                setDefaultAmbience();
            }

            // Handle the timing edge case that the blur launches when the ambience has already been
            // set
            if (!mScreenBlurrer.gotACurrentBlur()) {
                getNewBlur();
            } else {
                notifyAccessibilityUpdate(mScreenBlurrer.getCurrentBlur());
            }
            return;
        }

        // Initialize Ambience: We're only interested in heights as a fallback for scaling to
        // correctly fill the view.
        final Resources resources = mContext.getResources();
        // An mPreviousAmbience of 0 means no ambience has been shown yet. With nothing to fade
        // from, the image is decoded synchronously and set directly.
        if (mPreviousAmbience != 0) {
            // Only use async task to build bitmap and swap drawables when we already have one.
            final int ambience = nextAmbience;
            new AsyncTask<Object, Void, Drawable>() {
                @Override
                protected Drawable doInBackground(Object... params) {
                    Resources resources = (Resources)params[0];
                    // The parameters arrive in the order passed to execute(): resources, width,
                    // height. Index 2 is the height, which is the only dimension the scaling uses.
                    int screenHeight = (Integer) params[2];
                    return getSuitableDrawable(resources, screenHeight, ambience);
                }

                @Override
                protected void onPostExecute(Drawable nextAmbienceDrawable) {
                    Drawable[] array = new Drawable[2];
                    array[0] = mAmbienceImageView.getDrawable();
                    // If a previous fade is still the current drawable, take its end layer (index
                    // 1) so that TransitionDrawables never nest inside each other.
                    if (array[0] != null && array[0] instanceof TransitionDrawable) {
                        array[0] = ((TransitionDrawable) array[0]).getDrawable(1);
                    }
                    array[1] = nextAmbienceDrawable;

                    TransitionDrawable transition = new TransitionDrawable(array);
                    mAmbienceImageView.setImageDrawable(transition);
                    // 400 ms crossfade from the old ambience to the new one. The ambience id and
                    // blur are only updated once the new drawable is in place.
                    transition.startTransition(400);
                    setCurrentAmbience(ambience);
                    getNewBlur();
                }
            }.execute(resources, mAmbienceImageView.getWidth(), mAmbienceImageView.getHeight());

        } else {
            mAmbienceImageView.setImageDrawable(getSuitableDrawable(resources,
                    mAmbienceImageView.getHeight(), nextAmbience));

            setCurrentAmbience(nextAmbience);
            getNewBlur();
        }
    }

    public void setCurrentAmbience(int pAmbience) {
        // Keeps the accessibility colour filter in step with the ambience currently shown.
        mPreviousAmbience = pAmbience;
        setAccessibilityColorsForAmbience(pAmbience);
    }

    public void setDefaultAmbience() {
        mAmbienceImageView.setImageDrawable(getSuitableDrawable(mContext.getResources(),
                mAmbienceImageView.getHeight(), R.drawable.sunny_d));
        setCurrentAmbience(R.drawable.sunny_d);
    }

    public int getAmbience() {
        return mPreviousAmbience;
    }

    public Forecast getForecast() {
        // Assumes at least one page and mPosition in range. There is no bounds check here, unlike
        // getDay() and getCurrentController().
        return mForecastContollers.get(mPosition).getForecast();
    }

    public boolean forecastAvailable() {
        return mForecastContollers.get(mPosition).isForecastAvailable();
    }

    public Warnings getWarnings() {
        return mForecastContollers.get(mPosition).getWarnings();
    }

    public boolean warningsAvailable() {
        return mForecastContollers.get(mPosition).areWarningsAvailable();
    }

    public int getDay() {
        // Returns day 0 when there are no pages.
        return mForecastContollers.isEmpty() ? 0 : mForecastContollers.get(mPosition).getDay();
    }

    public int getPosition() {
        return mPosition;
    }


    /**
     * Loads data from the persisted Recent Locations into the forecast controller.
     * @param pPosition Position that the data is loaded into.
     * @param pLoadActiveLocation Whether we are loading data for the active location.
     */
    public void loadActiveLocation(Context pContext, int pPosition,
                                   RecentLocationsUtil.LoadActiveLocation pLoadActiveLocation) {
        PersistedRecentLocation persistedRecentLocation =
                RecentLocationsUtil.getInstance().getPersistedRecentLocation(pPosition);

        if (persistedRecentLocation.containsValidData()) {
            if (persistedRecentLocation.isForecastAvailable()) {
                Logger.d(TAG,
                        String.format("Loading active location: %1$s in position \"%2$d\" at day " +
                                "\"%3$d\". Active location \"%4$s\"",
                                persistedRecentLocation.getForecast().getLocationName(),
                                persistedRecentLocation.getPosition(),
                                persistedRecentLocation.getDay(), pLoadActiveLocation));
                if (pLoadActiveLocation == RecentLocationsUtil.LoadActiveLocation.YES) {
                    // Binding uses the position stored with the persisted entry, not pPosition.
                    // With YES, the saved day is restored too and its tab is selected below.
                    bindForecast(pContext, persistedRecentLocation.getPosition(),
                            persistedRecentLocation.getDay(),
                            persistedRecentLocation.getForecast());
                } else {
                    bindForecast(pContext, persistedRecentLocation.getPosition(),
                            persistedRecentLocation.getForecast());
                }
            }

            if (persistedRecentLocation.areWarningsAvailable()) {
                bindWarnings(pContext, persistedRecentLocation.getPosition(),
                        persistedRecentLocation.getWarnings());
            }

            if (pLoadActiveLocation == RecentLocationsUtil.LoadActiveLocation.YES) {
                onDayTabClick(persistedRecentLocation.getPosition(),
                        persistedRecentLocation.getDay());
            }

        } else {
            // No valid persisted data: show the default ambience for the first page or when
            // there is no active location.
            if (pPosition == 0 || !RecentLocationsUtil.getInstance().hasActiveLocation()) {
                setDefaultAmbience();
            }
        }
    }

    //***************************************************//
    // Methods below this point implement ViewPager and View functionality
    //***************************************************//

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View view = inflater.inflate(R.layout.view_forecast, container, false);
        container.addView(view);

        ForecastController forecastController = mForecastContollers.get(position);

        // Check whether this is active location that is to be loaded as we're already on this page
        RecentLocationsUtil.LoadActiveLocation loadActiveLocation;
        // The persisted active location is loaded at most once, when its page is first
        // instantiated.
        if (!RecentLocationsUtil.getInstance().hasActiveLocationBeenLoaded() &&
                RecentLocationsUtil.getInstance().getActiveLocation().getPosition() == position) {
            loadActiveLocation = RecentLocationsUtil.LoadActiveLocation.YES;
        } else {
            loadActiveLocation = RecentLocationsUtil.LoadActiveLocation.NO;
        }
        Logger.d(TAG, "loadActiveLocation: " + loadActiveLocation + " isForecastAvailable: " +
            String.valueOf(forecastController.isForecastAvailable()) + " for position " + position);
        // Persisted data is loaded for the active page, or for any page that does not yet hold a
        // forecast.
        if (loadActiveLocation == RecentLocationsUtil.LoadActiveLocation.YES ||
                !forecastController.isForecastAvailable()) {
            loadActiveLocation(container.getContext(), position, loadActiveLocation);
        }

        forecastController.bindView(container.getContext(), view);
        forecastController.updateView(container.getContext(), "instantiateItem " + position);

        // The position relates to the adapter position, irrespective of whether the item in tracking
        // in forecast contollers is selected or not.
        view.setTag(position);

        // we need to notify update about the blur
        if (position == mPosition && mScreenBlurrer.gotACurrentBlur()) {
            notifyAccessibilityUpdate(mScreenBlurrer.getCurrentBlur());
        }

        return view;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // After a removal, the pager may destroy a view whose position is no longer in the list.
        // The view is still removed from the container but has no controller to unbind.
        if (mForecastContollers.size() > 0 && mForecastContollers.size() > position) {
            mForecastContollers.get(position).unbindView();
        }
        container.removeView((View) object);
        unbindDrawables((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    // This is importantly used to return POSITION_NONE so
    // that the ViewPager knows that the dataset has changed.
    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the ViewPager destroy and recreate every page view on each
        // notifyDataSetChanged(). This is what lets removals and moves show up.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mForecastContollers.size();
    }

    // Invoked when a user has clicked on a Day Tab.
    @Override
    public void onDayTabClick(int pDay) {
        mForecastContollers.get(mPosition).onDayTabClick(mContext, pDay);
        setAmbienceForPosition(mPosition);
    }

    // Update the ForecastController for the specific position.
    public void onDayTabClick(int pPosition, int pDay) {
        if (pPosition >= 0 && pPosition < mForecastContollers.size()) {
            mForecastContollers.get(pPosition).onDayTabClick(pDay);
        }
    }

    // Event handler for when a new page is selected.
    public void onPageSelected(int pPosition) {
        mPosition = pPosition;
        // The flag is set before the ambience update so that the blur it triggers clears the
        // neighbouring pages.
        mClearOtherPagesAccessibilityRequired = true;
        setAmbienceForPosition(mPosition);

        recordPageViewAnalytics();
    }

    public void recordPageViewAnalytics() {
        if (getCount() > 0) {
            ForecastController selectedForecastController = mForecastContollers.get(mPosition);
            // A page view is recorded only once the selected page has a forecast, because the geo
            // id comes from it.
            if (selectedForecastController.isForecastAvailable()) {
                String geoId = selectedForecastController.getForecast().getGeoId();
                App.getAnalyticsUtil().recordAnalyticsPageView(
                        App.getRecentLocations().at(geoId),
                        App.getRecentLocations().getPosition(geoId));
            }
        }
    }

    /**
     * Recursively unbinds all drawables in the view hierarchy to free resources.
     * @param pView The view / view hierarchy to have all drawables unbound.
     */
    protected void unbindDrawables(View pView) {
        // Recursively unbind all contained drawables
        if (pView.getBackground() != null) {
            // Clearing the callback detaches the drawable from the view so that it no longer holds
            // a reference to it.
            pView.getBackground().setCallback(null);
        }
        if (pView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) pView).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) pView).getChildAt(i));
            }
            ((ViewGroup) pView).removeAllViews();
        }
    }

    @Override
    public void onDetailedViewLayout(int pScreenTop, int pScreenBottom) {
        // Set the detailed blur limits only once, on the first valid layout.
        if (pScreenTop > 0 && mDetailedViewScreenTop < 0) {
            mDetailedViewScreenTop = pScreenTop;
            mDetailedViewScreenBottom = pScreenBottom;
            // The limits are stored in ambience image coordinates, meaning screen position minus
            // the vertical offset. For example, top 600 with offset 75 gives 525.
            mScreenBlurrer.setDetailedBlurLimits(
                    mDetailedViewScreenTop - mScreenAmbienceVerticalOffset,
                    mDetailedViewScreenBottom - mScreenAmbienceVerticalOffset);
        }
    }

    @Override
    public void onHoursPaneRevealEvent(boolean pReveal) {
        if (pReveal) {
            mScreenBlurrer.blurWholeImage();
        } else if (!pReveal) {
            mScreenBlurrer.unBlurImageView();
        }
    }

    private void getNewBlur() {
        // No blur is requested until the detailed view limits are known from onDetailedViewLayout.
        if (mDetailedViewScreenTop > 0) {
            mScreenBlurrer.getNewBlur();
        }
    }

    private void notifyAccessibilityUpdate(Bitmap pBlurredScreen) {
        if (!mForecastContollers.isEmpty()) {
            if (DeviceUtil.getInstance().isSmartphone() && pBlurredScreen != null) {
                // Blur the whole image if it is smartphone and user scrolled more than half screen
                if (mForecastContollers.get(mPosition).getFractionOfSummaryScrolled() > 0.5) {
                    mScreenBlurrer.blurWholeImage();
                }
            }

            // This function will be called for every blur, but we are only interested in the first;
            if (mClearOtherPagesAccessibilityRequired) {
                mClearOtherPagesAccessibilityRequired = false;
                if (mPosition - 1 >= 0) {
                    mForecastContollers.get(mPosition - 1).notifyAccessibilityUpdate(null, 0);
                }

                if (mPosition + 1 < mForecastContollers.size()) {
                    mForecastContollers.get(mPosition + 1).notifyAccessibilityUpdate(null, 0);
                }
            }
            mForecastContollers.get(mPosition)
                    .notifyAccessibilityUpdate(pBlurredScreen, mColorFilterBG);
        }
    }

    private void setAccessibilityColorsForAmbience(int pAmbienceId) {
        mColorFilterBG = ResourceUtil.getInstance().getAmbienceColorFilter(pAmbienceId);
    }

    /**
     * Loads the correct drawable for the display with the supplied ambience id. If the tablet uses
     * fallback ambiences, the returned drawable is a {@link ColorDrawable} of the right colour;
     * otherwise, it loads the ambience image as a bitmap and returns a {@link BitmapDrawable} for
     * it, scaling it down to the height of the parent if the image is taller.
     * @param resources The resources to load from.
     * @param parentHeight The height of the parent View.
     * @param pAmbienceId The resource id of the ambience.
     * @return {@link Drawable} with the correct ambience colour fill as ColorDrawable or image as
     * BitmapDrawable.
     */
    @NonNull
    private Drawable getSuitableDrawable(Resources resources, int parentHeight,
                                         @DrawableRes int pAmbienceId) {
        // mBitmapOptions is shared by every call, including the one made from the AsyncTask in
        // setAmbienceForPosition, so values set here carry over to the next call.
        Drawable drawable;
        if (DeviceUtil.getInstance().shouldTabletUseFallbackBackgroundAmbiences()) {
            drawable = new ColorDrawable(resources.getColor(ResourceUtil.getInstance().
                    getAmbienceFallbackBackgroundColour(
                            WeatherType.fromAmbienceResourceId(pAmbienceId))));
        } else {
            // The first decode only reads dimensions into outHeight and allocates no pixels.
            // inJustDecodeBounds must be cleared again before the real decode below.
            mBitmapOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(resources, pAmbienceId, mBitmapOptions);
            int imageHeight = mBitmapOptions.outHeight; // In pixels

            mBitmapOptions.inJustDecodeBounds = false;
            // Setting inDensity to the image height and inTargetDensity to the parent height makes
            // the decoder scale by parentHeight / imageHeight. For example, a 1920 px tall image
            // in a 1280 px tall parent is decoded at 2/3 size, 1280 px tall. inTargetDensity is
            // set to the parent height only when the image is taller than the parent; otherwise it
            // equals the image height, so no scaling is applied.
            mBitmapOptions.inDensity = imageHeight;
            mBitmapOptions.inPreferredConfig = mBitmapConfig;

            if (imageHeight > parentHeight) {
                mBitmapOptions.inTargetDensity = parentHeight;
            } else {
                mBitmapOptions.inTargetDensity = imageHeight;
            }

            Bitmap bitmap = BitmapFactory.decodeResource(resources, pAmbienceId, mBitmapOptions);
            drawable = new BitmapDrawable(bitmap);
        }

        return drawable;
    }

    public void onStop() {
        mScreenBlurrer.cancelAnyPendingBlurs();
    }

    /**
     * The limits are recomputed with the new offset. Before the first layout, they are based on
     * the -1 sentinels.
     */
    public void setAmbienceScreenOffset(int pVerticalOffset) {
        mScreenAmbienceVerticalOffset = pVerticalOffset;
        mScreenBlurrer.setDetailedBlurLimits(
                mDetailedViewScreenTop - mScreenAmbienceVerticalOffset,
                mDetailedViewScreenBottom - mScreenAmbienceVerticalOffset);
    }

    @Override
    public void onBlurCreated(Bitmap pBlurredImage) {
        notifyAccessibilityUpdate(pBlurredImage);
    }
}
