/*
 * Builds and configures the Echo statistics client for the sign-in toolkit and keeps the most
 * recently built one in a static field. getInstance creates the factory once and keeps the first
 * context it is given. createEchoClient passes that stored context to every client, so getInstance
 * must run before any client is created. Each new client replaces the stored one that
 * getEchoClient returns.
 */
package bbc.mobile.weather.signin;

import android.content.Context;
import android.support.annotation.VisibleForTesting;

import bbc.mobile.weather.App;
import bbc.mobile.weather.util.AnalyticsUtil;
import bbc.mobile.weather.util.RecentLocationsUtil;
import bbc.mobile.weather.util.WidgetPreferencesUtil;

import java.util.HashMap;

import uk.co.quarator.authtoolkit.EchoFactory;
import uk.co.quarator.echo.BBCUser;
import uk.co.quarator.echo.EchoClient;
import uk.co.quarator.echo.enumerations.ApplicationType;
import uk.co.quarator.echo.enumerations.EchoCacheMode;
import uk.co.quarator.echo.interfaces.Echo;

public class WeatherEchoFactory implements EchoFactory {

    static EchoClient mEchoClient;
    static boolean statsEnabled = true;
    private static WeatherEchoFactory weatherEchoFactory;
    private static Context context;

    public static WeatherEchoFactory getInstance(Context appContext) {
        // Later calls return the same factory and ignore their context argument.
        if (weatherEchoFactory == null) {
            weatherEchoFactory = new WeatherEchoFactory();
            context = appContext;
        }
        return weatherEchoFactory;
    }

    @VisibleForTesting()
    public static void setEchoClient(EchoClient echoClient) {
        mEchoClient = echoClient;
    }

    public static EchoClient getEchoClient() {
        return mEchoClient;
    }

    @Override
    public Echo createEchoClient(BBCUser user) {
        final HashMap<String, String> config = new HashMap<>();
        // The debug keys are only added when App.DEBUG is set; otherwise the config map leaves
        // them out.
        if (App.DEBUG) {
            config.put("debug", "1");
            config.put("comscore.debug", "1");
        }
        config.put("barb.enabled", AnalyticsUtil.BarbMonitoring.NO.toString());
        config.put("trace", "weatherandroid");
        // statsEnabled is read at build time, so a change only affects clients created after it.
        config.put("enabled", statsEnabled ? "true" : "false");
        config.put("idv5.enabled", "true");
        final EchoClient echoClient = new EchoClient("weather", ApplicationType.MOBILE_APP, "weather.start.page", context, config, user);
        echoClient.setCacheMode(EchoCacheMode.OFFLINE);
        // The widget and recent-location counts are read once, so the labels hold the values from
        // when this client was built.
        final int numberOfRecentLocations = RecentLocationsUtil.getInstance().getPersistedRecentLocationsCount();
        echoClient.addLabel("widget_count", String.valueOf(WidgetPreferencesUtil.getInstance().getNumberOfInstalledWidgets(App.getContext())));
        echoClient.addLabel("favourite_locations_count", String.valueOf(numberOfRecentLocations));
        echoClient.addLabel("bbc_site", "weather");
        setEchoClient(echoClient);
        return echoClient;
    }

}
