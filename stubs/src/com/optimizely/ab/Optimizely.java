package com.optimizely.ab;

import com.optimizely.ab.config.ProjectConfig;

import java.util.List;
import java.util.Map;

import unnamed.FeatureFlagValue;

/**
 * Stand-in for the Optimizely experiments client (com.optimizely.ab:core-api is not served),
 * built over a project config. Experiments are not rebuilt: it makes no decisions (every flag
 * reads as off) and sends no events.
 */
public class Optimizely {
    private final ProjectConfig projectConfig;

    public Optimizely(ProjectConfig projectConfig) {
        this.projectConfig = projectConfig;
    }

    public boolean isValid() {
        return projectConfig != null;
    }

    public ProjectConfig getProjectConfig() {
        return projectConfig;
    }

    /** No decision is made, so the caller treats the flag as off. */
    public FeatureFlagValue decideSync(Object user, String flagKey, List<String> options) {
        return null;
    }

    public void track(String eventName, String userId, Map<String, ?> attributes, Map<String, Object> tags) {
    }
}
