/*
 * Maps a position and density information to a float fraction.
 */
package unnamed;

public interface FractionMapper {
    float fractionAt(long position, DensityInfo density);
}
