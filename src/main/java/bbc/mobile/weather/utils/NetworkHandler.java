/*
 * Tracks whether the device has a connected active network and notifies registered listeners when
 * that state flips. The static initializer reads the initial state through App.context, so
 * App.context must be set before this class is first used. start registers a receiver for
 * CONNECTIVITY_ACTION broadcasts, which recomputes the state and dispatches onConnectionChanged
 * only on a change. stop unregisters the receiver and clears all listeners, so they must be added
 * again after a later start.
 */
package bbc.mobile.weather.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import bbc.mobile.weather.App;

public class NetworkHandler {
    private static final String TAG = "NetworkHandler";

    public interface InternetConnectivityListener {
        void onConnectionChanged();
    }

    private static Listeners<InternetConnectivityListener> connectivityListeners = new Listeners<InternetConnectivityListener>();
    /**
     * Last known state, read by isConnected and compared against in the receiver; a null active
     * network counts as disconnected.
     */
    private static boolean s_isConnected = false;

    static {
        // Determine the initial connection state
        ConnectivityManager mgr = (ConnectivityManager) App.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = mgr.getActiveNetworkInfo();
        if (networkInfo != null) {
            s_isConnected = networkInfo.isConnected();
        }
    }

    public static void addConnectivityListener(InternetConnectivityListener connectivityListener) {
        connectivityListeners.add(connectivityListener, 2);
    }

    public static void removeConnectivityListener(InternetConnectivityListener connectivityListener) {
        connectivityListeners.remove(connectivityListener);
    }

    public static boolean isConnected() {
        return s_isConnected;
    }

    private static BroadcastReceiver s_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = mgr.getActiveNetworkInfo();

            boolean isConnected = false;

            if (networkInfo != null) {
                isConnected = networkInfo.isConnected();
            }

            // Did the connectivity state change since the last time we checked?
            boolean changed = (isConnected ^ s_isConnected);

            // Update saved state
            s_isConnected = isConnected;

            // The XOR above is true only when the new state differs: false then true dispatches,
            // but true then true does not, so repeated broadcasts without a change stay silent.
            if (changed) {
                connectivityListeners.dispatch(new Listeners.Event<InternetConnectivityListener>() {
                    @Override
                    protected void dispatch(InternetConnectivityListener listener) {
                        listener.onConnectionChanged();
                    }
                });
            }
        }
    };

    public static void start() {
        App.context.registerReceiver(s_receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void stop() {
        try {
            // Unregistering a receiver that is not registered, as with stop before start or stop
            // twice, throws IllegalArgumentException; catching it lets the listener clearing below
            // still run.
            App.context.unregisterReceiver(s_receiver);
        } catch (IllegalArgumentException ex) {
            Logger.w(TAG, "stop: IllegalArgumentException");
            ex.printStackTrace();
        }
        connectivityListeners.clear();
    }
}
