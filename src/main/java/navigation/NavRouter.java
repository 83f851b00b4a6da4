/*
 * Sends a widget update broadcast to each of this app's widget providers that has at least one
 * widget placed.
 */
package navigation;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the refreshed forecast: asks each of the app's home-screen widgets that is placed to
 * update itself.
 */
public class NavRouter {
    private final Context context;

    public NavRouter(Context context) {
        this.context = context.getApplicationContext();
    }

    public void showForecast() {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // The code allows getInstance to give null, and then nothing is sent.
        if (manager == null) {
            return;
        }
        for (AppWidgetProviderInfo provider : manager.getInstalledProvidersForPackage(context.getPackageName(), null)) {
            int[] ids = manager.getAppWidgetIds(provider.provider);
            // Providers with no placed widget are skipped.
            if (ids.length > 0) {
                // The explicit component sends the update only to that provider, with the ids of
                // all its placed widgets.
                Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                        .setComponent(provider.provider)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                context.sendBroadcast(update);
            }
        }
    }
}
