package com.urbanairship;

import android.app.Application;

/**
 * Stand-in for the Airship push messaging SDK's Airship class (the SDK is not served): take-off
 * records the options and reports ready at once; there is no push service behind it.
 */
public final class Airship {
    /** Told when Airship is ready. */
    public interface OnReadyCallback {
        void onAirshipReady(Airship airship);
    }

    private static volatile Airship instance;

    public final AirshipConfigOptions options;
    public final PrivacyManager privacyManager = new PrivacyManager();

    private Airship(AirshipConfigOptions options) {
        this.options = options;
    }

    public static void takeOff(Application application, AirshipConfigOptions options, OnReadyCallback callback) {
        // Repeat calls replace the instance and the callback runs synchronously; Airship ignores
        // repeats and calls back after asynchronous take-off.
        instance = new Airship(options);
        if (callback != null) {
            callback.onAirshipReady(instance);
        }
    }

    public static boolean isFlying() {
        return instance != null;
    }

    public static Airship shared() {
        if (instance == null) {
            throw new IllegalStateException("Take off must be called before shared()");
        }
        return instance;
    }

    public PrivacyManager getPrivacyManager() {
        return privacyManager;
    }
}
