package bbc.mobile.weather.ui.main;

/**
 * Info: Location on/off setting verified or not
 */
public interface LocationSettingsListener {

    void locationSettingsSatisfied();

    /**
     * Receives the exception that made the location settings check fail.
     */
    void locationSettingsUnsatisfied(Exception error);

}
