/*
 * Declares what the analytics client reads from the host device, so any implementation can supply
 * screen, network, install and preference data.
 */
package uk.co.quarator.echo.device;

import android.content.SharedPreferences;

import uk.co.quarator.echo.enumerations.Orientation;

/**
 * What the analytics client learns from the device: its hashed id, screen, network state and the
 * analytics preferences file.
 */
public interface EchoDeviceDataProvider {
    String getDeviceId();

    String getBarbDeviceId();

    Orientation getOrientation();

    boolean isScreenReaderEnabled();

    boolean isNetworkOnline();

    int getScreenWidth();

    int getScreenHeight();

    /**
     * Logging goes through the provider rather than straight to the Android log, so the
     * implementation decides where messages go.
     */
    void debugLog(String tag, String msg);

    boolean isNewInstall();

    SharedPreferences getEchoSharedPreferences();
}
