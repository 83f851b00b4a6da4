/*
 * Builds shared constants once at class load: a NaN float pair, a pair of converter lambdas 21 and
 * 22, and an epsilon packed into a long. The low half is masked so that sign extension cannot
 * spill into the high half.
 */
package unnamed;

public abstract class Defaults {
    public static final long EPSILON_BITS;
    public static final FloatPair UNSPECIFIED = new FloatPair(Float.NaN, Float.NaN);
    public static final SpecPair SPEC_PAIR;
    public static final EpsilonHolder EPSILON_VALUE;

    static {
        ConverterLambda first = new ConverterLambda(21);
        ConverterLambda second = new ConverterLambda(22);
        SPEC_PAIR = new SpecPair(first, second);
        // Packs 0.01f into both the high and the low 32 bits.
        EPSILON_BITS = (long) Float.floatToRawIntBits(0.01F) << 32 | Float.floatToRawIntBits(0.01F) & 0xffffffffL;
        EPSILON_VALUE = new EpsilonHolder(new LongResult(EPSILON_BITS));
    }
}
