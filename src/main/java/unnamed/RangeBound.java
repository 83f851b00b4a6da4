/*
 * Names the two ends of a range: lower (Min) or upper (Max).
 */
package unnamed;

public enum RangeBound {
    Min,
    Max
}
