/*
 * Compass wind directions, where the INVALID constant prints as "--" and every other constant
 * prints its name.
 */
package bbc.mobile.weather.model;

public enum WindDirection {
    SSW,
    SW,
    WSW,
    W,
    WNW,
    NW,
    NNW,
    N,
    NNE,
    NE,
    ENE,
    E,
    ESE,
    SE,
    SSE,
    S,
    INVALID;

    @Override
    public String toString() {
        return equals(INVALID) ? "--" : super.toString();
    }
}
