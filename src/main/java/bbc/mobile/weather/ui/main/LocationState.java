/*
 * Abstract with a private constructor, so only nested classes may extend it.
 */
package bbc.mobile.weather.ui.main;

public abstract class LocationState {

    private LocationState() {
    }

}
