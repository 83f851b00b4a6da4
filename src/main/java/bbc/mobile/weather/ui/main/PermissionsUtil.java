/*
 * Sorts a runtime permission into one of four outcomes and reports it through exactly one
 * PermissionAskListener callback per checkPermission call. Below Android M there are no runtime
 * permissions, so there the check always reports granted.
 */
package bbc.mobile.weather.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import bbc.mobile.weather.utils.PermissionPreferences;

class PermissionsUtil {

    private static boolean shouldAskPermission(Context context, String permission) {
        return shouldAskPermission() && ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }

    private static boolean shouldAskPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    static void checkPermission(Activity activity, String permission, PermissionAskListener listener) {

        // The application context is enough for the grant check and the preferences; the rationale
        // query needs the activity.
        Context context = activity.getApplicationContext();
        if (shouldAskPermission(context, permission)) {     //DENIED
            // shouldShowRequestPermissionRationale is false both before the first request and
            // after a permanent denial, so the stored preference is what separates those two cases
            // below.
            boolean wasPermissionPreviouslyDenied = ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    permission); //TEMP denied
            if (wasPermissionPreviouslyDenied) {    //TEMP denied
                listener.permissionPreviouslyDenied();
            } else {
                if (PermissionPreferences.isPermissionPreferenceSet(context)) {
                    PermissionPreferences.setPermissionPreference(context, false); //cleared, so this branch is taken only once
                    listener.permissionNotAskedBefore();
                } else {    //PERM denied
                    listener.permissionDisabled();
                }
            }
        } else {    //GRANTED
            listener.permissionGranted();
       }
    }
}
