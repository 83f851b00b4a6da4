/*
 * Callback receiving the position of a clicked day tab.
 */
package bbc.mobile.weather.listener;

public interface OnDayTabClickListener {
    public void onDayTabClick(int position);
}
