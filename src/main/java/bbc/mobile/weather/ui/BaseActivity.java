/*
 * Shared base for the app's activities: it tracks foreground state, reports starts and stops to
 * analytics, and runs the coarse-location permission flow. checkForPermissions decides whether to
 * show the system dialog and may arm mOpenSettingsIfDenied. The result arrives in
 * onRequestPermissionsResult under request code 1. That method stores the outcome in the
 * auto-location preference, hands it to any callback set through setRequestPermissionCallback, and
 * may open the app's system settings page. A callback set after the result arrives is not
 * notified.
 */
package bbc.mobile.weather.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import bbc.mobile.weather.App;
import bbc.mobile.weather.Constants;
import bbc.mobile.weather.listener.TaskListener;
import bbc.mobile.weather.util.LocationUtil;
import bbc.mobile.weather.util.Logger;
import bbc.mobile.weather.util.PreferenceUtil;

import net.hockeyapp.android.CrashManager;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Static, so one flag is shared by every activity extending this class. It reflects whichever
     * activity last passed through onResume or onPause.
     */
    private static boolean mIsVisible = false;
    private static final String TAG = BaseActivity.class.getSimpleName();
    private TaskListener<Boolean> mRequestPermissionCallback = null;
    /**
     * Set only by a check that starts from settings while permission is missing and no rationale
     * is due. It is consumed and cleared on the next permission result.
     */
    private boolean mOpenSettingsIfDenied = false;

    @Override
    protected void onResume() {
        super.onResume();
        CrashManager.register(this, Constants.HOCKEY_APP_ID);
        mIsVisible = true;
        Logger.d("Activity", "Set visible");
    }

    @Override
    protected void onStart() {
        super.onStart();
        App.getAnalyticsUtil().registerAppForegrounded();
    }

    @Override
    protected void onStop() {
        super.onStop();
        App.getAnalyticsUtil().registerAppBackgrounded();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mIsVisible = false;
        Logger.d("Activity", "Set not visible");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Matches the request code passed in requestPermissions; other codes are ignored. An
            // empty grantResults array, as after a cancelled request, counts as denied.
            case 1:
                boolean permissionGranted = grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                Logger.d(TAG, "User granted permission: " + permissionGranted);

                // Update the Preference Allow Location Value
                PreferenceUtil.getInstance().setBooleanDefaultSharedPreference("PrefsAllowAutoLocation", permissionGranted);
                if (mRequestPermissionCallback != null) {
                    mRequestPermissionCallback.onTaskFinished(permissionGranted);
                } else {
                    Logger.d(TAG, "Setting summary could not be updated");
                }
                // A denial with no rationale due means "never ask again" was selected.
                if (!permissionGranted && mOpenSettingsIfDenied
                        && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    openApplicationDetailsSettings();
                }
                // Reset after every result, so a later check started from the main screen never
                // opens settings.
                mOpenSettingsIfDenied = false;
                break;
        }
    }

    protected void setRequestPermissionCallback(TaskListener<Boolean> taskListener) {
        mRequestPermissionCallback = taskListener;
    }

    protected void checkForPermissions() {
        checkForPermissions(SettingsActivity.CheckForPermissions.FROM_MAIN_ACTIVITY);
    }

    protected void checkForPermissions(SettingsActivity.CheckForPermissions checkForPermissions) {
        // Nothing is asked or changed while location providers are off or CUCUMBER_MODE is set.
        if (!LocationUtil.getInstance().isLocationProviderEnabled() || App.CUCUMBER_MODE) {
            return;
        }

        boolean shouldRequestRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean permissionGranted;

        // Check to see if the app has permission
        permissionGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED;

        // The preference is forced to false whenever permission is missing, so it never reports
        // location as allowed without the grant.
        if (!permissionGranted) {
            Log.d(TAG, "Overriding Show Current Location value to FALSE since permission has not been granted yet");
            PreferenceUtil.getInstance().setBooleanDefaultSharedPreference("PrefsAllowAutoLocation", false);

            // Worked cases: if a rationale is due and the call came from settings, the dialog is
            // shown. If a rationale is due and the call came from the main screen, nothing is
            // shown. If no rationale is due, the dialog is shown for either caller.
            if (shouldRequestRationale && checkForPermissions == SettingsActivity.CheckForPermissions.FROM_SETTINGS) {
                // Show Rationale
                requestPermissions();
            } else if (!shouldRequestRationale) {
                // Just request permissions as normal.
                requestPermissions();
            }
            Logger.d(TAG, "User had not given permissions previously");
        }

        // From settings with no rationale due, a missing permission arms the settings redirect for
        // a denial that follows. An existing grant requests again instead, which returns granted
        // at once and runs onRequestPermissionsResult to update the preference and the callback.
        if (checkForPermissions == SettingsActivity.CheckForPermissions.FROM_SETTINGS && !shouldRequestRationale) {
            // shouldRequestRationale will be true if the user denies permission but does not select "Never ask again".
            // If shouldRequestRationale is still false after the dialog denies permission then we assume
            // "never ask again" was selected.  So we send them to settings from onRequestPermissionsResult.
            if (!permissionGranted) {
                Logger.d(TAG, "User had not given permissions previously");
                mOpenSettingsIfDenied = true;
            } else {
                requestPermissions();
                Logger.d(TAG, "User had given permission previously");
            }
        }
    }

    private void openApplicationDetailsSettings() {
        Logger.d(TAG, "Navigating to application details and settings.");
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Points at this package's application details page; FLAG_ACTIVITY_NEW_TASK starts it in
        // its own task.
        intent.setData(Uri.parse(String.format("package:%1$s", "bbc.mobile.weather")));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void requestPermissions() {
        Logger.d(TAG, "Showing the request permissions dialog");
        ActivityCompat.requestPermissions(BaseActivity.this,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
    }

    public static boolean isVisible() {
        return mIsVisible;
    }
}
