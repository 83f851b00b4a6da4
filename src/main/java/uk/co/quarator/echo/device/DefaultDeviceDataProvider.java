/*
 * Supplies device facts to the Echo analytics library on Android: a hashed device identifier,
 * screen size and orientation, connectivity, screen-reader state, and the private Echo preferences
 * store. The constructor opens that store, reads the saved library version and decides once per
 * instance whether this is a new install; isNewInstall only reports that decision. Every other
 * query reads live system services through the held Context when it is called, so results can
 * change between calls.
 */
package uk.co.quarator.echo.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;
import java.util.Map;

import uk.co.quarator.echo.enumerations.Orientation;
import uk.co.quarator.echo.util.EchoDebug;
import uk.co.quarator.echo.util.StringUtils;

public class DefaultDeviceDataProvider implements EchoDeviceDataProvider
{
    public static final String ECHO_USER_PREFS = "EchoUserPrefs";
    public static final String COMSCORE_SHARED_PREFERENCES = "cSPrefs";
    /**
     * Key under which the constructor records the library version it last saw; absent on a first
     * run, so reads fall back to UNKNOWN_VERSION.
     */
    private static final String ECHO_VERSION_NUMBER_KEY = "EchoVersionNumber";
    /**
     * Sentinel for a missing stored version; prepareDeviceId also returns this text when there is
     * no Android ID to hash.
     */
    private static final String UNKNOWN_VERSION = "unknown";

    private Context context;
    /**
     * Set true only in the constructor, when neither a stored version nor comScore preferences
     * exist.
     */
    private boolean newInstall = false;
    private SharedPreferences echoPreferences;

    public DefaultDeviceDataProvider(Context context)
    {
        this.context = context;

        echoPreferences = context.getSharedPreferences(ECHO_USER_PREFS, Context.MODE_PRIVATE);

        String lastVersion = echoPreferences.getString(ECHO_VERSION_NUMBER_KEY, UNKNOWN_VERSION);

        // There are three outcomes. No stored version but comScore preferences present counts as
        // an earlier install, so 14.0.1 is written without flagging a new install. No stored
        // version and no comScore preferences is a new install. A stored version that compares at
        // or above 14.0.1 writes nothing.
        boolean lastVersionBeforeFirstMinorRelease =
                !lastVersion.equals(UNKNOWN_VERSION)
                && StringUtils.versionCompare(lastVersion, "14.0.1") < 0;

        if (lastVersionBeforeFirstMinorRelease || (lastVersion.equals(UNKNOWN_VERSION) && comScoreSharedPreferencesExist())) {
            storeVersionCode("14.0.1");
        }
        else if (lastVersion.equals(UNKNOWN_VERSION) && !comScoreSharedPreferencesExist())
        {
            // new install as no previous version and no comScore shared prefs
            this.newInstall = true;
            storeVersionCode("14.0.1");
        }

    }

    /**
     * apply updates the in-memory store at once and writes to disk in the background, so the
     * constructor does not block on storage.
     */
    private void storeVersionCode(String versionCode) {
        echoPreferences.edit()
                .putString(ECHO_VERSION_NUMBER_KEY, versionCode).apply();
    }

    /***
     * Get a device id
     * @return SHA-1 hash of AndroidID
     */
    public String getDeviceId() {
        // Settings.Secure.ANDROID_ID can be null, which prepareDeviceId turns into the text
        // unknown rather than a hash.
        String deviceId = getAndroidId();
        return prepareDeviceId(deviceId);
    }

    /***
     * Get a device ID for BARB
     * @return SHA-1 hash of AndroidID
     */
    public String getBarbDeviceId() {
        // Returns the same hashed Android ID as getDeviceId, so the two identifiers always match.
        return getDeviceId();
    }

    private String getAndroidId() {
        return android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    /**
     * Hashes the ID's bytes, taken in the platform default charset, with SHA-1 and renders the
     * 20-byte digest as 40 lowercase hex characters; if SHA-1 is unavailable it returns
     * unableToHash instead of throwing.
     */
    protected String prepareDeviceId(String deviceId) {
        try {
            String hashedDeviceId = UNKNOWN_VERSION;
            if(deviceId != null) {
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                byte[] sha1hash = md.digest(deviceId.getBytes());
                Formatter formatter = new Formatter();
                try {
                    for (byte b : sha1hash) {
                        // %02x pads each byte to two digits and treats a signed byte as unsigned,
                        // so 0x0a becomes 0a and -1 becomes ff.
                        formatter.format("%02x", b);
                    }
                    hashedDeviceId = formatter.toString();
                } finally{
                    // Closing in finally releases the Formatter even if formatting throws.
                    formatter.close();
                }
            }
            return hashedDeviceId;
        } catch(NoSuchAlgorithmException e) {
            if(EchoDebug.DEBUG_ENABLED) {
                Log.d(this.getClass().getName(), "Device does not support MD5", e);
            }
            return "unableToHash";
        }
    }

    public Orientation getOrientation()
    {
        Orientation orientation;
        // Any configuration value other than portrait or landscape, including undefined, maps to
        // Orientation.UNKNOWN.
        switch(context.getResources().getConfiguration().orientation)
        {
            case Configuration.ORIENTATION_PORTRAIT:
                orientation = Orientation.PORTRAIT;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                orientation = Orientation.LANDSCAPE;
                break;
            case Configuration.ORIENTATION_UNDEFINED:
            default:
                orientation = Orientation.UNKNOWN;
        }
        return orientation;
    }

    public boolean isScreenReaderEnabled() {
        // Touch exploration is taken as the sign of an active screen reader; before API 14 the
        // method reports false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            return am.isTouchExplorationEnabled();
        } else {
            return false;
        }
    }

    public boolean isNetworkOnline() {
        boolean status=false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        // Wi-Fi is checked first, then mobile data; a connection of any other type leaves the
        // result false.
        NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (netInfo!=null && netInfo.isConnected()) {
            status = true;
        }
        else {
            netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netInfo!=null && netInfo.isConnected()) {
                status= true;
            }
        }
        return status;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public int getScreenWidth() {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        int width;
        // Display.getSize exists from API 13; older devices fall back to the deprecated getWidth
        // on the same default display.
        if (Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } else {
            width = display.getWidth(); // Deprecated
        }
        return width;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public int getScreenHeight() {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        int height;
        // Same API 13 split as getScreenWidth, reading the y dimension of the default display.
        if (Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            display.getSize(size);
            height = size.y;
        } else {
            height = display.getHeight(); // Deprecated
        }
        return height;
    }

    @Override
    public void debugLog(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * @return true if neither a stored Echo version nor comScore preferences were found
     */
    public boolean isNewInstall(){
        return newInstall;
    }

    @Override
    public SharedPreferences getEchoSharedPreferences() {
        // Returns the instance opened in the constructor, so callers share the file that holds the
        // version key.
        return echoPreferences;
    }

    private boolean comScoreSharedPreferencesExist() {
        // Any entry in the comScore preferences file counts as evidence of an earlier install; an
        // empty or absent file does not.
        SharedPreferences prefs = context.getSharedPreferences(COMSCORE_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        Map map = prefs.getAll();
        return !map.isEmpty();
    }
}
