package bbc.mobile.weather.ui.main;

/**
 * Info: Ambience updates on day, forecast and scroll changes
 */
public interface MainAmbienceListener {

    /**
     * Gets both indexes so listeners can compare the previous day with the new one.
     */
    void changedDay(int previousDayIndex, int currentDayIndex);

    void changedForecast(int currentForecastIndex);

    void lessThan50Scrolled();

    void moreThan50Scrolled();

}
