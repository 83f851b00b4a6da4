/*
 * Declares the day-list widget type for WidgetBase, which does the drawing and fetching; only the
 * type string, class, and update and error hooks are set here.
 */
package bbc.mobile.weather;

import android.appwidget.AppWidgetManager;
import android.content.Context;

/**
 * The day-list widget: WidgetBase's day-list API draws it and fetches its location's forecast.
 */
public class Widget_daylist extends WidgetBase {

    private static final String TAG = "Widget_daylist";

    @Override
    public String getWidgetType() {
        // The type string is the class's tag, "Widget_daylist".
        return TAG;
    }

    @Override
    public Class getWidgetClass() {
        return Widget_daylist.class;
    }

    @Override
    protected void handleErrorInFirstPosition(AppWidgetManager appWidgetManager, int widgetId, String widgetType) {
        // An error in the first position only redraws this widget.
        refreshDisplay(widgetId, false);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int widgetId : appWidgetIds) {
            // Each widget is redrawn first, then refreshed for the index stored for it.
            refreshDisplay(widgetId, false);
            refreshWidgetByWidgetIndex(getWidgetIndex(widgetId));
        }
    }
}
