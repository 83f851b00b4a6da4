/*
 * Answers whether the device has a connected network of a given ConnectivityManager type, as a
 * single shared instance behind the Reachability interface. Every check goes through isConnected,
 * which uses an injected ConnectivityManager when one was set and otherwise fetches the system
 * service from the app context on each call.
 */
package bbc.mobile.weather.util.network;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import bbc.mobile.weather.App;

public class NetworkConnectivity implements Reachability {

    private ConnectivityManager mConnectivityManager;

    private static class InstanceHolder {
        /**
         * With the holder idiom the instance is created only when getInstance first touches this
         * class, and class initialisation guarantees it is created once.
         */
        private static final NetworkConnectivity mInstance = new NetworkConnectivity();
    }

    public static NetworkConnectivity getInstance() {
        return InstanceHolder.mInstance;
    }

    /**
     * A manager set here replaces the system service lookup for all later checks; passing null
     * restores the lookup.
     */
    public void setConnectivityManager(ConnectivityManager connectivityManager) {
        this.mConnectivityManager = connectivityManager;
    }

    private ConnectivityManager getConnectivityManager() {
        return mConnectivityManager != null ? mConnectivityManager
                : (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public boolean isConnectionAvailable() {
        // Short-circuits in the order Wi-Fi, mobile, Ethernet, stopping at the first type found
        // connected.
        return isConnectedToWiFi() || isConnectedToMobile() || isConnectedToEthernet();
    }

    @Override
    public boolean isConnectedToWiFi() {
        return isConnected(ConnectivityManager.TYPE_WIFI);
    }

    @Override
    public boolean isConnectedToMobile() {
        return isConnected(ConnectivityManager.TYPE_MOBILE);
    }

    @Override
    public boolean isConnectedToEthernet() {
        return isConnected(ConnectivityManager.TYPE_ETHERNET);
    }

    @TargetApi (Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean isConnected(int networkType) {
        ConnectivityManager connectivityManager = getConnectivityManager();
        // On API 21 and later every known network is scanned, so one connected network of the type
        // is enough; earlier releases read the single NetworkInfo kept for that type.
        if (App.SUPPORTS_API_21_LOLLIPOP) {
            for (final Network network : connectivityManager.getAllNetworks()) {
                final NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                // Null infos are skipped, as are networks of another type or not yet connected.
                if (networkInfo != null && networkInfo.getType() == networkType && networkInfo.isConnected()) {
                    return true;
                }
            }
        } else {
            //noinspection deprecation
            final NetworkInfo networkInfo = connectivityManager.getNetworkInfo(networkType);
            return (networkInfo != null && networkInfo.isConnected());
        }
        // Reached only on the API 21 path when nothing matched, including when getAllNetworks
        // returns an empty array.
        return false;
    }
}
