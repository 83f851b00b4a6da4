package bbc.mobile.weather;

/**
 * Adds nothing to WidgetBase; it gives this widget its own class.
 */
public class Widget_daylist extends WidgetBase {

    private static final String TAG = "Widget_daylist";

}
