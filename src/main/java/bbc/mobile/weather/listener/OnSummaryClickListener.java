/*
 * Argument-free callback fired for a summary click.
 */
package bbc.mobile.weather.listener;

public interface OnSummaryClickListener {
    public void onSummaryClick();
}
