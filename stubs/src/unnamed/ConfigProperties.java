package unnamed;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the Optimizely Android SDK (not served): its settings, read from the system properties "optimizely.<name>".
 */
public final class ConfigProperties {
    public static final Logger LOGGER = LoggerFactory.getLogger(ConfigProperties.class);

    private ConfigProperties() {
    }

    public static String get(String name) {
        return System.getProperty("optimizely." + name);
    }
}
