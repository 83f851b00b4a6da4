package bbc.mobile.weather;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

/**
 * Adds nothing to WidgetBase; it gives this widget its own class.
 */
public class Widget_daylist extends WidgetBase {

    private static final String TAG = "Widget_daylist";

    @Override
    public String getWidgetType() {
        return TAG;
    }

    @Override
    public Class getWidgetClass() {
        return Widget_daylist.class;
    }

    @Override
    protected void handleErrorInFirstPosition(AppWidgetManager appWidgetManager, int widgetId, String widgetType) {
        refreshDisplay(widgetId, false);
    }

    /** The day list is drawn through WidgetIntentService with WidgetBase's legacy day-list API. */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            WidgetIntentService.refreshWidgets(context);
        }
    }
}
