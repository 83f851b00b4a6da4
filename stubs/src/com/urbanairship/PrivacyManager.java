package com.urbanairship;

import unnamed.FeatureSet;

/**
 * Stand-in for the Airship SDK's PrivacyManager (the SDK is not served): the set of enabled
 * features, all of them at first.
 */
public final class PrivacyManager {
    private FeatureSet enabled = FeatureSet.ALL;

    public synchronized FeatureSet enabledFeatures() {
        return enabled;
    }

    /**
     * Nothing is persisted or announced, unlike Airship's PrivacyManager.
     */
    public synchronized void setEnabled(FeatureSet features) {
        enabled = features;
    }

    public synchronized void disable(FeatureSet features) {
        enabled = enabled.without(features);
    }
}
