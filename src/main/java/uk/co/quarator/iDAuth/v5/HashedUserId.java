/*
 * Pairs two identifiers for one user, both set once at construction.
 */
package uk.co.quarator.iDAuth.v5;

public class HashedUserId {
    public final String comscoreId;
    public final String localId;

    public HashedUserId(final String comscoreId, final String localId) {
        this.comscoreId = comscoreId;
        this.localId = localId;
    }

    /**
     * Value equality over both fields, so two instances holding the same pair of strings are
     * equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final HashedUserId that = (HashedUserId) o;
        return comscoreId.equals(that.comscoreId) && localId.equals(that.localId);
    }
}
