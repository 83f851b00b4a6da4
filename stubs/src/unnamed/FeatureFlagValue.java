package unnamed;

import com.optimizely.ab.config.parser.JsonParseException;

import java.util.Map;

/**
 * Stand-in for Optimizely's flag decision (the SDK is not served): whether the flag is on, and its
 * variables.
 */
public final class FeatureFlagValue {
    /** A decision's variables by key. */
    public static final class Variables {
        private final Map<String, ?> values;

        public Variables(Map<String, ?> values) {
            this.values = values;
        }

        public Object getVariable(String key) throws JsonParseException {
            return values.get(key);
        }
    }

    public final Boolean enabled;
    public final Variables variables;

    public FeatureFlagValue(Boolean enabled, Variables variables) {
        this.enabled = enabled;
        this.variables = variables;
    }
}
