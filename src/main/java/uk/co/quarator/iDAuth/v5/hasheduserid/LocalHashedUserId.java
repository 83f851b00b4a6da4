/*
 * Immutable holder for a hashed user id string, with equality and hash code both defined by that
 * string.
 */
package uk.co.quarator.iDAuth.v5.hasheduserid;

public final class LocalHashedUserId {
    public final String value;

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final LocalHashedUserId that = (LocalHashedUserId) o;

        // Two instances whose values are both null are equal, and a null value hashes to 0.
        return value != null ? value.equals(that.value) : that.value == null;
    }

    @Override
    public int hashCode() {
        return value != null ? value.hashCode() : 0;
    }

    public LocalHashedUserId(String value) {
        this.value = value;
    }
}
