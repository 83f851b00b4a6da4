package bbc.mobile.weather.event;

/**
 * Shows or hides the spinner for one location position. The position is passed through without any
 * check.
 */
public class ProgressSpinnerEvent implements Event {

    public enum Action {
        SHOW,
        HIDE
    }

    private int mLocationPosition;
    private Action mAction;

    /**
     * An event to show or hide the loading spinner.
     * @param locationPosition The position of the location.
     * @param action SHOW or HIDE the spinner.
     */
    public ProgressSpinnerEvent(int locationPosition, Action action) {
        mLocationPosition = locationPosition;
        mAction = action;
    }

    public int getLocationPosition() {
        return mLocationPosition;
    }

    public Action getAction() {
        return mAction;
    }
}
