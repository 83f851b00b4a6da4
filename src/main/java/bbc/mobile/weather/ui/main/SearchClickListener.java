package bbc.mobile.weather.ui.main;

/**
 * API: Start search activity
 */
public interface SearchClickListener {

    /**
     * Takes no arguments; the implementer decides how the search screen starts.
     */
    void startSearchActivity();

}
