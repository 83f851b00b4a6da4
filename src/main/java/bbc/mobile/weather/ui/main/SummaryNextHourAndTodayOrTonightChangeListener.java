package bbc.mobile.weather.ui.main;

/**
 * Info: Summary next hour and today or tonight scroll changes
 */
public interface SummaryNextHourAndTodayOrTonightChangeListener {

    /**
     * Same pair of scroll callbacks as MainAmbienceListener, here for the summary section.
     */
    void lessThan50Scrolled();

    void moreThan50Scrolled();

}
