package unnamed;

import java.util.List;

/**
 * Stand-in for the Airship SDK's privacy features (PrivacyManager.Feature; the SDK is not served):
 * a set of features as bit flags.
 */
public final class FeatureSet {
    public static final FeatureSet NONE = new FeatureSet(0);
    public static final FeatureSet NOTIFICATIONS = new FeatureSet(1);
    public static final FeatureSet ALL = new FeatureSet(0xff);

    public final int flags;

    public FeatureSet(int flags) {
        this.flags = flags;
    }

    public static FeatureSet combine(List<FeatureSet> features) {
        int flags = 0;
        for (FeatureSet feature : features) {
            flags |= feature.flags;
        }
        return new FeatureSet(flags);
    }

    public FeatureSet combinedWith(FeatureSet other) {
        return new FeatureSet(flags | other.flags);
    }

    public FeatureSet without(FeatureSet other) {
        return new FeatureSet(flags & ~other.flags);
    }

    public boolean contains(FeatureSet other) {
        return (flags & other.flags) == other.flags;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FeatureSet && ((FeatureSet) o).flags == flags;
    }

    @Override
    public int hashCode() {
        return flags;
    }
}
