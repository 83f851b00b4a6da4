/*
 * Immutable state value holding a jm4 item collection and a sign-out flag, with value equality
 * over both fields.
 */
package unnamed;

public final class AdminOnlyState extends pf4 {

    public final jm4 items;
    public final boolean shouldShowSignOut;

    public AdminOnlyState(jm4 items, boolean shouldShowSignOut) {
        this.items = items;
        this.shouldShowSignOut = shouldShowSignOut;
    }

    @Override
    public final boolean equals(Object obj) {
        // Identical references skip the field checks. Otherwise both items and the flag must
        // match.
        if (this != obj) {
            if (!(obj instanceof AdminOnlyState)) {
                return false;
            }
            AdminOnlyState otherState = (AdminOnlyState) obj;
            if (!this.items.equals(otherState.items)) {
                return false;
            }
            if (this.shouldShowSignOut != otherState.shouldShowSignOut) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Computes items hash times 31 plus the flag's hash from the same two fields equals
        // compares, so equal states get equal hashes.
        return Boolean.hashCode(this.shouldShowSignOut) + (this.items.hashCode() * 31);
    }

    @Override
    public final String toString() {
        // The printed label is ShowAdminOnly, not the class name.
        return "ShowAdminOnly(items=" + this.items + ", shouldShowSignOut=" + this.shouldShowSignOut + ")";
    }
}
