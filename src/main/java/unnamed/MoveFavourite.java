/*
 * Immutable favourites action recording a move from one index to another; equality, hash and text
 * form all use both indices.
 */
package unnamed;

public final class MoveFavourite extends FavouritesAction {

    public final int fromIndex;
    public final int toIndex;

    public MoveFavourite(int fromIndex, int toIndex) {
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof MoveFavourite)) return false;
        MoveFavourite o = (MoveFavourite) other;
        if (this.fromIndex != o.fromIndex) return false;
        return this.toIndex == o.toIndex;
    }

    @Override
    public final int hashCode() {
        int result = Integer.hashCode(this.fromIndex);
        // Combines the indices as fromIndex * 31 + toIndex, so a move from 1 to 2 hashes to 33.
        return Integer.hashCode(this.toIndex) + (result * 31);
    }

    @Override
    public final String toString() {
        return IdGenerator.concat(this.fromIndex, this.toIndex, "MoveFavourite(fromIndex=", ", toIndex=", ")");
    }
}
