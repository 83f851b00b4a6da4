/*
 * Callbacks for a detail click and for the back key, which reports through a TaskListener.
 */
package bbc.mobile.weather.listener;

public interface DetailedListener {
    void onDetailedClick(int interval, boolean indebted, boolean locationNameAvailable);

    void onBackKeyPressed(TaskListener taskListener);
}
