package bbc.mobile.weather.event;

/**
 * Carries only an identifier for the changed field, not its new value.
 */
public class ConfigurationChangedEvent implements Event {

    private String mConfigurationField;

    /**
     * An event that is raised when the configuration changes.
     * @param configurationField An identifier of the configuration field.
     */
    public ConfigurationChangedEvent(String configurationField) {
        mConfigurationField = configurationField;
    }

    public String getConfigurationField() {
        return mConfigurationField;
    }
}
