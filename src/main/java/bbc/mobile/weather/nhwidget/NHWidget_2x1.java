/*
 * Runs all NHWidget logic, reporting its own class and name so lookups find its instances.
 */
package bbc.mobile.weather.nhwidget;

public class NHWidget_2x1 extends NHWidget {

    @Override
    public String getWidgetType() {
        return getClass().getSimpleName();
    }

    @Override
    public Class getWidgetClass() {
        return NHWidget_2x1.class;
    }

}
