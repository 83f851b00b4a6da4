/*
 * Makes bindService work on the host for the app's two spice services. Each service is created
 * through Robolectric, and its binder is registered against the intent that names it. A later bind
 * to that intent therefore connects with a live service.
 */
package bbc.mobile.weather.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.octo.android.robospice.SpiceService;

import org.robolectric.Robolectric;

/**
 * Robolectric, the host, creates no service when one is bound. This creates the app's two spice
 * services (declared in the manifest) and hands their binders to the bindings that the tasks'
 * SpiceManagers make, as the device would. The binding is answered at once, on the binding
 * thread: answered later on the main looper, a SpiceManager command waiting for it while holding
 * the manager's lock would block the main thread's next isStarted() for good.
 */
public final class SpiceServicesOnHost {

    private SpiceServicesOnHost() {
    }

    public static void bind(Application application) {
        // Must be set before any SpiceManager binds. With it, the connection callback runs inside
        // bindService itself instead of being posted to the main looper.
        shadowOf(application).setBindServiceCallsOnServiceConnectedDirectly(true);
        bind(application, NetworkService.class);
        bind(application, AsyncService.class);
    }

    private static void bind(Application application, Class<? extends SpiceService> serviceClass) {
        Intent intent = new Intent(application, serviceClass);
        // setupService runs the service's creation, so the binder returned by onBind belongs to a
        // started service.
        SpiceService service = Robolectric.setupService(serviceClass);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(application, serviceClass), service.onBind(intent));
    }
}
