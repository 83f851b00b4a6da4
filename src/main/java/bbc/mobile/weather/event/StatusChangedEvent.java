package bbc.mobile.weather.event;

import bbc.mobile.weather.model.Config.AppStatus;

/**
 * The previous status is kept only for hasAppBeenEnabled() and has no getter.
 */
public class StatusChangedEvent implements Event {

    private int mPosition;
    private AppStatus mNewStatus;
    private AppStatus mPreviousStatus;

    /**
     * An event that is raised when the status changes.
     * @param position The position of the location.
     * @param previousStatus The previous status.
     * @param newStatus The new status.
     */
    public StatusChangedEvent(int position, AppStatus previousStatus, AppStatus newStatus) {
        mPosition = position;
        mNewStatus = newStatus;
        mPreviousStatus = previousStatus;
    }

    public int getPosition() {
        return mPosition;
    }

    public AppStatus getNewStatus() {
        return mNewStatus;
    }

    /**
     * Assess if the app has changed its status to enabled.
     * @return Whether the app has become enabled.
     */
    public boolean hasAppBeenEnabled() {
        // True only when the status moves into ENABLED from KILLED, FORCE_UPGRADE or UNDEFINED.
        // For example, ENABLED to ENABLED gives false, as does any move that does not end in
        // ENABLED.
        return ((mPreviousStatus == AppStatus.KILLED || mPreviousStatus == AppStatus.FORCE_UPGRADE) && mNewStatus == AppStatus.ENABLED) ||
                (mPreviousStatus == AppStatus.UNDEFINED && mNewStatus == AppStatus.ENABLED);
    }
}
