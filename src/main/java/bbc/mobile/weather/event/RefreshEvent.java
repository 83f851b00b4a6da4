package bbc.mobile.weather.event;

public class RefreshEvent implements Event {

    public enum UserInitiatedRefresh {
        YES,
        NO
    }

    private UserInitiatedRefresh mIsUserInitiatedRefresh;

    /**
     * An event to enable data refresh in the fragment.
     * @param isUserInitiatedRefresh Logic denoting whether the refresh is a background or user-initiated event.
     */
    public RefreshEvent(UserInitiatedRefresh isUserInitiatedRefresh) {
        mIsUserInitiatedRefresh = isUserInitiatedRefresh;
    }

    /**
     * Returns the enum rather than a boolean, so callers compare it with UserInitiatedRefresh.YES.
     */
    public UserInitiatedRefresh isUserInitiatedInteraction() {
        return mIsUserInitiatedRefresh;
    }
}
