package unnamed;

import bbc.mobile.weather.App;

/**
 * Stand-in for App's action run when push messaging (Airship, not served) is ready: it notes it
 * in the debug log. The id tells the actions of one merged class apart.
 */
public final class AppAction implements Runnable {
    public final int id;
    public final App app;

    public AppAction(int id, App app) {
        this.id = id;
        this.app = app;
    }

    @Override
    public void run() {
        LogTree.log("Airship ready");
    }
}
