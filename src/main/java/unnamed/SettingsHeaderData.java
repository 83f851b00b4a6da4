/*
 * Carries no state: every instance equals any other and hashes to 0, and toString always reports a
 * null header under the name SettingsSegmentedListData.
 */
package unnamed;

public final class SettingsHeaderData {

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof SettingsHeaderData;
    }

    @Override
    public final String toString() {
        return "SettingsSegmentedListData(header=" + ((Object) null) + ")";
    }
}
