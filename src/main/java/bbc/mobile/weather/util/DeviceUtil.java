package bbc.mobile.weather.util;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import bbc.mobile.weather.App;
import bbc.mobile.weather.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton holding the device and layout type derived from the R.string.device resource, plus
 * helpers that read system resources and services through the application context.
 */
public class DeviceUtil {

    /**
     * Denotes the device types that the app can be used on, phone or tablet,
     * each in portrait or landscape.
     */
    public enum Device { PHONE_PORTRAIT, PHONE_LANDSCAPE, TABLET_PORTRAIT, TABLET_LANDSCAPE };

    /**
     * Denotes the two possible orientations that the app can be
     * held in at runtime: {@link #PORTRAIT} or {@link #LANDSCAPE}
     */
    public enum Orientation { PORTRAIT, LANDSCAPE }

    /**
     * This indicates which resource directory is currently in use.
     *
     * The SW layouts are ordered by increasing smallest width, in pairs of
     * portrait and landscape versions of the same size, so their ordinals
     * can be compared.
     */
    public enum Layout {
        /**
         * isSmallTablet and isSmallTabletLandscape compare ordinals, so inserting or reordering
         * entries changes which layouts count as small.
         */
        DEFAULT_PORTRAIT,
        DEFAULT_LANDSCAPE,
        SW_350_DP_PORTRAIT,
        SW_350_DP_LANDSCAPE,
        SW_400_DP_PORTRAIT,
        SW_400_DP_LANDSCAPE,
        SW_460_DP_PORTRAIT,
        SW_460_DP_LANDSCAPE,
        SW_533_DP_PORTRAIT,
        SW_533_DP_LANDSCAPE,
        SW_600_DP_PORTRAIT,
        SW_600_DP_LANDSCAPE,
        SW_720_DP_PORTRAIT,
        SW_720_DP_LANDSCAPE,
        SW_800_DP_PORTRAIT,
        SW_800_DP_LANDSCAPE
    };

    private static final String TAG = DeviceUtil.class.getSimpleName();

    private static final String DIMEN_ID = "dimen";
    private static final String ANDROID_ID = "android";
    private static final String BOOL_ID = "bool";
    private static final String STATUS_BAR_HEIGHT_ID = "status_bar_height";
    private static final String NAVIGATION_BAR_HEIGHT_ID = "navigation_bar_height";
    private static final String NAVIGATION_BAR_HEIGHT_LANDSCAPE_ID = "navigation_bar_height_landscape";
    private static final String CONFIG_SHOW_NAVIGATION_BAR_ID = "config_showNavigationBar";

    private static final int MAXIMUM_WIDTH_TO_HAVE_LATERAL_NAVIGATION_BAR = 600;

    private static final String ACCESSIBILITY_SERVICE = "android.accessibilityservice.AccessibilityService";
    private static final String ACCESSIBILITY_SERVICE_FEEDBACK = "android.accessibilityservice.category.FEEDBACK_SPOKEN";

    private Device mDeviceType = Device.PHONE_PORTRAIT;
    private Layout mLayoutType = Layout.DEFAULT_PORTRAIT;

    public static DeviceUtil getInstance() {
        return InstanceHolder.mInstance;
    }

    private DeviceUtil() {
        // Read once at creation; methods that may run after a configuration change call it again
        // themselves.
        setDeviceTypeAndLayoutTypeFromResources();
    }

    private void setDeviceTypeAndLayoutTypeFromResources() {
        // This uses the resource directories to put the app in the appropriate
        // layout mode corresponding to the resources above.

        String deviceRes = App.getContext().getResources().getString(R.string.device);

        // The value comes from whichever qualified resource directory Android picked for the
        // current configuration, so it can change with rotation. Any unlisted value falls to the
        // default landscape case.
        switch (deviceRes) {
            // Specifically landscape width availability resources
            case "sw350dp":
                mDeviceType = Device.PHONE_LANDSCAPE;
                mLayoutType = Layout.SW_350_DP_LANDSCAPE;
                break;
            case "sw400dp":
                mDeviceType = Device.PHONE_LANDSCAPE;
                mLayoutType = Layout.SW_400_DP_LANDSCAPE;
                break;
            case "sw460dp":
                mDeviceType = Device.PHONE_LANDSCAPE;
                mLayoutType = Layout.SW_460_DP_LANDSCAPE;
                break;
            case "sw533dp":
                mDeviceType = Device.TABLET_LANDSCAPE;
                mLayoutType = Layout.SW_533_DP_LANDSCAPE;
                break;
            case "sw600dp":
                mDeviceType = Device.TABLET_LANDSCAPE;
                mLayoutType = Layout.SW_600_DP_LANDSCAPE;
                break;
            case "sw720dp":
                mDeviceType = Device.TABLET_LANDSCAPE;
                mLayoutType = Layout.SW_720_DP_LANDSCAPE;
                break;
            case "sw800dp":
                mDeviceType = Device.TABLET_LANDSCAPE;
                mLayoutType = Layout.SW_800_DP_LANDSCAPE;
                break;

            // Specifically portrait width availability resources
            case "sw350dp-port":
                mDeviceType = Device.PHONE_PORTRAIT;
                mLayoutType = Layout.SW_350_DP_PORTRAIT;
                break;
            case "sw400dp-port":
                mDeviceType = Device.PHONE_PORTRAIT;
                mLayoutType = Layout.SW_400_DP_PORTRAIT;
                break;
            case "sw460dp-port":
                mDeviceType = Device.PHONE_PORTRAIT;
                mLayoutType = Layout.SW_460_DP_PORTRAIT;
                break;
            case "sw533dp-port":
                mDeviceType = Device.TABLET_PORTRAIT;
                mLayoutType = Layout.SW_533_DP_PORTRAIT;
                break;
            case "sw600dp-port":
                mDeviceType = Device.TABLET_PORTRAIT;
                mLayoutType = Layout.SW_600_DP_PORTRAIT;
                break;
            case "sw720dp-port":
                mDeviceType = Device.TABLET_PORTRAIT;
                mLayoutType = Layout.SW_720_DP_PORTRAIT;
                break;
            case "sw800dp-port":
                mDeviceType = Device.TABLET_PORTRAIT;
                mLayoutType = Layout.SW_800_DP_PORTRAIT;
                break;

            // Portrait resources with no smallest width qualifier
            case "default-port":
                mDeviceType = Device.PHONE_PORTRAIT;
                mLayoutType = Layout.DEFAULT_PORTRAIT;
                break;

            default:
                // The implicit default resources directory with no extra specifiers
                // is the default landscape width section.
                mDeviceType = Device.PHONE_LANDSCAPE;
                mLayoutType = Layout.DEFAULT_LANDSCAPE;
                break;
        }
    }

    /**
     * A value set here lasts only until the next refresh from resources.
     * getNavigationDrawerBottomPadding, shouldAttachSummaryToForecastController and
     * shouldCreateTemperatureCurve() all perform that refresh.
     */
    public void setDeviceType(Device type) {
        mDeviceType = type;
    }

    public void setLayoutType(Layout type) {
        mLayoutType = type;
    }

    public Device getDeviceType() {
        return mDeviceType;
    }

    public Layout getLayoutType() {
        return mLayoutType;
    }

    public boolean isTablet() {
        if (mDeviceType.equals(Device.TABLET_PORTRAIT) || mDeviceType.equals(Device.TABLET_LANDSCAPE)) {
            return true;
        }

        return false;
    }

    /**
     * Tablets whose smallest screen width is below 600dp are considered to be smartphones.
     * <p/>
     * The decision is based on using the smallest width screen rather than the current orientation.
     *
     * @return true if the device is smartphone, false otherwise.
     */
    public boolean isSmartphone() {
        // A tablet type from the sw533dp directories still counts as a smartphone when the
        // smallest width is, say, 540dp. A phone type is always a smartphone.
        return !isTablet() || App.getContext().getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    /**
     * Returns true if the device is a small tablet on landscape.
     *
     * @return boolean
     */
    public boolean isSmallTabletLandscape() {
        // Tablet landscape with an ordinal below SW_720 landscape leaves only the SW_533 and
        // SW_600 landscape layouts.
        return getDeviceType() == Device.TABLET_LANDSCAPE
                && getLayoutType().ordinal() < Layout.SW_720_DP_LANDSCAPE.ordinal();
    }

    public boolean isSmallTablet() {
        // Ordinals below SW_720 portrait cover SW_533 and SW_600 in both orientations; the phone
        // layouts below them are excluded by isTablet().
        return isTablet() && getLayoutType().ordinal() < Layout.SW_720_DP_PORTRAIT.ordinal();
    }

    public boolean shouldTabletUseFallbackBackgroundAmbiences() {
        return isTablet() && !App.SUPPORTS_API_19_KITKAT;
    }

    /**
     * Returns the status bar's height.
     *
     * @return int status bar's height.
     */
    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        Resources resources = App.getContext().getResources();
        // getIdentifier returns 0 when the platform defines no such resource, which leaves the
        // height at 0 instead of throwing.
        int resourceId = resources.getIdentifier(STATUS_BAR_HEIGHT_ID, DIMEN_ID, ANDROID_ID);

        if (resourceId > 0) {
            statusBarHeight = App.getContext().getResources().getDimensionPixelSize(resourceId);
        }

        return statusBarHeight;
    }

    /**
     * Returns the padding that the navigation drawer should have at the bottom.
     * Only returns navigation bar's height if it needs it as padding.
     *
     * @return int
     */
    public int getNavigationDrawerBottomPadding() {
        // Refresh device and layout type from the resources, as they may have been changed.
        setDeviceTypeAndLayoutTypeFromResources();

        // Tablets and portrait phones get the full navigation bar height. A smartphone in
        // landscape, or a device whose config reports no bar, gets 0.
        if (hasNavigationBar()
                && (!isSmartphone() || getDisplayOrientation() != Orientation.LANDSCAPE)) {
            return getNavigationBarHeight();
        } else {
            return 0;
        }
    }

    /**
     * Returns the navigation bar's height. It'll listen for device orientation as
     * the height can be different depending on that.
     *
     * @return int navigation bar's height.
     */
    public int getNavigationBarHeight() {
        int navBarHeight = 0;
        Resources resources = App.getContext().getResources();
        String navigationBarHeight;

        if (getDisplayOrientation() == Orientation.PORTRAIT) {
            navigationBarHeight = NAVIGATION_BAR_HEIGHT_ID;
        } else {
            navigationBarHeight = NAVIGATION_BAR_HEIGHT_LANDSCAPE_ID;
        }

        int resourceId = resources.getIdentifier(navigationBarHeight, DIMEN_ID, ANDROID_ID);

        if (resourceId > 0) {
            navBarHeight = resources.getDimensionPixelSize(resourceId);
        }

        return navBarHeight;
    }

    /**
     * Returns true if the system config says the device shows a navigation bar.
     *
     * @return boolean true if it has navigation, false otherwise.
     */
    public boolean hasNavigationBar() {
        boolean hasNavigationBar = false;
        Resources resources = App.getContext().getResources();
        int resourceId = resources.getIdentifier(CONFIG_SHOW_NAVIGATION_BAR_ID, BOOL_ID, ANDROID_ID);

        if (resourceId > 0) {
            hasNavigationBar = App.getContext().getResources().getBoolean(resourceId);
        }

        return hasNavigationBar;
    }

    public Orientation getDisplayOrientation() {
        Orientation displayOrientation;
        WindowManager windowManager = (WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        // Orientation comes from the current display size, not from the layout type, so it can
        // differ from mDeviceType until the next refresh. A square display counts as portrait.
        if (size.x > size.y) {
            displayOrientation = Orientation.LANDSCAPE;
        } else {
            displayOrientation = Orientation.PORTRAIT;
        }

        return displayOrientation;
    }

    public boolean shouldAttachSummaryToForecastController() {
        // Refresh the device type from the resources before checking it.
        setDeviceTypeAndLayoutTypeFromResources();
        // True only for tablet portrait, after re-reading the resources.
        return mDeviceType.equals(Device.TABLET_PORTRAIT) ? true : false;
    }

    /**
     * Whether the temperature curve should be created: on tablets, and on smartphones
     * in SW350, SW400 or SW460 landscape.
     *
     * @return true if we're on a tablet or one of those landscape layouts, false otherwise.
     */
    public boolean shouldCreateTemperatureCurve() {
        return shouldCreateTemperatureCurve(SetDeviceFromResources.YES);
    }

    /**
     * Whether the temperature curve should be created: on tablets, and on smartphones
     * in SW350, SW400 or SW460 landscape.
     *
     * @return true if we're on a tablet or one of those landscape layouts, false otherwise.
     * <p/>
     * If the parameter variable is set as SetDeviceFromResources.YES then reset the device type/layout type from the resources (yes option)
     * otherwise if the parameter variable is set as SetDeviceFromResources.NO then use DeviceUtil's current values for deviceType/layoutType (no option)
     */
    public boolean shouldCreateTemperatureCurve(SetDeviceFromResources updateYouDevice) {
        // NO uses the current fields, so values set through the setters are kept; YES overwrites
        // them.
        if (updateYouDevice == SetDeviceFromResources.YES) {
            setDeviceTypeAndLayoutTypeFromResources();
        }
        return (mLayoutType.equals(Layout.SW_350_DP_LANDSCAPE) || mLayoutType.equals(Layout.SW_400_DP_LANDSCAPE)
                || mLayoutType.equals(Layout.SW_460_DP_LANDSCAPE) || mDeviceType.equals(Device.TABLET_LANDSCAPE)
                || mDeviceType.equals(Device.TABLET_PORTRAIT)) ? true : false;
    }

    public int getTextViewMeasuredWidth(TextView textView, int screenWidth) {
        int measuredWidth = 0;

        if (textView != null) {
            // AT_MOST caps the width at screenWidth so long text wraps instead of widening; the
            // height is left unconstrained. A null view gives 0.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            textView.measure(widthMeasureSpec, heightMeasureSpec);
            measuredWidth = textView.getMeasuredWidth();
        }

        return measuredWidth;
    }

    public boolean isScreenReaderActivated() {
        boolean isScreenReaderActive = false;

        final ActivityManager activityManager = (ActivityManager) App.getContext().getSystemService(Context.ACTIVITY_SERVICE);

        if (activityManager == null) {
            isScreenReaderActive = false;
        } else {
            final Intent screenReaderIntent = new Intent(ACCESSIBILITY_SERVICE).addCategory(ACCESSIBILITY_SERVICE_FEEDBACK);

            List<String> runningServices = new ArrayList<String>();
            ContentResolver contentResolver = App.getContext().getContentResolver();

            // Running services are the fallback when a screen reader has no status provider.
            for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
                runningServices.add(service.service.getPackageName());
            }

            for (ResolveInfo screenReader : App.getContext().getPackageManager().queryIntentServices(screenReaderIntent, 0)) {
                // Each installed spoken-feedback service is asked through its status provider.
                // With no provider or no row, the check falls back to whether its package has a
                // running service. With no such services installed, the result is false.
                final Uri screenReaderStateUri = Uri.parse("content://" + screenReader.serviceInfo.packageName
                        + ".providers.StatusProvider");
                final Cursor stateCursor = contentResolver.query(screenReaderStateUri, null, null, null, null);

                if ((stateCursor == null || !stateCursor.moveToFirst())) {
                    if (runningServices.contains(screenReader.serviceInfo.packageName)) {
                        isScreenReaderActive = true;
                        break;
                    } else {
                        isScreenReaderActive = false;
                    }

                } else {
                    // The first column of the first row holds the state; only 1 counts as active.
                    final int screenReaderState = stateCursor.getInt(0);
                    stateCursor.close();

                    if (screenReaderState == 1) {
                        isScreenReaderActive = true;
                        break;
                    } else {
                        isScreenReaderActive = false;
                    }
                }
            }
        }

        return isScreenReaderActive;
    }

    public int getWidthForTimeslotLength(int width, int timeslotLength) {
        int columnWidth;

        // Picks columns per screen width for timeslot lengths 3, 12 and 18; any other length is
        // treated as 18. Integer division truncates, e.g. width 1000 on SW_600 portrait with
        // length 3 gives 200.
        switch (DeviceUtil.getInstance().getLayoutType()) {
            case SW_533_DP_PORTRAIT:
            case SW_600_DP_PORTRAIT:
                switch (timeslotLength) {
                    case 3:
                        columnWidth = width / 5;
                        break;

                    case 12:
                        columnWidth = width / 2;
                        break;

                    case 18:
                    default:
                        columnWidth = width / 9;
                        break;
                }
                break;

            case SW_533_DP_LANDSCAPE:
            case SW_600_DP_LANDSCAPE:
                switch (timeslotLength) {
                    case 3:
                        columnWidth = width / 8;
                        break;

                    case 12:
                        // The 6.5/23 ratio is applied in double arithmetic before truncating:
                        // width 1000 gives 6500 / 23 = 282.6, so 282.
                        columnWidth = (int) (width * 6.5 / 23);
                        break;

                    case 18:
                    default:
                        columnWidth = width / 11;
                        break;
                }
                break;

            case SW_720_DP_PORTRAIT:
            case SW_800_DP_PORTRAIT:
                switch (timeslotLength) {
                    case 3:
                        columnWidth = width / 7;
                        break;

                    case 12:
                        columnWidth = width / 2;
                        break;

                    case 18:
                    default:
                        columnWidth = width / 11;
                        break;
                }
                break;

            case SW_720_DP_LANDSCAPE:
            case SW_800_DP_LANDSCAPE:
                switch (timeslotLength) {
                    case 3:
                        columnWidth = width / 10;
                        break;

                    case 12:
                        columnWidth = (int) (width * 6.5 / 23);
                        break;

                    case 18:
                    default:
                        columnWidth = width / 14;
                        break;
                }
                break;

            case SW_350_DP_LANDSCAPE:
            case SW_400_DP_LANDSCAPE:
            case SW_460_DP_LANDSCAPE:
            case DEFAULT_LANDSCAPE:
                switch (timeslotLength) {
                    case 3:
                        columnWidth = width / 7;
                        break;

                    case 12:
                        columnWidth = width / 2;
                        break;

                    case 18:
                    default:
                        columnWidth = width / 9;
                        break;
                }
                break;

            // DEFAULT_PORTRAIT shares the narrow phone portrait columns: width 900 with length 18
            // gives 180.
            case DEFAULT_PORTRAIT:

            case SW_350_DP_PORTRAIT:
            case SW_400_DP_PORTRAIT:
            case SW_460_DP_PORTRAIT:
            default:
                switch (timeslotLength) {
                    case 3:
                        columnWidth = width / 3;
                        break;

                    case 12:
                        columnWidth = width / 2;
                        break;

                    case 18:
                    default:
                        columnWidth = width / 5;
                        break;
                }
        }

        return columnWidth;
    }

    public int getExpandedWidthForDeviceType(int screenWidth) {
        switch (DeviceUtil.getInstance().getDeviceType()) {
            case TABLET_LANDSCAPE:
                // Example: a 1200 pixel wide tablet in landscape gives 1200 / 3.3 = 363.6,
                // truncated to 363.
                screenWidth = (int) (screenWidth / 3.3);
                break;
            case TABLET_PORTRAIT:
                screenWidth = (int) (screenWidth / 2.15);
                break;
            case PHONE_LANDSCAPE:
                screenWidth = (int) (screenWidth / 1.8);
                break;
            case PHONE_PORTRAIT:
                // Phone width
                break;
        }

        return screenWidth;
    }

    public float pixelsToSp(float px) {
        // scaledDensity includes the user's font scale, e.g. 30 px at a scaled density of 3.0
        // gives 10 sp.
        float scaledDensity = App.getContext().getResources().getDisplayMetrics().scaledDensity;
        return px / scaledDensity;
    }

    /**
     * Checks if a device can handle a particular intent.
     * i.e. Does the device have any apps that can handle that?
     *
     * @param intent the intent to handle.
     * @return True if the device contains an app that can handle that intent. False otherwise.
     */
    public boolean isIntentAvailable(Intent intent) {
        final PackageManager packageManager = App.getContext().getPackageManager();
        // MATCH_DEFAULT_ONLY limits the match to activities declaring the default category, the
        // ones an implicit startActivity would resolve to.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        return list.size() > 0;
    }

    public enum SetDeviceFromResources {
        YES, NO
    }

    private static class InstanceHolder {
        /**
         * Created on the first getInstance call, which runs the resource read in the constructor,
         * so App.getContext() must be usable by then.
         */
        private static final DeviceUtil mInstance = new DeviceUtil();
    }
}
