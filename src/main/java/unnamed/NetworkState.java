/*
 * Immutable snapshot of five network-condition flags. It has value equality, a hash over the same
 * five flags and a readable string form.
 */
package unnamed;

public final class NetworkState {

    public final boolean isConnected;
    public final boolean isValidated;
    public final boolean isMetered;
    public final boolean isNotRoaming;
    public final boolean isBlocked;

    public NetworkState(boolean isConnected, boolean isValidated, boolean isMetered, boolean isNotRoaming, boolean isBlocked) {
        this.isConnected = isConnected;
        this.isValidated = isValidated;
        this.isMetered = isMetered;
        this.isNotRoaming = isNotRoaming;
        this.isBlocked = isBlocked;
    }

    @Override
    public final boolean equals(Object obj) {
        // Flags are compared in declaration order, and the first mismatch returns false.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NetworkState)) {
            return false;
        }
        NetworkState otherState = (NetworkState) obj;
        if (this.isConnected != otherState.isConnected) {
            return false;
        }
        if (this.isValidated != otherState.isValidated) {
            return false;
        }
        if (this.isMetered != otherState.isMetered) {
            return false;
        }
        if (this.isNotRoaming != otherState.isNotRoaming) {
            return false;
        }
        return this.isBlocked == otherState.isBlocked;
    }

    @Override
    public final int hashCode() {
        // The hash folds the flags in declaration order. Starting from isConnected's hash times
        // 31, each CommonUtils.hashBoolean call takes the running value, the multiplier 31 and the
        // next flag, and isBlocked's hash is added last. Because equals checks exactly these five
        // flags, equal states always hash alike.
        int currentHash = Boolean.hashCode(this.isConnected);
        return Boolean.hashCode(this.isBlocked) + CommonUtils.hashBoolean(CommonUtils.hashBoolean(CommonUtils.hashBoolean(currentHash * 31, 31, this.isValidated), 31, this.isMetered), 31, this.isNotRoaming);
    }

    @Override
    public final String toString() {
        // Lists every flag by name, so two states that differ in any flag print differently.
        return "NetworkState(isConnected=" + this.isConnected + ", isValidated=" + this.isValidated + ", isMetered=" + this.isMetered + ", isNotRoaming=" + this.isNotRoaming
                + ", isBlocked=" + this.isBlocked + ")";
    }
}
