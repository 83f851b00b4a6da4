/*
 * Generic callback handing a finished task's result to the listener.
 */
package bbc.mobile.weather.listener;

public interface TaskListener<Result> {
    void onTaskFinished(Result result);
}
