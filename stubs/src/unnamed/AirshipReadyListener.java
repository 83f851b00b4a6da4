package unnamed;

import com.urbanairship.Airship;

/**
 * Stand-in for the ready callback App gives the Airship SDK (not served): once Airship is ready,
 * the notification repository's action runs. The id tells the callbacks of one merged class apart.
 */
public final class AirshipReadyListener implements Airship.OnReadyCallback {
    public final int id;
    public final ClipboardController repo;
    public final Runnable action;

    public AirshipReadyListener(int id, ClipboardController repo, Runnable action) {
        this.id = id;
        this.repo = repo;
        this.action = action;
    }

    @Override
    public void onAirshipReady(Airship airship) {
        action.run();
    }
}
