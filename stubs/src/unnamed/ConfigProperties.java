package unnamed;

import com.optimizely.ab.internal.PropertyUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the settings reader of Optimizely's event processor builder: the setting comes from
 * Optimizely's PropertyUtils (system property, environment or optimizely.properties), with a
 * logger of its own for the values that can't be read.
 */
public final class ConfigProperties {
    public static final Logger LOGGER = LoggerFactory.getLogger(PropertyUtils.class);

    private ConfigProperties() {
    }

    public static String get(String name) {
        return PropertyUtils.get(name);
    }
}
