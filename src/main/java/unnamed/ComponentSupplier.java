/*
 * Each call to get builds a new AppComponent from the held App, so keeping it to one instance is
 * left to ComponentManager.
 */
package unnamed;

import bbc.mobile.weather.App;

/**
 * Builds the app component for App's component manager. The id tells which component it builds
 * (2 = the application's).
 */
public final class ComponentSupplier {
    public final int id;
    public final App app;

    public ComponentSupplier(int id, App app) {
        this.id = id;
        this.app = app;
    }

    public Object get() {
        return new AppComponent(app);
    }
}
